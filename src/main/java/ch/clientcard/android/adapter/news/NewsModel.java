/*
 * Wraps a News entity and its tap listener as a news row. It sets the row's sort order once, at
 * construction, to the entity's creation time in epoch milliseconds.
 */
package ch.clientcard.android.adapter.news;

import ch.clientcard.android.R;
import ch.clientcard.android.base.adapter.BaseDivisibleModel;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class NewsModel extends BaseDivisibleModel{

    private News mModel;
    private final NewsListener mListener;

    public NewsModel(News model, NewsListener listener){
        mModel = model;
        mListener = listener;

        setOrder(calculateTime());
    }

    /**
     * Reads the creation date with the shared date pattern in the fixed zone. An unparsable date
     * is logged and gives 0, the epoch.
     */
    private long calculateTime() {
        long time = 0;
        // Parses in GMT+1.
        final SimpleDateFormat sdf = new SimpleDateFormat(Constants.FORMAT_DATA_TEMPLATE, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+1:00"));
        try {
            Date date = sdf.parse(mModel.getDateCreated());
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return time;
    }

    @Override
    public int getType() {
        // The layout id doubles as the view type, which NewsAdapter maps to NewsHolder.
        return R.layout.item_news;
    }

    public News getModel() {
        return mModel;
    }

    public NewsListener getListener(){
        return mListener;
    }

}
