/*
 * Checks MvpBaseActivity's drawer handling under Robolectric. DrawerActivity gives the base class
 * a theme, layout, toolbar, drawer and plain presenter. The test calls onMenuClick and
 * onBackPressed, and after each call settleOpen steps the drawer's slide before its state is read.
 * Back must close an open drawer first, and only a second back, with the drawer shut, may finish
 * the activity.
 */
package org.soldalio.base.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soldalio.base.R;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseActivityTest {

    public static class DrawerActivity extends MvpBaseActivity<MvpView, MvpBasePresenter<MvpView>> {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that it is in place when the base class
            // builds the activity's views.
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
        }

        public Toolbar getToolbar() {
            return findViewById(R.id.example_toolbar);
        }

        public int getLayoutResourceId() {
            return R.layout.example_activity;
        }

        public DrawerLayout getDrawerLayout() {
            return findViewById(R.id.example_drawer);
        }

        public MvpBasePresenter<MvpView> createPresenter() {
            return new MvpBasePresenter<>();
        }
    }

    /**
     * Set from the built activity before the first settleOpen call, because settleOpen reads it.
     */
    private DrawerLayout mDrawer;

    @Test
    public void menuTogglesTheDrawerAndBackClosesItBeforeLeaving() {
        DrawerActivity activity = Robolectric.buildActivity(DrawerActivity.class).setup().get();
        mDrawer = activity.getDrawerLayout();
        activity.onMenuClick();
        // The first menu click opens the drawer, and the second click closes it again.
        assertTrue(settleOpen());
        activity.onMenuClick();
        assertFalse(settleOpen());

        // The drawer is reopened without an assertion here; this only sets up the back-press
        // checks below.
        activity.onMenuClick();
        settleOpen();
        activity.onBackPressed();
        assertFalse(settleOpen());
        // The first back press only closed the drawer, so the activity is still running.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Robolectric draws no frames, so the drawer's slide is stepped here. */
    private boolean settleOpen() {
        // Sixty steps of 16 ms give about 960 ms of looper time. Each step calls computeScroll so
        // the drawer's drag helper moves the slide on, and by the end the drawer has settled open
        // or closed.
        for (int i = 0; i < 60; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16));
            mDrawer.computeScroll();
        }
        return mDrawer.isDrawerOpen(Gravity.END);
    }
}
