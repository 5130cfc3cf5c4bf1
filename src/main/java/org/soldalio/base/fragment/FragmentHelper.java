/*
 * Lifecycle and input helper for a fragment that implements BaseFragmentInterface. onCreateView
 * injects, inflates the layout id the fragment reports, binds ButterKnife fields and calls
 * initViews, in that order, so dependencies and bound views exist before initViews. onViewCreated
 * restores state before the status bar, toolbar and data hooks. The helper also records the last
 * registered view that gained focus, and offers keyboard and connectivity checks that go through
 * the fragment's activity.
 */
package org.soldalio.base.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import butterknife.ButterKnife;

public class FragmentHelper implements View.OnFocusChangeListener {
    BaseFragmentInterface mFragment;
    private View mFocusedView;


    public FragmentHelper(BaseFragmentInterface fragment) {
        mFragment = fragment;
    }

    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Runs before inflation and binding, so injected fields are set before any view setup.
        mFragment.injects();
        View view = inflater.inflate(mFragment.getLayoutResourceId(), container, false);

        // The targets are the fragment's annotated fields, filled from the freshly inflated root.
        ButterKnife.bind(mFragment, view);
        mFragment.initViews();

        return view;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Restored state is applied before initData runs.
        mFragment.onRestoreInstanceState(savedInstanceState);

        mFragment.initStatusBar();
        mFragment.initToolbar();
        mFragment.initData();
    }

    void addToFocusListener(View... views) {
        for (View view : views) {
            // Replaces any focus listener these views already had.
            view.setOnFocusChangeListener(this);
        }
    }

    void showSoftKeyboard(final View view) {
        if (mFragment.getActivity() != null) {
            // Posted to the current thread's looper, so focus and the keyboard request happen
            // after pending work. The activity is read again inside the runnable, when it runs.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    view.requestFocus();

                    InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            });
        }
    }

    void hideSoftKeyboard(View view) {
        // Unlike showSoftKeyboard, the activity is not checked for null, so this needs an attached
        // fragment.
        InputMethodManager imm = (InputMethodManager) mFragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        IBinder token = null;
        if (view != null) {
            token = view.getWindowToken();
        }

        // Falls back to the activity's focused view when the given view is null or has no window
        // token.
        if (token == null && mFragment.getActivity().getCurrentFocus() != null) {
            token = mFragment.getActivity().getCurrentFocus().getWindowToken();
        }

        // Without a token there is no window to hide the keyboard from, so nothing is done.
        if (token != null) {
            imm.hideSoftInputFromWindow(token, 0);
        }
    }

    View getFocusedView() {
        return mFocusedView;
    }

    boolean isNetworkConnection() {
        boolean connected = false;
        if (mFragment.getActivity() != null) {
            ConnectivityManager cm =
                    (ConnectivityManager)mFragment.getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);

            // Only checks that some active network exists; with no activity, the result stays
            // false.
            connected = cm.getActiveNetworkInfo() != null;
        }
        return connected;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Losing focus leaves the field alone, so it keeps the last view that gained focus.
        if (hasFocus) {
            mFocusedView = view;
        }
    }
}
