/*
 * Abstract base for the app's screens that fixes the setup order for subclasses. The layout comes
 * from getLayoutResourceId; onViewCreated loads Settings, calls mapViews and then wires the
 * toolbar; onActivityCreated calls initActions and then initData. While resumed, each fragment
 * runs its own SpiceManager and is registered on the default EventBus, so RefreshEvent and
 * UpdateEvent reach only resumed fragments. RefreshEvent calls refresh with the current settings
 * version, and UpdateEvent stops the swipe indicator. The class also has helpers for the soft
 * keyboard, error toasts, card sizing and map markers.
 */
package ch.clientcard.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import ch.clientcard.android.R;
import ch.clientcard.android.events.RefreshEvent;
import ch.clientcard.android.events.UpdateEvent;
import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.utils.Settings;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.octo.android.robospice.SpiceManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the focus listener so that views passed to addToFocusListener record themselves in
 * mFocusedView.
 */
public abstract class BaseFragment extends Fragment implements View.OnFocusChangeListener {

    public abstract String getFragmentName();

    protected abstract int getLayoutResourceId();

    /**
     * Called from onViewCreated before initToolbar, so a subclass binds its views here and may
     * assign mRefresh.
     */
    protected abstract void mapViews(View view);

    /**
     * Receives the saved-state bundle and runs after initActions, so listeners are already in
     * place when data loading starts.
     */
    protected abstract void initData(Bundle icicle);

    /**
     * Also re-run by onResumeFromBackStack, so it should tolerate being called more than once.
     */
    protected abstract void initActions();

    protected Toolbar mToolbar;

    /**
     * Never assigned in this class; subclasses set it, and stopSwipe skips it while it is null.
     */
    protected SwipeRefreshLayout mRefresh;

    /**
     * One manager per fragment instance, started in onResume and stopped in onPause.
     */
    protected SpiceManager spiceManager = new SpiceManager(RequestService.class);

    protected Settings mSettings;

    private View mFocusedView;

    /**
     * Time from elapsedRealtime of the last accepted toolbar back tap; starting at 0 lets the
     * first tap through once the device has been up longer than the debounce window.
     */
    private long mLastClickTime = 0;

