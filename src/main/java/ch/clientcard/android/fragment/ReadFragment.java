/*
 * Shows one reward's notes as HTML, with links that open an in-app browser fragment, and a done
 * button that goes back. initData picks the data version, then update loads the reward by id and
 * version, fills the title and text, and sets mTextUpdated. The global layout listener, attached
 * only between onResume and onPause, sees that flag after the next layout pass and stretches the
 * content to the scroll view's height once. The id and version are saved in the instance state so
 * initData can restore them. refresh re-runs update without a bundle. update writes to mTitleText
 * and mTextContent, so mapViews must already have run.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.utils.Constants;

import java.util.List;

public class ReadFragment extends BaseFragment implements View.OnClickListener {

    protected TextView mTextContent;
    private TextView mTitleText;
    /**
     * -1 means no reward id is known; update then returns false and leaves the views unchanged.
     */
    private Integer mId = -1;
    /**
     * Time in elapsedRealtime milliseconds of the last accepted done click, used to drop rapid
     * repeat clicks.
     */
    private long mLastClickTime = 0;
    private View mDone;
    private long mVersion;
    private View mContentWrapper;
    /**
     * Set by update when new text is shown and cleared by the layout listener, so the resize runs
     * once per new text and not on every layout pass.
     */
    private boolean mTextUpdated = false;
    private ScrollView mScroll;
    private View mTextContentWrapper;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Precedence is arguments over saved state over settings: with settings 5, saved 6 and
        // argument 7 the version is 7; if the arguments lack the key it is 6.
        mVersion = mSettings.getCurrentVersion();
        if (savedInstanceState != null) {
            mVersion = savedInstanceState.getLong(Constants.VERSION, mVersion);
        }
        mVersion = getArguments().getLong(Constants.VERSION, mVersion);
        update(savedInstanceState, mVersion);
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    /**
     * Returns false when no id is known or no reward matches the id for this version. On success
     * only the first matching reward is shown.
     */
    protected boolean update(Bundle savedInstanceState, long version) {
        boolean result = true;
        if (savedInstanceState != null) {
            mId = savedInstanceState.getInt(Constants.ID_TAG, -1);
        }
        // The argument id wins over the saved one; when called from refresh with a null bundle,
        // mId keeps its previous value unless the arguments hold the key.
        mId = getArguments().getInt(Constants.ID_TAG, mId);
        if (mId == -1) {
            result = false;
        } else {
            List<Reward> list = DaoServiceFactory.getInstance().getService(RewardDBService.class).readAll(version, mId);
            if (list.isEmpty()) {
                result = false;
            } else {
                Reward reward = list.get(0);
                mTitleText.setText(getResources().getString(R.string.info));
                // The flag is raised before the text is set so the layout pass the new text causes
                // triggers the resize.
                mTextUpdated = true;
                setTextViewHTML(mTextContent, reward.getNotes());

            }
        }


        return result;
    }

    // Once new text is laid out, stretches the content to at least the height of the scroll view
    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            if (mTextUpdated) {
                ViewGroup.LayoutParams params = mContentWrapper.getLayoutParams();
                ViewGroup.LayoutParams textParams = mTextContentWrapper.getLayoutParams();
                int minHeight = mScroll.getHeight();

                // The content is only ever grown, never shrunk. The text wrapper gets the scroll
                // height minus two outer margins, one corner radius and the wave height, all in
                // pixels: 1000 - 2*16 - 8 - 40 = 920.
                if (mContentWrapper.getHeight() < minHeight) {
                    params.height = minHeight;
                    textParams.height = (int) (minHeight -
                            2.0f * getResources().getDimension(R.dimen.passport_text_margin_out) -
                            getResources().getDimension(R.dimen.reward_corner_radius) -
                            getResources().getDimension(R.dimen.wave_layout_height));
                }
                // Cleared before requestLayout so the layout passes these calls cause do not
                // resize again.
                mTextUpdated = false;
                mContentWrapper.setLayoutParams(params);
                mContentWrapper.invalidate();
                mContentWrapper.requestLayout();

                mTextContentWrapper.setLayoutParams(textParams);
                mTextContentWrapper.invalidate();
                mTextContentWrapper.requestLayout();

                mScroll.invalidate();
                mScroll.requestLayout();
            }

        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Attached here and removed in onPause, so the listener only acts while the fragment is
        // resumed.
        mScroll.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }


    @Override
    public void onPause() {
        mScroll.getViewTreeObserver().removeGlobalOnLayoutListener(listener);

        super.onPause();
    }

    protected void setTextViewHTML(TextView text, String html) {
        // Raw line breaks would be collapsed as whitespace by Html.fromHtml, so each is turned
        // into <br> first; "\r\n" is tried before "\r" and "\n", so "a\r\nb" becomes "a<br>b" with
        // a single break.
        CharSequence sequence = Html.fromHtml(html.replaceAll("(\r\n|\r|\n|\n\r)", "<br>"));
        SpannableStringBuilder strBuilder = new SpannableStringBuilder(sequence);
        // Collects the spans Html.fromHtml created for anchor tags so each can be swapped for a
        // span that routes clicks into the app.
        URLSpan[] urls = strBuilder.getSpans(0, sequence.length(), URLSpan.class);
        for (URLSpan span : urls) {
            makeLinkClickable(strBuilder, span);
        }
        text.setText(strBuilder);
        // Without LinkMovementMethod the TextView would not pass taps to the clickable spans.
        text.setMovementMethod(LinkMovementMethod.getInstance());
    }

    // Replaces the URL span so that links open in the in-app browser
    protected void makeLinkClickable(SpannableStringBuilder strBuilder, final URLSpan span) {
        // The new span reuses the old span's range and flags so the link keeps its place and
        // styling behaviour. The old span is removed only after its replacement is set. Its URL
        // stays reachable through the closure.
        int start = strBuilder.getSpanStart(span);
        int end = strBuilder.getSpanEnd(span);
        int flags = strBuilder.getSpanFlags(span);
        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openUrl(span.getURL());
            }

        };
        strBuilder.setSpan(clickable, start, end, flags);
        strBuilder.removeSpan(span);
    }

    private void openUrl(String url) {
        Bundle bundle = new Bundle();
        // The URL goes under the browser fragment's key; the cast requires the host activity to be
        // a BaseActivity.
        bundle.putString(BrowsersFragment.TAG_URL, url);
        ((BaseActivity) getActivity()).openFragment(BrowsersFragment.class, true, bundle);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so that initData and update can restore the same reward and version after
        // recreation.
        outState.putInt(Constants.ID_TAG, mId);
        outState.putLong(Constants.VERSION, mVersion);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_read;
    }

    @Override
    protected void mapViews(View view) {
        mTextContent = (TextView) view.findViewById(R.id.textContent);
        mDone = view.findViewById(R.id.doneBtn);
        mTitleText = (TextView) view.findViewById(R.id.titleText);
        mContentWrapper = view.findViewById(R.id.contentWrapper);
        mScroll = (ScrollView) view.findViewById(R.id.scroll);
        mTextContentWrapper = view.findViewById(R.id.textContentWrapper);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // Unique per instance through hashCode, while getGlobalTag is shared by every instance.
        return ReadFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ReadFragment.class.getName();
    }

    @Override
    public boolean refresh(long version) {
        return update(null, version);
    }

    @Override
    protected void initActions() {
        mDone.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneBtn:
                // Clicks within the configured interval of the last accepted click are ignored,
                // and only accepted clicks move the timestamp: with 500 ms, clicks at 1000 and
                // 1300 ms give one back press.
                if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources()
                        .getInteger(R.integer.double_click_prevent_duration)) {
                    return;
                }
                mLastClickTime = SystemClock.elapsedRealtime();
                getActivity().onBackPressed();
                break;
        }

    }
}
