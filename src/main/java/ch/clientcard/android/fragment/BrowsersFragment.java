package ch.clientcard.android.fragment;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;

public class BrowsersFragment extends BaseFragment {

    public static final String TAG_URL = "url";

    private WebView wvMain;
    private String mUrl;
    /**
     * Stage of the scheme fallback. UNDEFINED means the link carried its own scheme, so errors
     * trigger no retry.
     */
    private Mode mMode = Mode.UNDEFINED;

    private enum Mode {
        HTTP, HTTPS, UNDEFINED
    }


    @Override
    protected void initData(Bundle bundle) {
        setTitle(getActivity().getResources().getString(R.string.open_link));

        // Without arguments the WebView is left unconfigured and nothing loads.
        Bundle args = getArguments();

        if (args != null) {

            // The client is installed before the first load so that its errors reach
            // processWebError.
            wvMain.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    processWebError(errorCode, description);
                    Log.e(BrowsersFragment.class.getName(), "onReceivedError errorCode = " + errorCode + " description = " + description);
                    super.onReceivedError(view, errorCode, description, failingUrl);
                }
            });
            wvMain.getSettings().setLoadWithOverviewMode(true);
            wvMain.getSettings().setJavaScriptEnabled(true);
            wvMain.getSettings().setUseWideViewPort(true);
            wvMain.getSettings().setBuiltInZoomControls(true);
            wvMain.getSettings().setDisplayZoomControls(false);
            mUrl = args.getString(TAG_URL);
            wvMain.getSettings().setDomStorageEnabled(true);
            wvMain.getSettings().setDatabaseEnabled(true);

            // Below KitKat the WebView database path is set explicitly, under the app's own data
            // directory.
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                String databasePath = "/data/data/" + wvMain.getContext().getPackageName() + "/databases/";
                wvMain.getSettings().setDatabasePath(databasePath);
            }

            processUrl(mUrl);
        }
    }

    protected void processWebError(int errorCode, String description) {
        Log.e(BrowsersFragment.class.getName(), description);

        // a link without scheme is tried over http first, then retried over https
        switch(mMode) {

            case UNDEFINED:
                break;
            case HTTP:
                openHttpsLink(mUrl);
                break;
            case HTTPS:
                break;
        }
    }

    private void processUrl(String link) {
        if(link == null) {
            // A missing URL leaves the screen instead of showing an empty page.
            getActivity().onBackPressed();
        } else {
            if(link.startsWith("http://") || link.startsWith("https://")) {
               // link and mUrl hold the same value here, because processUrl is only called with
               // mUrl.
               openLink(mUrl);
            } else {
                openHttpLink(mUrl);
            }
        }
    }

    private void openLink(String link) {
        wvMain.loadUrl(link);
    }

    private void openHttpLink(String link) {
        // The mode is set before loading so that an error from this load is matched to the right
        // stage.
        mMode = Mode.HTTP;
        openLink("http://" + link);
    }

    private void openHttpsLink(String link) {
        mMode = Mode.HTTPS;
        openLink("https://" + link);
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_browser;
    }

    @Override
    protected void mapViews(View view) {
        wvMain = (WebView) view.findViewById(R.id.wvMain);
    }

    @Override
    protected void initActions() {}

    @Override
    public void onClose() {
        // Stops any load in progress before the base close logic runs.
        wvMain.stopLoading();
        wvMain.loadUrl("");
        wvMain.reload();
        super.onClose();
    }

    @Override
    public String getPopBakStackTag() {
        // Uses the simple class name, so each subclass gets its own back-stack tag.
        return getFragmentName();
    }

    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }
}
