/*
 * An abstract Mosby MvpActivity base that runs a fixed setup order in onCreate and manages
 * fragments in the container given by getContentId. onCreate sets the layout, binds views, calls
 * the toolbar, drawer, window and injection hooks, records whether this is a fresh start, and then
 * runs loadData, which reaches startNewTask only on a fresh start. Each open or replace tags the
 * fragment and names its back stack entry with class name plus id, and createFragment stores the
 * same key as THIS_FRAGMENT_NAME. onBackPressed and onResumeFragments use that name to find the
 * top fragment and call BaseFragmentNavigationInterface callbacks.
 */
package org.soldalio.base.activity;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.transition.TransitionInflater;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.soldalio.base.R;
import org.soldalio.base.fragment.BaseFragmentNavigationInterface;
import org.soldalio.base.fragment.BaseMvpLceFragment;
import org.soldalio.base.util.LocaleHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class BaseActivity<V extends MvpView, P extends MvpPresenter<V>>
    extends MvpActivity<V, P> {
  /**
   * True only when onCreate got no saved state, so after recreation from saved state startNewTask
   * is skipped.
   */
  private boolean mNewTask;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayout());
    // Binding comes after setContentView so the views exist, and before the init hooks so they can
    // use bound fields.
    ButterKnife.bind(this);
    initToolbar();
    initDrawerLayout();
    initWindow();

    injects();
    // Must be set before loadData, because startScreen reads it.
    mNewTask = savedInstanceState == null;
    loadData();
  }

  /**
   * Subclasses that override this without calling super skip startScreen entirely.
   */
  protected void loadData() {
    startScreen();
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    // The locale context from LocaleHelper is built first and then wrapped for Calligraphy, so
    // both apply to this activity's resources.
    super.attachBaseContext(
        CalligraphyContextWrapper.wrap(LocaleHelper.onAttach(newBase)));
  }

  protected abstract void initToolbar();

  protected abstract void initDrawerLayout();

  protected abstract void initWindow();

  protected abstract void injects();

  /**
   * Does nothing when the subclass has no status bar view.
   */
  public void setStatusBarColor(@ColorInt int color) {
    if (getStatusBarView() != null) {
      getStatusBarView().setBackgroundColor(color);
    }
  }

  protected void startScreen() {
    if (mNewTask) startNewTask();
  }

  protected abstract void startNewTask();

  protected abstract View getStatusBarView();

  protected abstract int getContentId();

  protected abstract int getLayout();

  /**
   * Four animation ids in the order setCustomAnimations takes them: enter, exit, pop enter, pop
   * exit.
   */
  int[] defaultAnimations = {
      R.anim.slide_in_right, R.anim.slide_out_right, R.anim.slide_in_right, R.anim.slide_out_right
  };

  protected abstract int getPushContainerId();

  /**
   * Convenience overloads: each fills in slide animation true, defaultAnimations, an empty id or
   * getContentId() and ends in the full openFragment below.
   */
  public void openFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
      Bundle args) {
    openFragment(fragmentClass, addToBackStack, args, true);
  }

  public void openFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
      Bundle args, String id) {
    openFragment(fragmentClass, addToBackStack, args, true, defaultAnimations, id);
  }

  public void openFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
      Bundle args, boolean slideAnimation) {
    openFragment(fragmentClass, addToBackStack, args, slideAnimation, defaultAnimations, "");
  }

  public void openFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
      Bundle args, boolean slideAnimation, int[] animations, String fragmentId) {
    openFragment(getContentId(), fragmentClass, addToBackStack, args, slideAnimation, animations,
        fragmentId);
  }

  /**
   * Uses add, not replace, so the previous fragment stays in the container below the new one. The
   * key is class name plus fragmentId, e.g. "a.B" and "2" give "a.B2", and is used both as tag and
   * back stack name. With slideAnimation true, animations needs at least four entries. Any
   * exception is logged and swallowed, so nothing opens.
   */
  public void openFragment(int contentId, Class<? extends Fragment> fragmentClass,
      boolean addToBackStack, Bundle args, boolean slideAnimation, int[] animations,
      String fragmentId) {
    try {
      Fragment fragment = createFragment(fragmentClass, args, fragmentId);
      String key = fragmentClass.getName() + fragmentId;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      if (slideAnimation) {
        transaction.setCustomAnimations(animations[0], animations[1], animations[2], animations[3]);
      }
      transaction.add(contentId, fragment, key);
      if (addToBackStack) {
        transaction.addToBackStack(key);
      }
      transaction.commit();
    } catch (Exception ex) {
      Log.e(this.getClass().getName(), Log.getStackTraceString(ex));
    }
  }

  /**
   * Replaces the content fragment and always adds a back stack entry; shared element and move
   * transitions are set only on Lollipop and above, and each shared view is matched by its
   * transition name.
   */
  public void openFragmentWithTransitions(Class<? extends BaseMvpLceFragment> fragmentClass,
      Bundle args, String id, View... views) {
    try {
      Fragment currentFragment = getSupportFragmentManager().findFragmentById(getContentId());
      Fragment fragment = createFragment(fragmentClass, args, id);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        if (currentFragment != null) {
          currentFragment.setSharedElementReturnTransition(
              TransitionInflater.from(this).inflateTransition(android.R.transition.move));
          currentFragment.setExitTransition(
              TransitionInflater.from(this).inflateTransition(android.R.transition.move));
        }
        fragment.setSharedElementEnterTransition(
            TransitionInflater.from(this).inflateTransition(android.R.transition.move));
        fragment.setEnterTransition(
            TransitionInflater.from(this).inflateTransition(android.R.transition.move));
      }
      String key = fragmentClass.getName() + id;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      for (View v : views) {
        transaction.addSharedElement(v, ViewCompat.getTransitionName(v));
      }
      transaction.addToBackStack(key);
      transaction.replace(getContentId(), fragment, key);
      transaction.commit();
    } catch (Exception ex) {
      Log.e(this.getClass().getName(), Log.getStackTraceString(ex));
    }
  }

  /**
   * commitAllowingStateLoss lets this run after the activity state is saved, at the cost of the
   * change not being kept in that saved state.
   */
  public void replaceFragment(Class<? extends Fragment> fragmentClass, boolean addToBackStack,
      Bundle args, boolean slideAnimation, String id) {
    try {
      Fragment fragment = createFragment(fragmentClass, args, id);
      String key = fragmentClass.getName() + id;
      FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
      transaction.replace(getContentId(), fragment, key);
      if (addToBackStack) {
        transaction.addToBackStack(key);
      }
      transaction.commitAllowingStateLoss();
    } catch (Exception ex) {
      Log.e(this.getClass().getName(), Log.getStackTraceString(ex));
    }
  }

  /**
   * Open root fragment and clear backstack
   *
   * @param fragmentClass fragment to be opened
   * @param args arguments to be passed to fragment
   */
  public void openRootFragment(Class<? extends Fragment> fragmentClass, Bundle args) {
    // popBackStackImmediate runs each pop synchronously, so the count drops every loop; the root
    // is then put in place without a back stack entry or animation.
    FragmentManager fm = getSupportFragmentManager();
    while (fm.getBackStackEntryCount() > 0) {
      fm.popBackStackImmediate();
    }
    replaceFragment(fragmentClass, false, args, false, "");
  }

  /**
   * Calls the parent back handling directly, skipping this class's override, so no onClose or
   * onResumeFromBackStack callbacks run.
   */
  public void closeFragment() {
    super.onBackPressed();
  }

  @Override
  public void onBackPressed() {
    FragmentManager fm = getSupportFragmentManager();
    int backStackCount = fm.getBackStackEntryCount();
    // With an empty back stack, back finishes the activity instead of popping.
    if (backStackCount <= 0) {
      finish();
    } else {
      Fragment lastFragment = fm.findFragmentById(getContentId());
      // A fragment that implements BaseFragmentNavigationInterface handles closing itself in
      // onClose; any other fragment is popped by the default back handling.
      if (lastFragment != null && lastFragment instanceof BaseFragmentNavigationInterface) {
        ((BaseFragmentNavigationInterface) lastFragment).onClose();
      } else {
        super.onBackPressed();
      }
      // The entry now on top is named with the same key as its fragment's tag, so the tag lookup
      // finds the fragment to notify.
      int count = fm.getBackStackEntryCount();
      if (count > 0) {
        String tag = fm.getBackStackEntryAt(count - 1).getName();
        Fragment resumeFragment = fm.findFragmentByTag(tag);
        if (resumeFragment != null && resumeFragment instanceof BaseFragmentNavigationInterface) {
          ((BaseFragmentNavigationInterface) resumeFragment).onResumeFromBackStack();
        }
      }
    }
  }

  @Override
  protected void onResumeFragments() {
    super.onResumeFragments();
    FragmentManager fm = getSupportFragmentManager();
    int count = fm.getBackStackEntryCount();
    // Repeats the back stack top lookup each time fragments resume, so the top fragment is
    // notified again after the activity comes back.
    if (count != 0) {
      String tag = fm.getBackStackEntryAt(count - 1).getName();
      Fragment resumeFragment = fm.findFragmentByTag(tag);
      if (resumeFragment instanceof BaseMvpLceFragment) {
        ((BaseFragmentNavigationInterface) resumeFragment).onResumeFromBackStack();
      }
    }
  }

  protected Fragment createFragment(Class<? extends Fragment> fragmentClass, Bundle args,
      String fragmentId) throws Exception {
    // newInstance needs a public no-argument constructor; a null args gets a new Bundle, and a
    // given Bundle is changed in place.
    Fragment fragment = fragmentClass.newInstance();
    if (args == null) {
      args = new Bundle();
    }
    args.putString("THIS_FRAGMENT_NAME", fragmentClass.getName() + fragmentId);
    fragment.setHasOptionsMenu(true);
    fragment.setArguments(args);
    return fragment;
  }

  public int getStatusBarHeight() {
    int result = 0;
    // Reads the platform's status_bar_height dimension; if it is not found, the id is 0 and the
    // method returns 0.
    int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resourceId > 0) {
      result = getResources().getDimensionPixelSize(resourceId);
    }
    return result;
  }

  /**
   * Width in pixels of the default display, measured from the window manager's current metrics.
   */
  public int getScreenWidth() {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
    return displaymetrics.widthPixels;
  }
}
