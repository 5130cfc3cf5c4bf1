/*
 * Screen with three buttons, about, terms and privacy. Each opens a WebViewFragment with a title
 * and a localized URL. The URL is built from the base URL plus a path resource, then localized
 * with the company ID and locale resources. Taps within the configured double-click window after
 * an accepted tap are ignored.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.Constants;

public class ApplicationFragment extends BaseFragment implements View.OnClickListener {

    private View mAboutBtn;
    private View mPrivacyBtn;
    private View mTermsBtn;

    /**
     * Time of the last accepted tap, in milliseconds since boot. Starting at 0 lets the first tap
     * through.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle bundle) {
        setTitle(getResources().getString(R.string.application));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_application;
    }

    @Override
    protected void mapViews(View view) {
        mAboutBtn = view.findViewById(R.id.aboutBtn);
        mTermsBtn = view.findViewById(R.id.termsBtn);
        mPrivacyBtn = view.findViewById(R.id.privacyBtn);
    }

    @Override
    protected void initActions() {
        mAboutBtn.setOnClickListener(this);
        mTermsBtn.setOnClickListener(this);
        mPrivacyBtn.setOnClickListener(this);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        // The instance hash makes each instance's name distinct, while getPopBakStackTag gives all
        // instances the shared class name.
        return ApplicationFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return ApplicationFragment.class.getName();
    }

    private void openWeb(String title, String url) {
        // The title and URL travel as arguments to the opened WebViewFragment.
        Bundle args = new Bundle();
        args.putString(Constants.TITLE_KEY, title);
        args.putString(Constants.URL_KEY, url);

        ((BaseActivity)getActivity()).openFragment(WebViewFragment.class, true, args);
    }

    @Override
    public void onClick(final View view) {

        // Debounce: with a window of 500 ms and an accepted tap at 1000, a tap at 1300 is dropped
        // without moving the timer, and a tap at 1600 is accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)){
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }

        // Any other view ID passes the debounce but does nothing.
        switch (view.getId()) {
            case R.id.aboutBtn:
                // The path resource is appended to the base URL before localizing, so it must
                // begin where the base URL ends.
                openWeb(getResources().getString(R.string.about_title), Constants.getLocalizedUrl(Constants.getBaseUrl() + getResources().getString(R.string.AboutURL_VALUE),
                        getString(R.string.CompanyIdValue), getResources().getString(R.string.locale)));
                break;
            case R.id.termsBtn:
                openWeb(getResources().getString(R.string.terms_and_conditions_title), Constants.getLocalizedUrl(Constants.getBaseUrl() + getResources().getString(R.string.TermsURL_VALUE),
                        getString(R.string.CompanyIdValue),  getResources().getString(R.string.locale)));
                break;
            case R.id.privacyBtn:
                openWeb(getResources().getString(R.string.privacy_policy_title), Constants.getLocalizedUrl(Constants.getBaseUrl() + getResources().getString(R.string.PrivacyURL_VALUE),
                        getString(R.string.CompanyIdValue),  getResources().getString(R.string.locale)));
                break;

        }
    }
}
