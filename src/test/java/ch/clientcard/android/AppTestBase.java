package ch.clientcard.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.fragment.MainFragment;
import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.android.utils.Settings;
import ch.clientcard.stub.LoyaltyServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in loyalty server on a free local port, points the app at it and does the
 * host's part for robospice: a bind to RequestService gets the service that Robolectric made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LoyaltyServer mServer;
    protected MainActivity mActivity;
    /**
     * JUnit makes a new instance for each test, so this list starts empty each time and holds only
     * the screens settle built.
     */
    private List<ActivityController<? extends Activity>> mStarted = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // The server runs on a free local port, so its URL is known only after it starts.
        mServer = LoyaltyServer.start();
        // The property is set before any screen starts, so the app's requests go to this server.
        System.setProperty("clientcard.baseUrl", mServer.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RequestService.class);
        RequestService service = Robolectric.setupService(RequestService.class);
        // The binder comes from the service Robolectric made here, so a bind to RequestService
        // connects to this one instance.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestService.class), service.onBind(intent));
    }

    /**
     * Stops the screens that settle started, so that none stays subscribed to later tests' events.
     */
    @After
    public void stopServer() {
        for (ActivityController<? extends Activity> controller : mStarted) {
            // The calls follow the lifecycle from resumed, where setup left each screen.
            controller.pause().stop().destroy();
        }
        mServer.stop();
    }

    /**
     * Logs in as the seeded user and follows the start to the main screen.
     */
    protected MainActivity startMain(boolean showIntro) throws Exception {
        // The token the server issued for the seeded user. The settings are saved before the
        // splash is built, because it reads them when it starts.
        Settings.getInstance().setUserToken(mServer.tokenOf(LoyaltyServer.SEEDED_EMAIL));
        Settings.getInstance().setShowIntro(showIntro);
        Settings.getInstance().save();
        // Throws ClassCastException if the start lands anywhere but MainActivity.
        mActivity = (MainActivity) settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        return mActivity;
    }

    /**
     * The main screen's tab page of the given type.
     */
    protected <T extends Fragment> T page(Class<T> type) {
        Fragment main = mActivity.getSupportFragmentManager().findFragmentByTag(MainFragment.getGlobalTag());
        for (Fragment fragment : main.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        // An AssertionError rather than null, so callers polling with waitFor can catch it and try
        // again.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    /**
     * The screen opened over the main screen.
     */
    protected <T extends BaseFragment> T top(Class<T> type) {
        // A null result passes the cast; a fragment of another type throws ClassCastException.
        return type.cast(mActivity.getSupportFragmentManager().findFragmentById(R.id.content));
    }

    /**
     * Follows the screens that the app opens from the given one until none opens for a while, and
     * returns the last of them.
     */
    protected Activity settle(Activity activity) throws Exception {
        // 50 rounds of 20 ms, about one second with no new screen, end the loop. Each new screen
        // resets the count, so a chain of starts is followed to its end.
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Only the newest screen is polled, and getNextStartedActivity takes the intent off
            // its queue.
            Intent next = shadowOf(activity).getNextStartedActivity();
            // Intents without a component, such as a view or call intent, are taken off the queue
            // here and dropped.
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the new screen through create, start and resume with the intent it
                // was started with.
                ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
                mStarted.add(controller);
                activity = controller.get();
                quiet = 0;
            }
            // The sleep gives request threads time to answer between runs of the looper.
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, as requests answer on other threads.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of 20 ms give about ten seconds before the test fails.
        for (int i = 0; i < 500; i++) {
            // The looper runs before each check, so results posted back from request threads are
            // seen.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
