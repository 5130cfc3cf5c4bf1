/*
 * Decides where the app starts and performs the first data load. Without a user token it goes to
 * login; otherwise it loads data from the server, or waits for connectivity when offline with
 * nothing stored. The load result picks the next screen: a good response is version-checked, saved
 * under a timestamp version and followed by MainActivity. Failures lead to MainActivity when
 * stored data exists, and to login when it does not.
 */
package ch.clientcard.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.dao.db.models.News;
import ch.clientcard.android.dao.db.models.Reward;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.events.PushEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.clientcard.AllDataResult;
import ch.clientcard.android.service.robospice.request.GeneralDataLoadRequest;
import ch.clientcard.android.service.robospice.request.LoaderException;
import ch.clientcard.android.service.robospice.result.GeneralDataLoadResult;
import ch.clientcard.android.service.robospice.result.data.UpdateUserProfileData;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Splash activity with logo, which redirects user to login or main activity.
 */

public class SplashActivity extends BaseActivity {

    private TextView mCompanyName;
    private NetworkStateReceiver mNetworkStateReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logs the resolution string resource at error level on each creation.
        Log.e(SplashActivity.class.getName(), getResources().getString(R.string.resolution));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.activity_loading;
    }

    private void mapView() {
        mCompanyName = (TextView) findViewById(R.id.companyName);
    }

    @Override
    protected void startNewTask() {
        mapView();
        // The company name comes from resources, not from stored data.
        mCompanyName.setText(getResources().getString(R.string.company_name));
        if (!userLogged()) {
            // Finishing after each start keeps the splash screen off the back stack.
            Intent intent = new Intent(SplashActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            startUpdate();
        }
    }

    private boolean userLogged() {
        String userToken = mSettings.getUserToken();
        // An empty token means logged out; a null token would throw here, so getUserToken must
        // return non-null.
        return !userToken.isEmpty();
    }

    @Override
    protected void restoreFragments() {
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(PushEvent event) {
    }

    public void startUpdate() {
        // A load is tried whenever stored data exists, even offline, because onError then falls
        // back to MainActivity with that data. Only with no network and no stored data does it
        // show the error and wait for connectivity.
        if (isNetworkAvailable() || (mSettings.getCurrentVersion() != 0)) {
            startUploadRequest();
        } else {
            if (mSettings.getCurrentVersion() == 0) {
                showError(getString(R.string.NO_INTERNET_CONNECTION));
                initInternetConnectionReciver();
            } else {
                openMainActivity();
            }
        }
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void startUploadRequest() {
        // No network check comes first, unlike MainActivity, so an offline attempt ends in
        // onError.
        getSpiceManager().execute(new GeneralDataLoadRequest(), new RequestListener<GeneralDataLoadResult>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                SplashActivity.this.onError(spiceException);
            }

            @Override
            public void onRequestSuccess(GeneralDataLoadResult generalDataLoadResult) {
                SplashActivity.this.onSuccess(generalDataLoadResult);
            }
        });
    }

    private void onError(SpiceException spiceException) {
        // With stored data the user continues to MainActivity and no error is shown.
        if (mSettings.getCurrentVersion() != 0) {
            openMainActivity();
        } else {
            // Without stored data the user goes to login and sees the cause's message when it is a
            // LoaderException, otherwise the exception's own message.
            openLoginActivity();
            if (spiceException.getCause() != null && spiceException.getCause() instanceof LoaderException) {
                showError(spiceException.getCause().getMessage());
            } else {
                showError(spiceException.getMessage());
            }
        }
    }

    private void onSuccess(GeneralDataLoadResult generalDataLoadResult) {
        // A non-200 body status sends the user to login without saving.
        if (generalDataLoadResult.getResult().getStatus() != 200) {
            openLoginActivity();
        } else {
            if (!isCheckVersion(generalDataLoadResult)) {
                startBlockScreen();
            } else {
                saveLocalData(generalDataLoadResult.getResult());
                openMainActivity();
            }
        }
    }

    /**
     * Same check as MainActivity: true unless the server's last app version exceeds the installed
     * versionCode; a failed package lookup is logged and counts as up to date.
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
        // Timestamp version as in MainActivity, passed to every getDB conversion.
        Date date = new Date();
        long version = date.getTime();

        List<Location> dbLocations = new ArrayList<>();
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

        mSettings.setCompanyLogo(dbCompany.getLogo());
        // Both last and current version end up equal to the new timestamp; unlike MainActivity, no
        // refresh events are posted here.
        mSettings.setLastVersion(version);
        mSettings.setCurrentVersion(mSettings.getLastVersion());
        mSettings.save();
        clearDatabase(version);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters if the receiver is still waiting for connectivity when the activity is
        // destroyed.
        if (mNetworkStateReceiver != null) {
            unregisterReceiver(mNetworkStateReceiver);
            mNetworkStateReceiver = null;
        }
    }

    protected void initInternetConnectionReciver() {
        // The null check keeps a second receiver from being registered while one is waiting.
        if (mNetworkStateReceiver == null) {
            mNetworkStateReceiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            registerReceiver(mNetworkStateReceiver, filter);
        }
    }

    /**
     * On connectivity, stops listening and retries the load once, so later broadcasts start no
     * second load.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            // A null active network means no network at all.
            boolean isConnected = activeNetwork != null && activeNetwork.isConnectedOrConnecting();
            if (isConnected) {
                unregisterReceiver(this);
                mNetworkStateReceiver = null;
                startUploadRequest();
            }
        }
    }
}
