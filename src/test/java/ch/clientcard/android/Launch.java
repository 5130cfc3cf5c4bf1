package ch.clientcard.android;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The app's start in its host, Robolectric: starts SplashActivity against the stand-in server,
 * follows the screens the app opens and prints the one it lands on with its visible texts.
 * Run with `mvn -q test -Dtest=Launch`; it is not part of the test suite.
 */
public class Launch extends AppTestBase {

    @Test
    public void start() throws Exception {
        // Nothing is asserted here; the test only prints where the start ends.
        Activity activity = settle(Robolectric.buildActivity(SplashActivity.class).setup().get());
        System.out.println("Screen: " + activity.getClass().getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private void print(View view) {
        // A hidden view also hides its children, so the whole branch is skipped.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out of the printout.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
