/*
 * Binds a NewsModel's News entity into a news row. mapView caches the child views once per
 * inflated row. setModel runs on every bind: it installs a debounced tap handler, sizes the top
 * area from the aspect ratio, starts the image load, fills title, description and date, and
 * toggles the unseen marker.
 */
package ch.clientcard.android.adapter.news;

import android.os.SystemClock;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.adapter.BaseDivisibleHolder;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class NewsHolder extends BaseDivisibleHolder<NewsModel> {

    private RelativeLayout mTopWrapper;
    private TextView newsTitle;
    private ImageView mNnewsImage;
    private ProgressBar mProgressBar;
    private TextView mNewsShortDescription;
    private TextView mNewsTime;
    private View mSeen;

    /**
     * Elapsed-realtime of the last accepted tap, kept per holder across rebinds.
     */
    private long mLastClickTime;

    public NewsHolder(View convertView) {
        super(convertView);
    }

    @Override
    protected void mapView(View convertView) {
        newsTitle = (TextView) convertView.findViewById(R.id.newsTitle);
        mTopWrapper = (RelativeLayout) convertView.findViewById(R.id.topWrapper);
        mNnewsImage = (ImageView) convertView.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

        mNewsShortDescription = (TextView) convertView.findViewById(R.id.newsShortDescription);
        mNewsTime = (TextView) convertView.findViewById(R.id.newsTime);
        mSeen = convertView.findViewById(R.id.seen);

    }

    @Override
    public void setModel(final NewsModel model, int position) {
        super.setModel(model, position);

        // The listener is replaced on each bind, so taps reach the current model. If the delay
        // resource were 500 ms, taps at 10,000 and 10,600 ms would fire and a tap at 10,300 ms
        // would be dropped.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Preventing multiple clicks.
                if (SystemClock.elapsedRealtime() - mLastClickTime >= itemView.getContext().getResources()
                        .getInteger(R.integer.double_click_prevent_duration)) {
                    // If click happened after duration was passed - set last click time and perform click event.
                    mLastClickTime = SystemClock.elapsedRealtime();
                    model.getListener().onItemClick(model);
                }
            }
        });

        if (model.getModel().getAspectRatio() != null){
            setLayoutParams(mTopWrapper, model.getModel().getAspectRatio());
        }

        if (model.getModel().getImageUrl() != null && !model.getModel().getImageUrl().isEmpty()) {
            // A load starts only for a non-empty URL; the aspect ratio is passed to the loader as
            // it is.
            AsyncImageLoader.getInstance(itemView.getContext()).loadImage(model.getModel().getImageUrl(), mNnewsImage, mProgressBar, model.getModel().getAspectRatio());
        }

        newsTitle.setText(model.getModel().getTitle() == null ? "" : model.getModel().getTitle());

        // Line breaks are stripped before HTML parsing; a null text shows as empty.
        mNewsShortDescription.setText(model.getModel().getText() == null ? "" : Html.fromHtml(model.getModel().getText().replaceAll("(\r\n|\r|\n|\n\r)","")));

        try {
            // The date is parsed with one pattern in the device's zone and shown with another. On
            // a ParseException the time view is hidden but keeps its space.
            final Date date = new SimpleDateFormat(Constants.FORMAT_DATA_TEMPLATE, Locale.getDefault()).parse(model.getModel().getDateCreated());
            mNewsTime.setText(new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE, Locale.getDefault()).format(date));
            mNewsTime.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            Log.e(NewsAdapter.class.getSimpleName(), e.getMessage());
            mNewsTime.setVisibility(View.INVISIBLE);
        }

        // The marker shows only for news not yet seen.
        mSeen.setVisibility(!model.getModel().getIsSeen() ? View.VISIBLE : View.INVISIBLE);

    }

    /**
     * Gives the layout full width and a height of aspectRatio times the screen width less twice
     * the margin. The context must be a BaseActivity for the cast to work. Example: a 1080 px
     * screen, a 32 px margin and ratio 0.5 give (1080 - 64) * 0.5 = 508 px.
     */
    public void setLayoutParams(ViewGroup layout, float aspectRatio) {
        int padding =  itemView.getContext().getResources().getDimensionPixelSize(R.dimen.passport_text_margin_out) * 2;
        final int screenWidth = ((BaseActivity) itemView.getContext()).getScreenWidth() - padding;
        final int heightImage = (int) (screenWidth * aspectRatio);
        ViewGroup.LayoutParams params = layout.getLayoutParams();
        // With no params, as before the first layout pass, new ones are made. Otherwise the
        // existing params are edited and then reapplied.
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightImage);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = heightImage;
        }
        layout.setLayoutParams(params);
    }

}
