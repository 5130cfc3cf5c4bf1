package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.Constants;

/**
 * Shows the page from the URL_KEY argument under the TITLE_KEY title. Subclasses set mTitleText
 * and mUrl in update() and then call loadData().
 */
public class WebViewFragment extends BaseFragment {

    protected String mTitleText;
    protected String mUrl;
    protected WebView mWebView;

    @Override
    protected void initData(Bundle icicle) {
        update();
    }

    /**
     * Subclasses that override this must end by calling loadData(), or nothing is shown.
     */
    protected void update() {
        mTitleText = getArguments().getString(Constants.TITLE_KEY);
        mUrl = getArguments().getString(Constants.URL_KEY);
        loadData();
    }

    protected void loadData() {
        setTitle(mTitleText);
        // With no URL_KEY argument the title is still set and the WebView keeps whatever it
        // showed.
        if (mUrl != null) {
            // mWebView is set in mapViews(), so this must not run before it.
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void mapViews(View view) {
        mWebView = (WebView) view.findViewById(R.id.wvMain);
        // Links open inside the page instead of leaving the app for a browser.
        mWebView.setWebViewClient(new WebViewClient());
        // Pages that need scripts or DOM storage would not work in the WebView without these two
        // settings.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public String getPopBakStackTag() {
        return getClass().getName();
    }

    @Override
    public String getFragmentName() {
        // The hash code gives every instance its own name, while getPopBakStackTag() is shared by
        // all instances of a class.
        return getClass().getName() + hashCode();
    }
}
