/*
 * Tests ExampleActivity's fragment navigation under Robolectric. It opens fragments with
 * openFragment, openRootFragment and openFragmentWithTransitions, and idles the main looper after
 * each so that pending transactions run. It then checks which fragment sits in example_content,
 * the fragment manager's counts, and how many times back has called a Page's
 * onResumeFromBackStack.
 */
package org.soldalio.base.example;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.soldalio.base.R;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

    public static class Page extends ExampleFragment {
        /**
         * Counts onResumeFromBackStack calls, so a test can tell whether back resumed this page
         * and how many times.
         */
        int mResumed;

        @Override
        public void onResumeFromBackStack() {
            mResumed++;
        }
    }

    private ExampleActivity mActivity;
    private FragmentManager mFm;

    @Before
    public void start() {
        mActivity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
        mFm = mActivity.getSupportFragmentManager();
        // Runs everything queued while the activity was set up, so the root ExampleFragment and
        // its list exist before any test starts.
        idle();
    }

    @Test
    public void startShowsTheFragmentAndItsList() {
        RecyclerView list = mActivity.findViewById(R.id.contentView);
        assertTrue(top() instanceof ExampleFragment);
        // The three rows come from ExamplePresenter's fixed items, and row 1 shows the second of
        // them.
        assertEquals(3, list.getChildCount());
        assertEquals("Two", ((TextView) list.getChildAt(1)).getText().toString());
    }

    @Test
    public void openAddsRootReplacesAndBackClosesThenFinishes() {
        mActivity.openFragment(Page.class, true, null);
        idle();
        Page page = (Page) top();
        mActivity.openFragment(ExampleFragment.class, true, null);
        idle();
        // The root, the Page and the new ExampleFragment are all held, so opening a fragment added
        // it above the others without removing them.
        assertEquals(3, mFm.getFragments().size());
        mActivity.onBackPressed();
        idle();
        assertEquals(page, top());
        // Back returned to the Page and called its onResumeFromBackStack exactly once.
        assertEquals(1, page.mResumed);

        mActivity.openRootFragment(ExampleFragment.class, null);
        idle();
        // openRootFragment emptied the back stack and left one fragment. The next back has nothing
        // to pop, so the activity finishes.
        assertEquals(0, mFm.getBackStackEntryCount());
        assertEquals(1, mFm.getFragments().size());
        mActivity.onBackPressed();
        assertTrue(mActivity.isFinishing());
    }

    @Test
    public void backPopsAPlainFragmentAndResumesPagesOpenedWithAnId() {
        mActivity.openFragment(Page.class, true, null, "a");
        idle();
        Page page = (Page) top();
        // A plain Fragment, not one of the library's base fragments, is pushed, and back must
        // still pop it and resume the Page opened with id "a".
        mActivity.openFragment(Fragment.class, true, null);
        idle();
        mActivity.onBackPressed();
        idle();
        assertEquals(page, top());
        assertEquals(1, page.mResumed);

        // The same back-and-resume rule is checked for a page opened with transitions and id "b".
        mActivity.openFragmentWithTransitions(Page.class, null, "b");
        idle();
        Page moved = (Page) top();
        mActivity.openFragment(ExampleFragment.class, true, null);
        idle();
        mActivity.onBackPressed();
        idle();
        assertEquals(1, moved.mResumed);
    }

    private Object top() {
        // Returns whichever fragment currently occupies the shared container.
        return mFm.findFragmentById(R.id.example_content);
    }

    private static void idle() {
        // Runs every task already queued on the paused main looper, including pending fragment
        // transactions.
        shadowOf(getMainLooper()).idle();
    }
}
