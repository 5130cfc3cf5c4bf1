/*
 * Counterpart of BaseMvpFragment for Mosby's load-content-error fragments, with the same
 * FragmentHelper-driven lifecycle, keyboard, focus and connectivity delegation, and the same Toast
 * and Snackbar error display. onCreateView inflates and binds through the helper, and
 * onViewCreated has it restore state and run the setup hooks. Unlike BaseMvpFragment, it gives
 * empty defaults for the status bar and toolbar hooks, supplies the LCE error text, and overrides
 * the LCE error callback.
 */
package org.soldalio.base.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.support.design.widget.Snackbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceFragment;
import com.hannesdorfmann.mosby3.mvp.lce.MvpLceView;

import org.soldalio.base.activity.BaseActivity;

public abstract class BaseMvpLceFragment<CV extends View, M, V extends MvpLceView<M>, P extends MvpPresenter<V>>
        extends MvpLceFragment<CV, M, V, P> implements BaseFragmentInterface, BaseFragmentNavigationInterface, MvpLceView<M> {
    /**
     * Set in onCreateView and used as the Snackbar anchor, so showError(String) must come after
     * the view is created.
     */
    protected View mContentView;
    protected FragmentHelper mFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = getFragmentHelper().onCreateView(inflater, container, savedInstanceState);
        return mContentView;
    }


    /**
     * Made once and reused, so focus recorded by the helper stays available to getFocusedView.
     */
    public FragmentHelper getFragmentHelper() {
        if (mFragmentHelper == null) {
            mFragmentHelper = new FragmentHelper(this);
        }
        return mFragmentHelper;
    }

    @Override
    public void initViews() {
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getFragmentHelper().onViewCreated(view, savedInstanceState);
    }

    /**
     * Empty default, so subclasses override only when they need status bar setup; the helper calls
     * it from onViewCreated.
     */
    @Override
    public void initStatusBar() {

    }

    @Override
    public void initToolbar() {

    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Requires the hosting activity to be a BaseActivity, which does the actual closing.
     */
    @Override
    public void onClose() {
        ((BaseActivity) getActivity()).closeFragment();
    }

    @Override
    public void onResumeFromBackStack() {

    }

    @Override
    public String getPopBakStackTag(String id) {
        // Class name plus id keeps tags distinct for the same class opened with different ids.
        return this.getClass().getName() + id;
    }

    /**
     * Mosby uses this text for its error view; the raw message is returned and may be null for an
     * exception made without one.
     */
    @Override
    protected String getErrorMessage(Throwable e, boolean pullToRefresh) {
        return e.getMessage();
    }

    protected void addToFocusListener(View... views) {
        getFragmentHelper().addToFocusListener(views);
    }

    protected void showSoftKeyboard(View view) {
        getFragmentHelper().showSoftKeyboard(view);
    }

    public void hideSoftKeyboard(View view) {
        getFragmentHelper().hideSoftKeyboard(view);
    }

    protected View getFocusedView() {
        return getFragmentHelper().getFocusedView();
    }

    protected boolean isNetworkConnection() {
        return getFragmentHelper().isNetworkConnection();
    }

    /**
     * Not an override here; this overload and the two below just offer the same error display as
     * BaseMvpFragment.
     */
    public void showError(Exception ex) {
        Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
    }

    public void showError(int errorId) {
        String error = getResources().getString(errorId);
        showError(error);
    }

    /**
     * Shows the text in a long Snackbar anchored to the content root, with yellow message text.
     */
    public void showError(String error) {
        Snackbar snackbar = Snackbar.make(mContentView,
                error,
                Snackbar.LENGTH_LONG);
// Changing action button text color
        snackbar.setActionTextColor(Color.RED);

// Changing message text color
        View sbView = snackbar.getView();
        // snackbar_text is the message TextView id in the design library's Snackbar layout.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }

    /**
     * Shows a short Toast and ignores pullToRefresh; since super is not called, the base class's
     * own error handling does not run.
     */
    @Override
    public void showError(Throwable e, boolean pullToRefresh) {
        Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
