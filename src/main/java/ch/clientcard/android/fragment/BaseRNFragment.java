/*
 * Base fragment with no layout and no data of its own. It wires pull-to-refresh to
 * MainActivity.startUpdate and keeps a click timestamp for debouncing taps. Subclasses supply the
 * layout and views.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;

public class BaseRNFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Protected so that subclasses share the same debounce timestamp.
     */
    protected long mLastClickTime = 0;
    @Override
    protected void initData(Bundle bundle) {

    }

    @Override
    protected int getLayoutResourceId() {
        // Returns 0, meaning no layout resource, so subclasses must override this to show
        // anything.
        return 0;
    }

    @Override
    protected void mapViews(View view) {

    }

    @Override
    protected void initActions() {
        initRefresh();
    }

    protected void initRefresh() {
        // mRefresh must already be mapped by a subclass when initActions runs, or this call
        // throws.
        mRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                ((MainActivity) getActivity()).startUpdate();
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only records the time of an accepted tap and returns nothing, so callers get no signal
        // that a tap was dropped.
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)){
            return;
        } else {
            mLastClickTime = SystemClock.elapsedRealtime();
        }
    }

    @Override
    public String getPopBakStackTag() {
        return BaseRNFragment.class.getSimpleName();
    }

    @Override
    public String getFragmentName() {
        return BaseRNFragment.class.getSimpleName() + hashCode();
    }
}
