/*
 * Shows the first stored company's name and one inflated row per stored location, both read from
 * the database for one data version. initData fills the page with the current version, and refresh
 * does the same for a version passed in, reporting false when no company exists. Each row wires
 * four buttons: opening hours opens a child page keyed by the location's server id, map hands the
 * location to MapUtil, and call and directions delegate to MainActivity, so the fragment must be
 * hosted by it.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.clientcard.android.MainActivity;
import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Company;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.db.CompanyDBService;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;
import ch.clientcard.android.utils.Constants;
import ch.clientcard.android.utils.MapUtil;

import java.util.List;

/**
 * The company and its locations; each location opens its opening hours and its map, and offers a
 * call and directions, both confirmed in a dialog.
 */
public class CompanyFragment extends BaseRNFragment {

    private TextView mCompanyName;
    private ViewGroup mLocations;

    @Override
    protected void initData(Bundle icicle) {
        update(mSettings.getCurrentVersion());
        setTitle(getResources().getString(R.string.company));
    }

    /**
     * Uses the first company and the locations of the given version; returns false when no company
     * is stored.
     */
    private boolean update(long version) {
        // Only the first company is used, even when several exist for the version; returning false
        // here leaves the previous name and rows on screen untouched.
        List<Company> companies = DaoServiceFactory.getInstance().getService(CompanyDBService.class).readAll(version);
        if (companies == null || companies.isEmpty()) {
            return false;
        }
        mCompanyName.setText(companies.get(0).getName());

        // Clears the old rows first, so a second refresh replaces the list instead of appending a
        // duplicate set.
        mLocations.removeAllViews();
        List<Location> locations = DaoServiceFactory.getInstance().getService(LocationDBService.class).readAll(version);
        for (Location location : locations) {
            mLocations.addView(initLocation(location));
        }
        return true;
    }

    private View initLocation(final Location location) {
        // With attachToRoot false the row comes back unattached and update adds it; with true,
        // inflate would return the parent instead of the row.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_location, mLocations, false);

        ((TextView) view.findViewById(R.id.locationName)).setText(location.getName());
        ((TextView) view.findViewById(R.id.locationAddress)).setText(location.getAddress());
        ((TextView) view.findViewById(R.id.phone)).setText(location.getPhone());

        view.findViewById(R.id.openingHoursBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes only the location's server id, as a String under Constants.ID_TAG.
                bundle.putString(Constants.ID_TAG, location.getServerId());
                ((BaseActivity) getActivity()).openFragment(OpeningHoursFragment.class, true, bundle);
            }
        });
        view.findViewById(R.id.mapBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MapUtil.checkMapSelection(getActivity(), location);
            }
        });
        view.findViewById(R.id.callBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).makeCall(location.getPhone(), CompanyFragment.this);
            }
        });
        view.findViewById(R.id.directionsBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).openGoogleMapDialog(location.getLat(), location.getLon(), CompanyFragment.this);
            }
        });
        return view;
    }

    @Override
    public boolean refresh(long version) {
        return update(version);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_company;
    }

    @Override
    protected void mapViews(View view) {
        mCompanyName = (TextView) view.findViewById(R.id.companyName);
        mLocations = (ViewGroup) view.findViewById(R.id.locations);
        // mRefresh is inherited, not declared here; this fragment only assigns it.
        mRefresh = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
    }

    @Override
    public void initToolbar(View view) {
        // A tab page: the toolbar carries the title but no back button.
        mToolbar = (Toolbar) view.findViewById(R.id.toolbar);
    }

    @Override
    public String getPopBakStackTag() {
        return CompanyFragment.class.getName();
    }

    /**
     * The hashCode suffix gives each instance its own name, while getPopBakStackTag stays the same
     * for all instances.
     */
    @Override
    public String getFragmentName() {
        return CompanyFragment.class.getName() + hashCode();
    }
}
