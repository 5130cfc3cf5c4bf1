/*
 * Shows a single marker at the coordinates passed in the fragment's arguments, with the name of a
 * stored location as its popup title. initData reads the coordinates before handing over to
 * MapFragment, and onMapReady draws the marker only in SINGLE map mode. The title comes from
 * scanning the locations of the current data version for exact coordinate matches.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;

import ch.clientcard.android.R;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.service.db.DaoServiceFactory;
import ch.clientcard.android.service.db.LocationDBService;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Collections;
import java.util.List;

/**
 * Map of one location, given by the float LATITUDE and LONGITUDE arguments; the marker's popup
 * shows the name of the stored location at that point.
 */
public class SingleMapFragment extends MapFragment {

    private float mLatitude;
    private float mLongitude;

    @Override
    protected void initData(Bundle icicle) {
        // Bundle.getFloat yields 0 when the key is absent, so a missing argument puts the marker
        // at 0, 0.
        mLatitude = getArguments().getFloat("LATITUDE");
        mLongitude = getArguments().getFloat("LONGITUDE");
        setTitle(getResources().getString(R.string.map));
        super.initData(icicle);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // mMapMode is inherited; in any other mode the map is left as it is.
        if (mMapMode != MapMode.SINGLE) {
            return;
        }
        initPopupMap(googleMap);

        Marker marker = googleMap.addMarker(new MarkerOptions()
                .position(new LatLng(mLatitude, mLongitude))
                .title(findTitle()));

        // A one-element list lets the shared camera logic, which takes a list of markers, frame
        // this single marker.
        initCamera(Collections.singletonList(marker), googleMap);
    }

    private String findTitle() {
        List<Location> locations = DaoServiceFactory.getInstance().getService(LocationDBService.class).readAll(mVersion);
        for (Location location : locations) {
            // getLat() and getLon() are boxed, hence the null checks. The comparison is exact
            // float equality, so 46.2f matches only a stored 46.2f, not a nearby value.
            if (location.getLat() != null && location.getLat() == mLatitude
                    && location.getLon() != null && location.getLon() == mLongitude) {
                return location.getName();
            }
        }
        // No matching location gives an empty title rather than null.
        return "";
    }
}
