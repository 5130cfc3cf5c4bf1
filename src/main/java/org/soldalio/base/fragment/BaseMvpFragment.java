/*
 * Base for Mosby MVP fragments that hands the view lifecycle to a lazily created FragmentHelper
 * and adds shared error display. onCreateView asks the helper to inflate, bind and init the views.
 * onViewCreated then lets it restore state and run the status bar, toolbar and data hooks. The
 * inflated root is kept because the Snackbar error path anchors to it. Keyboard, focus and
 * connectivity calls all delegate to the same helper, so the focus it tracks through
 * addToFocusListener is what getFocusedView later returns.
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

import com.hannesdorfmann.mosby3.mvp.MvpFragment;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;

import org.soldalio.base.activity.BaseActivity;
import org.soldalio.base.fragment.view.BaseView;

public abstract class BaseMvpFragment<V extends MvpView, P extends MvpPresenter<V>>
        extends MvpFragment<V, P> implements BaseFragmentInterface, BaseFragmentNavigationInterface, BaseView {
    /**
     * Set in onCreateView; showError(String) anchors its Snackbar here, so it has to be called
     * after the view exists.
     */
    protected View mContentView;
    protected FragmentHelper mFragmentHelper;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContentView = getFragmentHelper().onCreateView(inflater, container, savedInstanceState);
        return mContentView;
    }


    /**
     * Made on first use and then reused, so every delegate shares one helper and its recorded
     * focus.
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

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {

    }

    /**
     * Casts the host to BaseActivity and lets it close the fragment; a host of any other type
     * fails the cast.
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
        // The class name followed by the id, so one fragment class opened with different ids gets
        // distinct back stack tags.
        return this.getClass().getName() + id;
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

    @Override
    public void showError(Exception ex) {
        // Exceptions get a short Toast of their message, unlike string and resource errors, which
        // use the Snackbar.
        Toast.makeText(getActivity(),ex.getMessage(),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(int errorId) {
        // Resolves the string resource, then reuses the Snackbar path.
        String error = getResources().getString(errorId);
        showError(error);
    }

    @Override
    public void showError(String error) {
        Snackbar snackbar = Snackbar.make(mContentView,
                error,
                Snackbar.LENGTH_LONG);
// Changing action button text color
        snackbar.setActionTextColor(Color.RED);

// Changing message text color
        View sbView = snackbar.getView();
        // snackbar_text is the message TextView inside the design library's Snackbar layout, which
        // is why that library's R is imported.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.YELLOW);

        snackbar.show();
    }
}
