/*
 * Hosts the logged-in screens and keeps their local data in step with the server. startUpdate runs
 * from onStart (after the first start) and from push events; it issues the general data load,
 * waits for connectivity through NetworkStateReceiver, or logs out. A successful load is checked
 * for status and minimum app version, written to the database under a timestamp version and
 * announced over EventBus; failures fall back to stored data or log out. Opening news or rewards
 * reports them as seen in the background, and map and call actions go through a confirm dialog
 * whose result comes back through onConfirmDialogResult.
 */
package ch.clientcard.android;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.dialog.ConfirmDialog;
import ch.clientcard.android.dialog.NRDialog;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.events.RefreshEvent;
import ch.clientcard.android.events.ShowPopupEvent;
import ch.clientcard.android.events.UpdateEvent;
import ch.clientcard.android.events.UpdateListEvent;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.fragment.NewsDetailFragment;
import ch.clientcard.android.fragment.NewsWelcomeDetailFragment;
import ch.clientcard.android.fragment.RewardDetailFragment;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.data.NewsSeenData;
import ch.clientcard.android.service.robospice.data.RewardSeenData;
import ch.clientcard.android.service.robospice.request.GeneralDataLoadRequest;
import ch.clientcard.android.service.robospice.request.LoaderException;
import ch.clientcard.android.service.robospice.request.NewsSeenRequest;
import ch.clientcard.android.service.robospice.request.RewardSeenRequest;
import ch.clientcard.android.service.robospice.result.BaseResult;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.DialogUtil;
import ch.clientcard.android.utils.MapUtil;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main application activity.
 */
public class MainActivity extends BaseActivity implements ConfirmDialog.ConfirmDialogListener {

    /**
     * Request code that routes a confirmed call dialog back to makeCall(Intent); the map dialog
     * uses 100 instead.
     */
    private static final int CALL_REQUEST = 9800;

    /**
     * Bundle key under which makeCall(String, Fragment) passes the number and makeCall(Intent)
     * reads it back after confirmation.
     */
    private static final String PHONE_KEY = "PHONE_KEY";

    /**
     * Non-null only while registered and waiting for connectivity, so at most one receiver is
     * registered, and onSuccess and onDestroy know whether to unregister.
     */
    private NetworkStateReceiver mNetworkStateReceiver;

    /**
     * The confirmed call that waits for the phone permission; OpenPhoneEvent places it.
     */
    private Intent mCallIntent;

    /**
     * False until the first onStart has run, so the activity's first start loads nothing and only
     * later returns to the foreground call startUpdate.
     */
    private boolean mStartUpdate = false;

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void startNewTask() {
        // Resets the flag that onError sets when a load fails with no stored data.
        mSettings.setShowLoginActivity(false);
        openRootFragment(MainFragment.class, null);
    }

    public void logout() {
        // Clears the session through settings, restarts at the splash screen and finishes this
        // activity so Back does not return to it.
        mSettings.logout();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    protected void restoreFragments() {
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
        // Dismisses the app's shown notifications before reloading data in response to the push.
        NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nm.cancelAll();
        startUpdate();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OpenPhoneEvent event) {
        // Acts only when makeCall(Intent) has parked a call that was waiting for permission;
        // clearing it afterwards keeps a repeated event from dialing twice.
        if (mCallIntent != null) {
            startActivity(mCallIntent);
            mCallIntent = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: creation gives an onStart with the flag false (no load, flag set); when the
        // activity later starts again, onStart sees true and loads.
        if (mStartUpdate) {
           startUpdate();
        }
        mStartUpdate = true;
    }

    /**
     * Does nothing without a user token. With no network and no local data set yet (current
     * version 0) the user is logged out, since there is nothing to show; with local data the load
     * waits for the network. Online the request is attempted.
     */
    public void startUpdate() {
        if (!mSettings.getUserToken().isEmpty()) {
            if (!isNetworkAvailable()) {
                if (mSettings.getCurrentVersion() == 0) {
                    showError(getString(R.string.NO_INTERNET_CONNECTION));
                    logout();
                } else {
                    initInternetConnectionReciver();
                }
            } else {
                startUploadRequest();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Android reports a leaked receiver if one is still registered when the activity is
        // destroyed.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    protected void initInternetConnectionReciver() {
        // The null check keeps repeated offline startUpdate calls from registering a second
        // receiver.
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            // CONNECTIVITY_ACTION is broadcast on every network change; NetworkStateReceiver
            // checks for a connected state itself.
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkStateReceiver, filter);
        }
    }

    private void startUploadRequest() {
        // Rechecked because NetworkStateReceiver calls this directly; offline, nothing is sent.
        if (isNetworkAvailable()) {
            getSpiceManager().execute(new GeneralDataLoadRequest(), new RequestListener<GeneralDataLoadResult>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    MainActivity.this.onError(spiceException);
                }

                @Override
                public void onRequestSuccess(GeneralDataLoadResult generalDataLoadResult) {
                    MainActivity.this.onSuccess(generalDataLoadResult);
                }
            });
        }
    }

