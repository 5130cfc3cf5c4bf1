/*
 * Builds row holders for the news list. Each model's view type is a layout resource id, so one
 * value picks both the layout to inflate and the holder class that binds it.
 */
package ch.clientcard.android.adapter.news;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;
import ch.clientcard.android.base.adapter.BaseHolder;
import ch.clientcard.android.base.adapter.BaseModel;
import ch.clientcard.android.base.adapter.BaseRecyclerAdapter;

import java.util.List;

public class NewsAdapter extends BaseRecyclerAdapter{

    public NewsAdapter(List<BaseModel> models) {
        super(models);
    }

    @Override
    public BaseHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflating against the parent without attaching gives the row the parent's layout params;
        // the RecyclerView attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(type, viewGroup, false);
        BaseDivisibleHolder holder = null;
        switch (type) {
            case R.layout.item_news_welcome:
                holder = new WelcomeNewsHolder(view);
                break;

            case R.layout.item_news_loyalty:
                holder = new LoyaltyHolder(view);
                break;

            case R.layout.item_news:
                holder = new NewsHolder(view);
                break;

        }

        // A type that no case matches yields null here.
        return holder;
    }

}
