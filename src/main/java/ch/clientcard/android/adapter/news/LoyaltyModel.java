/*
 * Row data for the loyalty item: the currency exchange text and a tap listener. getType returns
 * the row's layout id, which NewsAdapter maps to LoyaltyHolder.
 */
package ch.clientcard.android.adapter.news;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleModel;

public class LoyaltyModel extends BaseDivisibleModel {

    private String mCurrencyExchange;

    LoyaltyListener mListener;

    public LoyaltyModel(String currencyExchange, LoyaltyListener listener){
        mCurrencyExchange = currencyExchange;

        mListener = listener;
    }

    @Override
    public int getType() {
        return R.layout.item_news_loyalty;
    }

    public String getCurrencyExchange() {
        return mCurrencyExchange;
    }

    public LoyaltyListener getListener(){
        return mListener;
    }

}