    private void onError(SpiceException spiceException) {
        // With stored data the screens refresh from it and only a LoaderException cause is shown;
        // other failures stay silent.
        if (mSettings.getCurrentVersion() != 0) {
            newDataLoaded();
            if (spiceException.getCause() != null && spiceException.getCause() instanceof LoaderException) {
                showError(spiceException.getCause().getMessage());
            }
        } else {
            // Without stored data there is nothing to show: the login screen is flagged, the most
            // specific message is shown and the user is logged out.
            mSettings.setShowLoginActivity(true);
            if (spiceException.getCause() != null && spiceException.getCause() instanceof LoaderException) {
                showError(spiceException.getCause().getMessage());
            } else {
                showError(spiceException.getMessage());
            }
            logout();
        }
    }

    private void onSuccess(GeneralDataLoadResult generalDataLoadResult) {
        // A response arrived, so the wait for connectivity ends before the result is examined.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
        // A non-200 status in the response body logs out without saving anything.
        if (generalDataLoadResult.getResult().getStatus() != 200) {
            logout();
        } else {
            // An outdated app gets the block screen and the data is not saved.
            if (!isCheckVersion(generalDataLoadResult)) {
                startBlockScreen();
            } else {
                saveLocalData(generalDataLoadResult.getResult());
                // Posted only after the save and the refresh events.
                EventBus.getDefault().post(ShowPopupEvent.SHOW_POPUP_EVENT);
            }
        }
    }

    /**
     * True unless the server names a last app version above the installed versionCode. Example:
     * installed 12 and server 13 give false; 13 and 13, or no server value, give true. If the
     * package lookup fails the error is logged and the result stays true.
     */
    private boolean isCheckVersion(GeneralDataLoadResult generalDataLoadResult) {
        boolean isVersionOk = true;
        if (generalDataLoadResult.getResult().getData().getLastAppVersion() != null) {
            try {
                PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
                int version = pInfo.versionCode;
                if (version < generalDataLoadResult.getResult().getData().getLastAppVersion()) {
                    isVersionOk = false;
                }
            } catch (PackageManager.NameNotFoundException ex) {
                Log.e(getClass().getSimpleName(), ex.getMessage(), new LoaderException(""));
            }
        }
        return isVersionOk;
    }

    private void saveLocalData(AllDataResult result) {
        // The current time in milliseconds becomes the version passed to every getDB conversion
        // below, and becomes the settings' current version once all tables are written.
        Date date = new Date();
        long version = date.getTime();

        List<Location> dbLocations = new ArrayList<>();
        // The company is saved before the locations are built, and each location takes dbCompany's
        // id as its company key.
        Company dbCompany = result.getData().getCompany().getDBCompany(version);
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).saveItem(dbCompany);
        for (ch.clientcard.android.service.robospice.clientcard.Location location: result.getData().getCompany().getLocations()) {
            Location dbLocation = location.getDBLocation(version);
            dbLocation.setCompanyIdKey(dbCompany.getId());
            dbLocations.add(dbLocation);
        }
        DaoServiceFactory.getInstance().getService(LocationDBService.class).saveAll(dbLocations);

        List<Reward> dbRewards = new ArrayList<>();
        for (ch.clientcard.android.service.robospice.clientcard.Reward reward: result.getData().getRewards()) {
            Reward dbReward = reward.getDBReward(version);
            dbRewards.add(dbReward);
        }
        DaoServiceFactory.getInstance().getService(RewardDBService.class).saveAll(dbRewards);

        UpdateUserProfileData user = result.getData().getUser();
        User dbUser = user.getDBUser(version);
        DaoServiceFactory.getInstance().getService(UserDBService.class).save(dbUser);

        List<News> dbNewsList = new ArrayList<>();
        for (ch.clientcard.android.service.robospice.clientcard.News news: result.getData().getNews()) {
            News dbNews = news.getDBNews(version);
            dbNewsList.add(dbNews);
        }
        DaoServiceFactory.getInstance().getService(NewsDBService.class).saveAll(dbNewsList);

