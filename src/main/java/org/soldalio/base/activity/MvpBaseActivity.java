/*
 * An abstract MvpActivity base for screens with a navigation drawer on the END side. onCreate sets
 * the layout, binds views and calls initDrawer, which installs the subclass toolbar as the action
 * bar with home and up hidden and attaches an ActionBarDrawerToggle. onMenuClick toggles the end
 * drawer, and back closes it before any other back handling. Calligraphy wraps the base context
 * here, with no locale step.
 */
package org.soldalio.base.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;

import butterknife.ButterKnife;

import com.hannesdorfmann.mosby3.mvp.MvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.soldalio.base.R;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public abstract class MvpBaseActivity<V extends MvpView, P extends MvpPresenter<V>>
    extends MvpActivity<V, P> {

  @Override protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(getLayoutResourceId());
    ButterKnife.bind(this);
    initDrawer();
  }

  protected void initDrawer() {
    setSupportActionBar(getToolbar());
    // getSupportActionBar is read after setSupportActionBar, so it returns the action bar backed
    // by getToolbar().
    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    getSupportActionBar().setHomeButtonEnabled(false);
    ActionBarDrawerToggle drawerToggle =
        new ActionBarDrawerToggle(this, getDrawerLayout(), null, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close);
    getDrawerLayout().setDrawerListener(drawerToggle);
    // syncState matches the toggle's indicator to the drawer's current open or closed state.
    drawerToggle.syncState();
  }

  public abstract Toolbar getToolbar();

  public abstract int getLayoutResourceId();

  public abstract DrawerLayout getDrawerLayout();

  public void onMenuClick() {
    // Gravity.END is the right edge in left-to-right layouts and the left edge in right-to-left
    // ones.
    if (getDrawerLayout().isDrawerOpen(Gravity.END)) {
      getDrawerLayout().closeDrawer(Gravity.END);
    } else {
      getDrawerLayout().openDrawer(Gravity.END);
    }
  }

  @Override public void onBackPressed() {
    // An open end drawer consumes the back press; only when it is closed does the normal back
    // handling run.
    if (getDrawerLayout().isDrawerOpen(Gravity.END)) {
      getDrawerLayout().closeDrawer(Gravity.END);
    } else {
      super.onBackPressed();
    }
  }
}
