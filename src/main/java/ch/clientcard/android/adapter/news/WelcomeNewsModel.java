/*
 * Holds the user and company names shown in the welcome row and the listener for its taps. getType
 * returns the welcome layout id, which NewsAdapter maps to WelcomeNewsHolder.
 */
package ch.clientcard.android.adapter.news;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleModel;

public class WelcomeNewsModel extends BaseDivisibleModel {

    private String mUserName;
    private String mCompanyName;
    private final WelcomeNewsListener mListener;

    public WelcomeNewsModel(String userName, String companyName, WelcomeNewsListener listener){

        // Names are stored as given; the holder hides a null or empty user name.
        mUserName = userName;
        mCompanyName = companyName;

        mListener = listener;
    }

    @Override
    public int getType() {
        return R.layout.item_news_welcome;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getCompanyName() {
        return mCompanyName;
    }

    public WelcomeNewsListener getListener(){
        return mListener;
    }

}
