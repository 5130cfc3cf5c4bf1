/*
 * Gives BaseActivity the least it needs to run. It uses a plain presenter and the example layout,
 * and example_content holds both the content and every pushed fragment. startNewTask opens
 * ExampleFragment as the root. The toolbar, drawer, window and injection hooks do nothing, and no
 * status-bar view is supplied.
 */
package org.soldalio.base.example;

import android.view.View;

import com.hannesdorfmann.mosby3.mvp.MvpBasePresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.soldalio.base.R;
import org.soldalio.base.activity.BaseActivity;

/**
 * Smallest use of the library: an MVP activity whose first screen is one LCE list fragment.
 */
public class ExampleActivity extends BaseActivity<MvpView, MvpBasePresenter<MvpView>> {

    @Override
    public MvpBasePresenter<MvpView> createPresenter() {
        return new MvpBasePresenter<>();
    }

    @Override
    protected void startNewTask() {
        openRootFragment(ExampleFragment.class, null);
    }

    @Override
    protected int getLayout() {
        return R.layout.example_activity;
    }

    @Override
    protected int getContentId() {
        return R.id.example_content;
    }

    /**
     * Pushed fragments share the content container, which is the one ExampleActivityTest reads to
     * find the fragment on top.
     */
    @Override
    protected int getPushContainerId() {
        return R.id.example_content;
    }

    @Override
    protected View getStatusBarView() {
        return null;
    }

    @Override
    protected void initToolbar() {
    }

    @Override
    protected void initDrawerLayout() {
    }

    @Override
    protected void initWindow() {
    }

    @Override
    protected void injects() {
    }
}