    public abstract String getPopBakStackTag();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance across activity recreation, so fields such as spiceManager and
        // mFocusedView outlive a configuration change.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.e(this.getClass().getSimpleName(),"onCreateView");
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutResourceId(), container, false);
    }

    protected void addToFocusListener(View... views) {
        for (View view : views) {
            view.setOnFocusChangeListener(this);
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is recorded, so after a view loses focus getFocusedView still returns
        // the last registered view that had it.
        if (hasFocus) {
            mFocusedView = view;
        }
    }

    protected void showSoftKeyboard(final View view) {
        if (getActivity() != null) {
            // Posting defers the focus request and keyboard call to a later pass of the calling
            // thread's looper, after the current work such as layout has finished.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    public void hideSoftKeyboard(View currentView) {
        // Uses the given view's window token first and falls back to the activity's focused view;
        // if neither has a token, the keyboard is left as it is.
        InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        IBinder binder = null;
        if (currentView != null) binder = currentView.getWindowToken();
        if (binder == null && getActivity().getCurrentFocus() != null)
            binder = getActivity().getCurrentFocus().getWindowToken();
        if (binder != null)
            in.hideSoftInputFromWindow(binder, 0);
    }

    protected View getFocusedView() {
        return mFocusedView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded before mapViews so subclasses can read mSettings there; onEvent(RefreshEvent)
        // also depends on it.
        mSettings = Settings.getInstance();
        mapViews(view);
        initToolbar(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initActions();
        initData(savedInstanceState);
    }

    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(R.drawable.ic_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Debounce: a tap within double_click_prevent_duration ms of the last accepted
                    // one is ignored. If that value were 500, a tap at 10000 passes, one at 10300
                    // is dropped, and one at 10600 passes.
                    if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
                        return;
                    }
                    mLastClickTime = SystemClock.elapsedRealtime();
                    getActivity().onBackPressed();
                }
            });
        }
    }

    /**
     * Does nothing when the layout has no R.id.toolbar view; setSubTitle behaves the same way.
     */
    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    public void setSubTitle(String subTitle) {
        if (mToolbar != null) {
            mToolbar.setSubtitle(subTitle);
        }
    }

    /**
     * Subscribed to Object, so with EventBus's default event inheritance this runs for every event
     * posted while the fragment is registered; empty here for subclasses to override.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Object anyEvent) {

    }

    /**
     * Requires the hosting activity to implement NavigationHandler.
     */
    public void onClose() {
        ((NavigationHandler) getActivity()).closeFragment(this);
    }

    /**
     * Only the actions are re-bound; initData is not called again when the fragment comes back
     * from the back stack.
     */
    public void onResumeFromBackStack() {
        initActions();
    }

    @Override
    public void onPause() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        // Paired with register in onResume; EventBus rejects registering the same subscriber
        // twice, so this pairing must be kept.
        EventBus.getDefault().unregister(this);
        super.onPause();
    }

    public void invalidateData() {

    }

    @Override
    public void onResume() {
        spiceManager.start(getActivity());
        EventBus.getDefault().register(this);
        super.onResume();
    }


    /***
     * Refresh data after update feed or another event, when new version was put in settings
     * this method will be notified for every fragments on stack and should call respective actions on his data
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshEvent event) {
        refresh(mSettings.getCurrentVersion());
    }

    /***
     * Refresh data after update feed or another event
     *
     * @param version - new version of data
     * @return true when refresh started successfully, false otherwise
     */
    public boolean refresh(long version) {
        // Default implementation starts nothing and reports success; subclasses that hold
        // versioned data override it.
        return true;
    }

    /**
     * Contract for the host activity, which opens, closes and finishes fragments on behalf of its
     * fragments.
     */
    public interface NavigationHandler {
        void openFragment(Class<? extends BaseFragment> cls, boolean addToBackStack, Bundle data, boolean animated);

        void openRootFragment(Class<? extends BaseFragment> cls, Bundle data);

        void closeFragment(BaseFragment fragment);

        void doneFragment(String fragmentStackTag);
    }

    public void onNewFragmentOpen() {

    }

    protected boolean checkStatus(BaseResult result) {
        // Only status 200 counts as success; a null result or any other code, including other 2xx
        // values, returns false.
        return result != null && result.getStatus() == 200;
    }

    protected void showError(String messageCode) {
        if (messageCode != null && !messageCode.isEmpty()) {
            try {
                // messageCode is looked up as a string resource name. If no such resource exists,
                // getIdentifier gives 0, getString throws, and the catch shows the raw code. For
                // example, "E42" with no matching resource is shown as "E42".
                int resourceId = getResources().getIdentifier(messageCode, "string", getActivity().getPackageName());
                String message = getString(resourceId);
                Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
            } catch (Exception ex) {
                Log.e(BaseFragment.class.getSimpleName(), ex.getMessage(), ex);
                Toast.makeText(getActivity(), messageCode, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Check if the network is available
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no default network, which counts as unavailable.
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    public void setLayoutParams(ViewGroup layout, float scale) {
        // Width is the screen width minus the margin on both sides, and height is that width times
        // scale, truncated. With a 1080 px screen, a 40 px margin and a scale of 0.63, the width
        // is 1000 and the height is 630. The view's own width is still set to MATCH_PARENT.
        int spacing = getResources().getDimensionPixelSize(R.dimen.passport_text_margin_out) * 2;
        // Expects the fragment's context to be a BaseActivity.
        int width = ((BaseActivity) getContext()).getScreenWidth() - spacing;
        int height = (int) (width * scale);
        ViewGroup.LayoutParams lp = layout.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = height;
        }
        layout.setLayoutParams(lp);
    }

    protected void stopSwipe() {
        if (mRefresh != null) {
            mRefresh.setRefreshing(false);
        }
    }

    protected void initPopupMap(GoogleMap googleMap) {
        // Returning a view from getInfoWindow replaces the whole default info window, so
        // getInfoContents is not consulted and only returns null.
        googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {

                View form = View.inflate(getActivity(), R.layout.popup_pin, null);

                TextView titleView = (TextView) form.findViewById(R.id.title);
                titleView.setText(marker.getTitle());
                return form;
            }

            @Override
            public View getInfoContents(Marker marker) {

                return null;
            }

        });
    }

    /**
     * An empty list leaves the camera unchanged. One marker centres at zoom 9, and several markers
     * fit their bounding box with 100 px padding. The bounds variant needs the map to be laid out
     * already.
     */
    protected static void initCamera(List<Marker> markers, GoogleMap googleMap) {
        if (!markers.isEmpty()) {

            CameraUpdate cu;

            if (markers.size() == 1) {
                cu = CameraUpdateFactory.newLatLngZoom(markers.get(0).getPosition(), 9f);

            } else {
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                for (Marker m : markers) {
                    builder.include(m.getPosition());
                }
                cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 100);
            }
            googleMap.moveCamera(cu);

        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UpdateEvent event) {
        // SUCCESS and FAILURE both end the refresh indicator; any other constant does nothing.
        switch (event) {
            case SUCCESS:
                stopSwipe();
                break;
            case FAILURE:
                stopSwipe();
                break;
        }
    }

}
