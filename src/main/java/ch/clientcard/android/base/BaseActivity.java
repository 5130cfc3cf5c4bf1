/*
 * Base for the app's activities. It sets the layout and loading overlay, and ties a RoboSpice
 * SpiceManager and EventBus registration to start and stop. It runs fragment navigation in
 * R.id.content, where fragments stack by add and the back stack depth decides whether back closes
 * a fragment or finishes the activity. A permission flow requests missing permissions, re-requests
 * denied ones and gives up with a toast after repeated results; a granted phone permission posts
 * an event. Helpers cover screen width, network state, error toasts and database cleanup.
 */
package ch.clientcard.android.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import ch.clientcard.android.BlockActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.events.OpenPhoneEvent;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.service.db.NewsDBService;
import ch.clientcard.android.service.db.RewardDBService;
import ch.clientcard.android.service.db.UserDBService;
import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.android.utils.InternetErrorsEnum;
import ch.clientcard.android.utils.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.octo.android.robospice.SpiceManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseActivity extends AppCompatActivity implements BaseFragment.NavigationHandler, View.OnClickListener {

    protected View mLoadingProgress;
    protected Settings mSettings;

    /**
     * Started in onStart and asked to stop in onStop, so it is live only between them.
     */
    private SpiceManager spiceManager = new SpiceManager(RequestService.class);

    protected abstract int getLayoutResourceId();
    protected abstract void restoreFragments();
    protected abstract void startNewTask();

    /**
     * The request codes that onRequestPermissionsResult handles; any other code is ignored there.
     */
    public static final int PERMISSION_ALL_REQUEST_CODE = 1;
    public static final int PERMISSION_PHONE_REQUEST_CODE = 2;

    /**
     * True while a system permission request is outstanding. It blocks a second request until a
     * result arrives or checkPermission resets it.
     */
    private boolean isStartPermission = false;
    /**
     * Number of permission results since initPermission; once it passes two, requestPermissions
     * gives up with a toast.
     */
    private int permissionResultCount = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSettings = Settings.getInstance();
        setContentView(getLayoutResourceId());

        // The layout from getLayoutResourceId is expected to contain this view and its txtMessage
        // child, which showProgressDialog uses.
        mLoadingProgress = findViewById(R.id.loadingProgress);

        // A non-null bundle means saved state is being restored, so restoreFragments runs instead
        // of startNewTask.
        if (savedInstanceState == null) {
            startNewTask();
        } else {
            restoreFragments();
        }

        // Only whether a Firebase token exists is logged, never its value. Any exception is logged
        // and startup continues.
        try {
            Log.i("Token", FirebaseInstanceId.getInstance().getToken() != null ? "available" : "missing");
        } catch (Exception e){
            Log.e(this.getClass().getSimpleName(), e.getMessage(),e);
        }
    }

    /**
     * Resets the result counter, which allows a fresh round of up to three system prompts.
     */
    public void initPermission() {
        permissionResultCount = 0;
    }

    /**
     * Returns the permissions not yet granted, in input order; an empty list means all are
     * granted. It also clears the pending flag so the next requestPermissions call can go through.
     */
    public List<String> checkPermission(List<String> permission) {
        isStartPermission = false;

        List<String> permissionsCorrect = new ArrayList<>();

        for (String aPermission : permission) {
            if (ContextCompat.checkSelfPermission(this, aPermission) != PackageManager.PERMISSION_GRANTED) {
                permissionsCorrect.add(aPermission);
            }
        }

        return permissionsCorrect;
    }

    /**
     * Asks the system for the given permissions unless a request is already pending. After more
     * than two results since initPermission, the two known codes show an error toast instead;
     * other codes keep requesting.
     */
    public void requestPermissions(List<String> permissions, int requestCode) {

        String[] permissionsArray = new String[permissions.size()];
        permissions.toArray(permissionsArray);

        // Example: each denial re-requests from reqPermisiion. Results 1 and 2 lead to retries,
        // and result 3 makes this branch show the toast, so there are three system prompts in all.
        if (permissionResultCount > 2) {
            switch (requestCode) {
                case PERMISSION_ALL_REQUEST_CODE:
                case PERMISSION_PHONE_REQUEST_CODE:
                    Toast.makeText(this, getString(R.string.error_full_permission), Toast.LENGTH_SHORT).show();
                    return;
            }
        }

        // The flag is set after the call, so a second call made before the result arrives is
        // dropped.
        if (!isStartPermission) {
            ActivityCompat.requestPermissions(this, permissionsArray, requestCode);
            isStartPermission = true;
        }
    }

    /**
     * True when every entry is granted. An empty array also gives true, which is why the caller
     * checks the length first.
     */
    private boolean isComplitePermission(int[] grantResults) {
        int size = 0;
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_GRANTED)
                size++;
        }

        return size >= grantResults.length;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_ALL_REQUEST_CODE: {
                reqPermisiion(requestCode, permissions, grantResults);
                break;
            }

            case PERMISSION_PHONE_REQUEST_CODE: {
                reqPermisiion(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    /**
     * Counts each result, then either reports success or re-requests only the denied permissions,
     * pairing permissions[i] with grantResults[i].
     */
    private void reqPermisiion(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        permissionResultCount++;
        if (grantResults.length > 0 && isComplitePermission(grantResults)) {
            // The flag is cleared on both paths so a follow-up request is not blocked.
            isStartPermission = false;

            EventBus bus = EventBus.getDefault();

            switch (requestCode) {
                case PERMISSION_ALL_REQUEST_CODE:
                    break;

                case PERMISSION_PHONE_REQUEST_CODE:
                    // Only the phone code posts an event; the all-permissions code has no
                    // follow-up here.
                    bus.post(OpenPhoneEvent.UPDATE);
                    break;
            }
        } else {
            isStartPermission = false;

            List<String> deniedPermissions = new ArrayList<>();
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(permissions[i]);
                }
            }

            if (!deniedPermissions.isEmpty()) {
                requestPermissions(deniedPermissions, requestCode);
            }
        }
    }

    /**
     * With no network the overlay shows a message for 3 seconds whatever show is; otherwise
     * show controls it.
     */
    protected void showProgressDialog(boolean show) {
        if (!isNetworkAvailable()) {
            ((TextView) mLoadingProgress.findViewById(R.id.txtMessage)).setText(R.string.NO_INTERNET_CONNECTION);
            mLoadingProgress.setVisibility(View.VISIBLE);

            // A Handler built with no arguments uses the calling thread's looper, so this must run
            // on a thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLoadingProgress.setVisibility(View.INVISIBLE);
                }
            }, 3000);
        } else
            mLoadingProgress.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the SpiceManager and the event subscription are active only while
        // the activity is started.
        spiceManager.start(this);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        if (spiceManager.isStarted()) {
            spiceManager.shouldStop();
        }
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    public SpiceManager getSpiceManager() {
        return spiceManager;
    }

    public void openFragment(Class<? extends BaseFragment> fragmentClass, boolean addToBackStack, Bundle args) {
        openFragment(fragmentClass, addToBackStack, args, true);
    }

    /**
     * Creates the fragment by reflection, notifies the current fragment, then adds the new one
     * over it in R.id.content, tagged with its fragment name. When requested, the back stack entry
     * is named by its pop-back-stack tag. Any exception, such as a missing no-arg constructor, is
     * logged and swallowed.
     */
    @Override
    public void openFragment(Class<? extends BaseFragment> fragmentClass, boolean addToBackStack, Bundle args, boolean animate) {
        try {
            final BaseFragment fragment = createFragment(fragmentClass, args);
            final String popBackStackTag = fragment.getPopBakStackTag();
            final String fragmentName = fragment.getFragmentName();

            final BaseFragment currentFragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.content);
            if (currentFragment != null)
                currentFragment.onNewFragmentOpen();

            final FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

            if (animate) {
                transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right);
            }

            transaction.add(R.id.content, fragment, fragmentName);
            if (addToBackStack) {
                transaction.addToBackStack(popBackStackTag);
            }

            transaction.commit();

        } catch (Exception e) {
            Log.e(BaseActivity.class.getSimpleName(), e.getMessage(), e);
        }
    }

    /**
     * backStackTagName must not be null. An empty tag falls back to back handling; otherwise the
     * entries above the named one are popped and it stays, because flag 0 is not inclusive.
     */
    @Override
    public void doneFragment(String backstackTagName) {
        if (backstackTagName.isEmpty()) {
            onBackPressed();
        } else {
            getSupportFragmentManager().popBackStack(backstackTagName, 0);
        }
    }

    /**
     * Pops every back stack entry, then opens the fragment on the back stack without animation. It
     * becomes the only entry, so the next back press finishes the activity.
     */
    @Override
    public void openRootFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) {
        final FragmentManager fm = getSupportFragmentManager();

        // popBackStack is asynchronous, so the count stays fixed during the loop and each entry's
        // pop is queued by its id.
        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            final int backStackId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
            fm.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        openFragment(fragmentClass, true, args, false);
    }

    /**
     * Calls the framework's back handling directly, skipping this class's override, so onClose and
     * onResumeFromBackStack are not called.
     */
    @Override
    public void closeFragment(BaseFragment closedFragment) {
        super.onBackPressed();
    }

    /**
     * With one entry or none the activity finishes. Otherwise the current fragment gets onClose,
     * and the fragment whose tag matches the top entry's name gets onResumeFromBackStack.
     */
    @Override
    public void onBackPressed() {
        final FragmentManager fm = getSupportFragmentManager();

        final int backStackCount = fm.getBackStackEntryCount();

        if (backStackCount <= 1) {
            finish();
        } else {
            final Fragment currentFragment = fm.findFragmentById(R.id.content);
            if (currentFragment != null && currentFragment instanceof BaseFragment) {
                ((BaseFragment) currentFragment).onClose();
            }

            final int count = fm.getBackStackEntryCount();

            if (backStackCount > 1) {
                final FragmentManager.BackStackEntry bse = fm.getBackStackEntryAt(count - 1);
                final String fragmentName = bse.getName();
                final Fragment newTopFragment = fm.findFragmentByTag(fragmentName);
                if (newTopFragment != null && newTopFragment instanceof BaseFragment) {
                    ((BaseFragment) newTopFragment).onResumeFromBackStack();
                }
            }
        }
    }

    /**
     * Empty default; subclasses that set this activity as a click listener override it.
     */
    @Override
    public void onClick(View v) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result that a fragment asked for goes back to it through super; results are also
        // forwarded to every fragment, and one failing is logged and does not block the others.
        super.onActivityResult(requestCode, resultCode, data);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != null) {
                try {
                    fragment.onActivityResult(requestCode, resultCode, data);
                } catch (Exception e) {
                    Log.e(BaseActivity.class.getSimpleName(), e.getMessage(), e);
                }
            }
        }
    }

    /**
     * Needs a public no-arg constructor. Every fragment gets an options menu and the given args,
     * which may be null.
     */
    protected BaseFragment createFragment(Class<? extends BaseFragment> fragmentClass, Bundle args) throws Exception {
        BaseFragment fragment = fragmentClass.newInstance();
        fragment.setHasOptionsMenu(true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Deletes the rows of older loads in each table, keeping the given version, then clears each
     * service.
     */
    protected void clearDatabase(long version) {
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(LocationDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(NewsDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(RewardDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(UserDBService.class).deleteAll(version);
        DaoServiceFactory.getInstance().getService(CompanyDBService.class).clear();
        DaoServiceFactory.getInstance().getService(LocationDBService.class).clear();
        DaoServiceFactory.getInstance().getService(NewsDBService.class).clear();
        DaoServiceFactory.getInstance().getService(RewardDBService.class).clear();
        DaoServiceFactory.getInstance().getService(UserDBService.class).clear();
    }

    /**
     * The same queued pop of every entry as in openRootFragment, without opening a new fragment.
     */
    public void clearBackStack() {
        final FragmentManager fm = getSupportFragmentManager();

        for (int i = 0; i < fm.getBackStackEntryCount(); ++i) {
            final int backStackId = getSupportFragmentManager().getBackStackEntryAt(i).getId();
            fm.popBackStack(backStackId, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /**
     * Full display width in pixels; NewsHolder uses it to size images.
     */
    public int getScreenWidth() {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnected();
    }

    /**
     * Treats the message as an InternetErrorsEnum constant name and shows that constant's string
     * resource. An unknown name makes valueOf throw, so the raw text is shown instead. A null or
     * empty message shows nothing.
     */
    public void showError(String message) {
        if (message == null || message.isEmpty()) {
            return;
        }

        try {
            InternetErrorsEnum error = InternetErrorsEnum.valueOf(message);
            Toast.makeText(this, getString(error.getResId()), Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e(BaseActivity.class.getSimpleName(), e.getMessage(), e);
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finishes this activity after starting BlockActivity, so back does not return to it.
     */
    public void startBlockScreen() {
        startActivity(new Intent(this, BlockActivity.class));
        finish();
    }

    /**
     * Returns the installed versionName, or an empty string if the package is not found.
     */
    protected String getVersion(){
        PackageInfo pInfo = null;
        try {
            pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(this.getClass().getSimpleName(), e.getMessage(), e);
            return "";
        }
        return pInfo.versionName;
    }

}
