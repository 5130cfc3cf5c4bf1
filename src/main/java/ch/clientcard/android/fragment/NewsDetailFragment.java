/*
 * Shows one news item, looked up in the local database for the current data version by the server
 * id passed in the fragment arguments. update reads the first matching record and fills in the
 * title, the optional image with its aspect ratio, the HTML body and the reformatted creation
 * date. refresh reruns update for a new version and reports whether a record was found.
 * setTextViewHTML and makeLinkClickable rewrite the body's links so that a tap opens the address
 * in BrowsersFragment inside the app rather than through the link's default handler.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.utils.AsyncImageLoader;
import ch.clientcard.android.utils.Constants;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NewsDetailFragment extends BaseFragment implements View.OnClickListener {

    private ImageView mNnewsImage;
    private RelativeLayout mTopWrapper;
    private TextView mNewsShortDescription;
    private TextView newsTitle;
    private TextView mNewsTime;
    private ProgressBar mProgressBar;
    /**
     * Elapsed-realtime of the last accepted click; onClick drops any click that comes sooner than
     * the configured double-click interval after it.
     */
    private long mLastClickTime = 0;


    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());
    }

    /**
     * Returns false and leaves the views untouched when no record matches; an absent id argument
     * is read as -1. When several records match, only the first is shown.
     */
    private boolean update(long currentVersion) {

        boolean found;

        final Integer id = getArguments().getInt(Constants.ID_TAG, -1);

        final NewsDBService newsDBService = DaoServiceFactory.getInstance().getService(NewsDBService.class);

        List<News> newsList
                = newsDBService.readByServerId(currentVersion, id);

        if (newsList.isEmpty()) {
            found = false;
        } else {

            News news = newsList.get(0);

            setTitle(getResources().getString(R.string.news));

            // A null aspect ratio keeps the wrapper size the layout gives it; the same ratio is
            // also passed to the image loader.
            if (news.getAspectRatio() != null) {
                setLayoutParams(mTopWrapper, news.getAspectRatio());
            }

            // A null or empty URL skips the loader entirely, so the image view and progress bar
            // keep their layout state.
            if (news.getImageUrl() != null && !news.getImageUrl().isEmpty()) {
                AsyncImageLoader.getInstance(getContext()).loadImage(news.getImageUrl(), mNnewsImage, mProgressBar, news.getAspectRatio());
            }

            newsTitle.setText(news.getTitle() == null ? "" : news.getTitle());

            setTextViewHTML(mNewsShortDescription, news.getText());

            // Converts the stored date string from the storage template to the display template,
            // both using the device locale; a string that fails to parse is logged and hides the
            // time view while keeping its space (INVISIBLE, not GONE).
            try {
                DateFormat originalFormat = new SimpleDateFormat(Constants.FORMAT_DATA_TEMPLATE, Locale.getDefault());
                Date date = originalFormat.parse(news.getDateCreated());
                DateFormat targetFormat = new SimpleDateFormat(Constants.FORMAT_DATA_OTHER_TEMPLATE, Locale.getDefault());

                mNewsTime.setText(targetFormat.format(date));
                mNewsTime.setVisibility(View.VISIBLE);
            } catch (ParseException e) {
                Log.e(NewsDetailFragment.class.getSimpleName(), e.getMessage(), e);

                mNewsTime.setVisibility(View.INVISIBLE);
            }

            found = true;
        }
        return found;
    }

    private void openUrl(String url) {

        Bundle args = new Bundle();
        args.putString(BrowsersFragment.TAG_URL, url);

        ((BaseActivity) getActivity()).openFragment(BrowsersFragment.class, true, args);

    }

     /**
      * A null body clears the text. Carriage returns and line feeds are deleted, not turned into
      * spaces, before parsing, so "a\nb" becomes "ab"; line breaks written as HTML tags are still
      * rendered by Html.fromHtml.
      */
     protected void setTextViewHTML(TextView text, String html) {

         if( null == html){
             text.setText("");
         } else {
             html = html.replaceAll("(\r\n|\r|\n|\n\r)", "");
             CharSequence sequence = Html.fromHtml(html);
             SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
             URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
             // Each link in the parsed body is swapped for a span that routes its URL through
             // openUrl.
             for (URLSpan span : urls) {
                 makeLinkClickable(strBuilder, span);
             }
             text.setText(strBuilder);
             // Without LinkMovementMethod the text view does not pass taps on to the clickable
             // spans.
             text.setMovementMethod(LinkMovementMethod.getInstance());
         }
    }

    /**
     * The ClickableSpan covers the same start, end and flags as the URLSpan. The URLSpan is then
     * removed, so only the new span handles the tap and the URL goes to openUrl rather than to the
     * URLSpan's default view intent.
     */
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {

        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUrl(span.getURL());
            }
        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_news_detail;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void mapViews(View view) {
        newsTitle = (TextView) view.findViewById(R.id.newsTitle);
        mTopWrapper = (RelativeLayout) view.findViewById(R.id.topWrapper);
        mNnewsImage = (ImageView) view.findViewById(R.id.newsImage);
        mProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        mNewsShortDescription = (TextView) view.findViewById(R.id.newsShortDescription);
        mNewsTime = (TextView) view.findViewById(R.id.newsTime);
    }

    @Override
    public void onClick(View v) {
        // The interval in milliseconds comes from the double_click_prevent_duration integer
        // resource; an early click returns without updating the stored time.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean refresh(long currentVersion) {
        // Passes on update's result: true only when a record for the id exists in this version.
        return update(currentVersion);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Appending hashCode gives each instance its own name, while getGlobalTag returns the same
        // class name for every instance and serves as the back-stack tag.
        return NewsDetailFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return NewsDetailFragment.class.getName();
    }

}
