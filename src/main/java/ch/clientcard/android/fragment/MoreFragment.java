/*
 * Tab page with two buttons, both handled by the fragment's own onClick: one opens
 * ApplicationFragment through BaseActivity.openFragment, the other asks MainActivity to log out.
 * Because of the casts, logout works only while the host activity is a MainActivity.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.base.BaseFragment;

/**
 * The last tab: opens the application page (about, terms, privacy) and logs out.
 */
public class MoreFragment extends BaseFragment implements View.OnClickListener {

    private View mApplicationBtn;
    private View mLogoutBtn;

    @Override
    protected void initData(Bundle icicle) {
        setTitle(getResources().getString(R.string.more));
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_more;
    }

    @Override
    protected void mapViews(View view) {
        mApplicationBtn = view.findViewById(R.id.applicationBtn);
        mLogoutBtn = view.findViewById(R.id.logoutBtn);
    }

    @Override
    public void initToolbar(View view) {
        // A tab page: the toolbar carries the title but no back button.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    protected void initActions() {
        mApplicationBtn.setOnClickListener(this);
        mLogoutBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Ids not listed here fall through the switch with no effect.
        switch (view.getId()) {
            case R.id.applicationBtn:
                ((BaseActivity) getActivity()).openFragment(ApplicationFragment.class, true, null);
                break;
            case R.id.logoutBtn:
                ((MainActivity) getActivity()).logout();
                break;
        }
    }

    @Override
    public String getPopBakStackTag() {
        return MoreFragment.class.getName();
    }

    /**
     * The hashCode suffix makes each instance's name distinct, while the back-stack tag is shared
     * by all instances.
     */
    @Override
    public String getFragmentName() {
        return MoreFragment.class.getName() + hashCode();
    }
}
