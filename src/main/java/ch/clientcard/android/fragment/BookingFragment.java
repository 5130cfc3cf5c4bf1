/*
 * Web view screen that shows the company's booking page. update sets the title, takes the booking
 * link from the first stored company for the current data version and then loads it. The toolbar
 * is hidden.
 */
package ch.clientcard.android.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;

import java.util.List;

public class BookingFragment extends WebViewFragment {

    @Override
    protected void update() {

        mTitleText = getString(R.string.web_site);
        initBooking();
        loadData();
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_booking;
    }

    private void initBooking() {
        CompanyDBService companyDBService = DaoServiceFactory.getInstance().getService(CompanyDBService.class);

        List<Company> companies = companyDBService.readAll(mSettings.getCurrentVersion());

        // With no company stored, mUrl keeps whatever value it already held, and loadData uses
        // that.
        if(companies != null && !companies.isEmpty()) {
            Company company = companies.get(0);
            mUrl = company.getBookingLink();
        }
    }

    @Override
    public void initToolbar(View view) {
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);

        // The layout may have no toolbar, so a missing toolbar is tolerated.
        if(mToolbar != null){
            mToolbar.setVisibility(View.GONE);
        }
    }
}
