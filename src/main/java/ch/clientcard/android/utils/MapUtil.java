/*
 * Builds a Google Maps directions address for a coordinate, and opens the in-app single-location
 * map for a stored location. The second path packs the map mode, the current data version and the
 * coordinates into a bundle and hands it to the hosting activity's fragment navigation.
 */
package ch.clientcard.android.utils;

import android.app.Activity;
import android.os.Bundle;

import ch.clientcard.android.base.BaseActivity;
import ch.clientcard.android.dao.db.models.Location;
import ch.clientcard.android.fragment.MapFragment;
import ch.clientcard.android.fragment.SingleMapFragment;

public class MapUtil {

    private MapUtil() {
        //prevent instantiating
    }

    private static final String GOOGLE_MAPS_URI = "http://maps.google.com/maps";

    public static final String getGoogleMapUrl(double lat, double lon) {
        String result = MapUtil.GOOGLE_MAPS_URI;
        // Java's default double formatting is used, e.g. 47.5 and 8.7 give the base address
        // followed by "?daddr=47.5,8.7".
        result += "?daddr="+lat+","+lon;
        return result;
    }

    /**
     * activity must be a BaseActivity, since it is cast to one to open the fragment.
     */
    public static void checkMapSelection(Activity activity, Location card) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("MAP_MODE", MapFragment.MapMode.SINGLE);
        // The current data version from Settings travels with the bundle to the map fragment.
        bundle.putLong(Constants.VERSION, Settings.getInstance().getCurrentVersion());
        bundle.putFloat("LATITUDE", card.getLat());
        bundle.putFloat("LONGITUDE", card.getLon());

        ((BaseActivity)activity).openFragment(SingleMapFragment.class, true, bundle);
    }
}
