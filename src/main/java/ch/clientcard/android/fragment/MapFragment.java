/*
 * Subclasses supply onMapReady and can use mMapMode and mVersion, which initData fills before it
 * starts the MapView; the MapView is created, resumed, paused, destroyed and told of low memory in
 * step with the fragment.
 */
package ch.clientcard.android.fragment;

import android.os.Bundle;
import android.view.View;

import ch.clientcard.android.R;
import ch.clientcard.android.base.BaseFragment;
import ch.clientcard.android.utils.Constants;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Base for map screens: reads the MAP_MODE and VERSION arguments and passes the fragment's
 * lifecycle on to the MapView; onMapReady comes once the map engine has a map.
 */
public abstract class MapFragment extends BaseFragment implements OnMapReadyCallback {

    public enum MapMode {
        SINGLE
    }

    protected MapView mMapView;
    protected MapMode mMapMode;
    protected long mVersion;

    @Override
    protected void initData(Bundle icicle) {
        // getArguments must be non-null; a missing MAP_MODE entry leaves mMapMode null, and
        // VERSION falls back to the current version from settings.
        mMapMode = (MapMode) getArguments().getSerializable("MAP_MODE");
        mVersion = getArguments().getLong(Constants.VERSION, mSettings.getCurrentVersion());

        // mMapView must already be set by mapViews, and onCreate has to reach the MapView before
        // getMapAsync.
        mMapView.onCreate(icicle);
        mMapView.getMapAsync(this);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.fragment_map;
    }

    @Override
    protected void mapViews(View view) {
        mMapView = (MapView) view.findViewById(R.id.map);
    }

    @Override
    protected void initActions() {

    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Map first, then super: the reverse of onResume's order, so the map pauses before the
        // fragment does.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mMapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mMapView.onLowMemory();
    }

    @Override
    public String getPopBakStackTag() {
        return getClass().getName();
    }

    @Override
    public String getFragmentName() {
        return getClass().getName() + hashCode();
    }
}
