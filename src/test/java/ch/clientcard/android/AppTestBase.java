package ch.clientcard.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import ch.clientcard.android.service.robospice.RequestService;
import ch.clientcard.stub.LoyaltyServer;

import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in loyalty server on a free local port, points the app at it and does the
 * host's part for robospice: a bind to RequestService gets the service that Robolectric made.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected LoyaltyServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = LoyaltyServer.start();
        System.setProperty("clientcard.baseUrl", mServer.url());
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, RequestService.class);
        RequestService service = Robolectric.setupService(RequestService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, RequestService.class), service.onBind(intent));
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    /**
     * Follows the screens that the app opens from the given one until none opens for a while, and
     * returns the last of them.
     */
    protected Activity settle(Activity activity) throws Exception {
        for (int quiet = 0; quiet < 50; quiet++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                activity = Robolectric.buildActivity(type, next).setup().get();
                quiet = 0;
            }
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Runs the main looper until the condition holds, as requests answer on other threads.
     */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("condition not met in time");
    }
}
