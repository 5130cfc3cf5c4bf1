/*
 * Shows the welcome message: the first name of the first stored user for the current data version
 * and a team signature built from the company name. update fills both on start and on refresh and
 * hides the name view when there is no user; mapViews always hides the layout's bottom section.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.dao.db.models.User;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.UserDBService;

import java.util.List;

public class NewsWelcomeDetailFragment extends BaseFragment implements View.OnClickListener {

    private TextView mCompanyTeamRead;
    private TextView mUserName;
    /**
     * Time of the last accepted click; onClick ignores clicks that come within
     * double_click_prevent_duration of it.
     */
    private long mLastClickTime = 0;

    @Override
    protected void initData(Bundle savedInstanceState) {
        update(mSettings.getCurrentVersion());
    }

    private boolean update(long currentVersion) {

        setTitle(getResources().getString(R.string.news));

        final UserDBService userDBService = DaoServiceFactory.getInstance().getService(UserDBService.class);

        List<User> users = userDBService.readAll(currentVersion);
        // Stays empty when no user is stored, which sets the name view to GONE below so it takes
        // no space.
        String userName = "";

        if (!users.isEmpty()) {
            userName = users.get(0).getFirstName();
        }

        String companyTeamRead = getResources().getString(R.string.company_team,
                getResources().getString(R.string.company_name));

        mUserName.setText(userName);
        mUserName.setVisibility(userName.isEmpty() ? View.GONE : View.VISIBLE);
        mCompanyTeamRead.setText(companyTeamRead);

        // Always reports success, even when no user exists.
        return true;
    }


    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_welcome_detail;
    }

    @Override
    protected void initActions() {

    }

    @Override
    protected void mapViews(View view) {

        mUserName = (TextView) view.findViewById(R.id.userName);
        mCompanyTeamRead = (TextView) view.findViewById(R.id.companyTeamRead);
        view.findViewById(R.id.bottomLayout).setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        if (SystemClock.elapsedRealtime() - mLastClickTime < getContext().getResources().getInteger(R.integer.double_click_prevent_duration)) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
    }

    @Override
    public boolean refresh(long currentVersion) {
        return update(currentVersion);
    }

    @Override
    public String getPopBakStackTag() {
        return getGlobalTag();
    }

    @Override
    public String getFragmentName() {
        return NewsWelcomeDetailFragment.class.getName() + hashCode();
    }

    public static String getGlobalTag() {
        return NewsWelcomeDetailFragment.class.getName();
    }

}
