package ch.clientcard.android.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.events.OnRefreshMecMobilePage;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Web view page with the shop link of the first stored company; reselecting its tab loads the link
 * again.
 */
public class MecShopFragment extends WebViewFragment {

    @Override
    protected void update() {
        // Set on every update, so the title is ready before the page loads.
        mTitleText = getString(R.string.shop);
        initShop();
        loadData();
    }

    private void initShop() {
        CompanyDBService companyDBService = DaoServiceFactory.getInstance().getService(CompanyDBService.class);

        List<Company> companies = companyDBService.readAll(mSettings.getCurrentVersion());

        // With no company stored, mUrl keeps its previous value and loadData loads that.
        if (companies != null && !companies.isEmpty()) {
            mUrl = companies.get(0).getMecMobileUrl();
        }
    }

    /**
     * Delivered on the main thread, so update may touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(OnRefreshMecMobilePage event) {
        update();
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The layout may lack a toolbar, so the null check is required.
        if (mToolbar != null) {
            // Like the booking page, the shop page fills the tab without a title bar.
            mToolbar.setVisibility(View.GONE);
        }
    }
}