        // Settings change only after all tables are written; newDataLoaded then tells subscribers
        // to refresh, and clearDatabase receives the same version.
        mSettings.setCompanyLogo(dbCompany.getLogo());
        mSettings.setCurrentVersion(version);
        mSettings.save();
        newDataLoaded();
        clearDatabase(version);
    }

    private void newDataLoaded() {
        // Posted both after a fresh save and when a failed load falls back to stored data.
        EventBus.getDefault().post(RefreshEvent.REFRESH);
        EventBus.getDefault().post(UpdateEvent.SUCCESS);
    }

    public void openNews(final News model) {
        // The seen report runs in the background while the detail opens at once; a failed report
        // changes nothing, so the item stays unseen locally.
        getSpiceManager().execute(new NewsSeenRequest(new NewsSeenData(mSettings.getUserToken(), model.getMId())),
                new RequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        // Only a confirmed report marks the model seen, saves it, calls clear on
                        // the service and posts UpdateListEvent.NEWS for list subscribers.
                        model.setIsSeen(true);
                        DaoServiceFactory.getInstance().getService(NewsDBService.class).save(model);
                        DaoServiceFactory.getInstance().getService(NewsDBService.class).clear();
                        EventBus.getDefault().post(UpdateListEvent.NEWS);
                    }
                });
        Bundle bundle = new Bundle();
        // The detail fragment receives only the server id under ID_TAG.
        bundle.putInt(Constants.ID_TAG, model.getMId());
        openFragment(NewsDetailFragment.class, true, bundle);
    }

    public void openReward(final Reward model) {
        // Same flow as openNews for rewards: a confirmed report marks the reward seen, saves it
        // and posts UpdateListEvent.REWARDS.
        getSpiceManager().execute(new RewardSeenRequest(new RewardSeenData(mSettings.getUserToken(), model.getMId())),
                new RequestListener<BaseResult>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                    }

                    @Override
                    public void onRequestSuccess(BaseResult baseResult) {
                        model.setIsSeen(true);
                        DaoServiceFactory.getInstance().getService(RewardDBService.class).save(model);
                        DaoServiceFactory.getInstance().getService(RewardDBService.class).clear();
                        EventBus.getDefault().post(UpdateListEvent.REWARDS);
                    }
                });
        Bundle bundle = new Bundle();
        bundle.putInt(Constants.ID_TAG, model.getMId());
        openFragment(RewardDetailFragment.class, true, bundle);
    }

    public void openWelcomeNews() {
        // The welcome detail is opened with an empty bundle and no id.
        Bundle bundle = new Bundle();
        openFragment(NewsWelcomeDetailFragment.class, true, bundle);
    }

    @Override
    public void onConfirmDialogResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or declined dialog ends here.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // 100 is the request code openGoogleMapDialog passes to DialogUtil.
            case 100: {
                confirmMap(data);
            }
            break;
            case CALL_REQUEST: {
                makeCall(data);
            }
            break;
        }
    }

    private void confirmMap(Intent data) {
        // Double.MIN_VALUE is the default for a missing extra; maps open only when both
        // coordinates are present.
        Double lat = data.getDoubleExtra("LATITUDE", Double.MIN_VALUE);
        Double lon = data.getDoubleExtra("LONGITUDE", Double.MIN_VALUE);
        if (!lat.equals(Double.MIN_VALUE) && !lon.equals(Double.MIN_VALUE)) {
            openGoogleMaps(lat, lon);
        }
    }

    public void openGoogleMapDialog(double latitude, double longitude, Fragment fragment) {
        Bundle bundle = new Bundle();
        // Stored under the same LATITUDE and LONGITUDE keys that confirmMap reads.
        bundle.putDouble("LATITUDE", latitude);
        bundle.putDouble("LONGITUDE", longitude);
        bundle.putString(NRDialog.TITLE_KEY, getString(R.string.get_directions));
        bundle.putString(NRDialog.MESSAGE_KEY, getString(R.string.opend_directions_in_maps));
        DialogUtil.showDialogConfirm(bundle, fragment, 100);
    }

    public void openGoogleMaps(double latitude, double longitude) {
        // MapUtil builds the URL, and ACTION_VIEW lets the system pick an app to open it.
        String path = MapUtil.getGoogleMapUrl(latitude, longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
        startActivity(intent);
    }

    public void makeCall(String phone, Fragment fragment) {
        Bundle bundle = new Bundle();
        // The number is both the dialog message and, under PHONE_KEY, the value makeCall(Intent)
        // reads after confirmation.
        bundle.putString(PHONE_KEY, phone);
        bundle.putString(NRDialog.TITLE_KEY, getResources().getString(R.string.call_message));
        bundle.putString(NRDialog.MESSAGE_KEY, phone);
        DialogUtil.showDialogConfirm(bundle, fragment, CALL_REQUEST);
    }

    /**
     * An empty or missing number does nothing. From API 23 on, the call is placed only if
     * CALL_PHONE is granted; otherwise the call is kept and the permission asked for, and
     * OpenPhoneEvent places it once granted.
     */
    private void makeCall(Intent data) {
        String phone = data.getStringExtra(PHONE_KEY);
        if (phone == null || phone.isEmpty()) {
            return;
        }

        // ACTION_CALL dials directly with no dialer screen, which is why it needs the CALL_PHONE
        // permission.
        Intent intent = new Intent(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));

        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(android.Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                startActivity(intent);
            } else {
                // Kept so OpenPhoneEvent can start this exact call once permission is granted.
                mCallIntent = intent;
                initPermission();
                requestPermissions(checkPermission(Collections.singletonList(android.Manifest.permission.CALL_PHONE)),
                        PERMISSION_PHONE_REQUEST_CODE);
            }
        } else {
            // Below API 23 permissions are granted at install time, so no runtime check is made.
            startActivity(intent);
        }
    }

    /**
     * Waits for connectivity while a load is pending. Each broadcast with a connected or
     * connecting network starts another load attempt, and the receiver stays registered until
     * onSuccess or onDestroy removes it.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no network at all.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                startUploadRequest();
            }
        }
    }
}
