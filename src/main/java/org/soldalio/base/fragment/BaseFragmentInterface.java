package org.soldalio.base.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * The steps FragmentHelper runs on a fragment, in the order it calls them.
 */
public interface BaseFragmentInterface {
    void injects();

    int getLayoutResourceId();

    /**
     * initViews runs before onRestoreInstanceState, so restored state goes into views that already
     * exist.
     */
    void initViews();

    void onRestoreInstanceState(Bundle savedInstanceState);

    void initStatusBar();

    void initToolbar();

    /**
     * initData runs last, after the views, status bar and toolbar are set up.
     */
    void initData();

    FragmentActivity getActivity();
}
