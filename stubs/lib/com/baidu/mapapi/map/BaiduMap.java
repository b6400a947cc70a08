// Stand-in for Baidu Map's BaiduMap: keeps the map status (bounds computed from centre, zoom and view size), overlays, info window and listeners; MapView draws them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final MapView mView;
    final List<Overlay> mOverlays = new ArrayList<>();
    InfoWindow mInfoWindow;
    OnMarkerClickListener mMarkerClickListener;
    private OnMapStatusChangeListener mStatusListener;
    private MapStatus mStatus;
    private MyLocationData mLocationData;
    private MyLocationConfiguration mLocationConfiguration;
    private boolean mMyLocationEnabled;

    BaiduMap(MapView view) {
        mView = view;
        // Baidu's default centre (Beijing) at zoom 12.
        mStatus = new MapStatus(0, new LatLng(39.914935, 116.403119), 12, null);
    }

    /** Metres per pixel at the current zoom: one per pixel at zoom 18, doubling per level out. */
    double metresPerPixel() {
        return Math.pow(2, 18 - mStatus.zoom);
    }

    public MapStatus getMapStatus() {
        LatLng t = mStatus.target;
        double w = mView.getWidth() > 0 ? mView.getWidth() : mView.getResources().getDisplayMetrics().widthPixels;
        double h = mView.getHeight() > 0 ? mView.getHeight() : mView.getResources().getDisplayMetrics().heightPixels;
        double dLat = h / 2 * metresPerPixel() / 111320;
        double dLng = w / 2 * metresPerPixel() / (111320 * Math.cos(Math.toRadians(t.latitude)));
        LatLngBounds bound = new LatLngBounds(new LatLng(t.latitude + dLat, t.longitude + dLng),
                new LatLng(t.latitude - dLat, t.longitude - dLng));
        return new MapStatus(mStatus.overlook, t, mStatus.zoom, bound);
    }

    public void setMapStatus(MapStatusUpdate update) {
        MapStatus s = update.status;
        moveTo(new MapStatus(Float.isNaN(s.overlook) ? mStatus.overlook : s.overlook,
                s.target == null ? mStatus.target : s.target, Float.isNaN(s.zoom) ? mStatus.zoom : s.zoom, null));
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the status at once with no animation, unlike the SDK, which animates the move to
        // the new status.
        setMapStatus(update);
    }

    /** Applies a new status; the listener hears of it only when something changed. */
    void moveTo(MapStatus s) {
        boolean changed = s.overlook != mStatus.overlook || s.zoom != mStatus.zoom
                || s.target.latitude != mStatus.target.latitude || s.target.longitude != mStatus.target.longitude;
        mStatus = s;
        mView.requestLayout();
        mView.invalidate();
        // Only onMapStatusChangeFinish is called here, whereas the SDK also reports the start and
        // the steps of a change to this listener.
        if (changed && mStatusListener != null) mStatusListener.onMapStatusChangeFinish(getMapStatus());
    }

    LatLng target() {
        return mStatus.target;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        mLocationConfiguration = configuration;
    }

    public void setMyLocationData(MyLocationData data) {
        // The location data is only stored, and this stub draws no location layer, unlike the SDK,
        // which shows the position on the map when the location layer is on.
        mLocationData = data;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlay.mMap = this;
        mOverlays.add(overlay);
        mView.invalidate();
        return overlay;
    }

    void removeOverlay(Overlay overlay) {
        mOverlays.remove(overlay);
        overlay.mMap = null;
        mView.invalidate();
    }

    public void showInfoWindow(InfoWindow infoWindow) {
        hideInfoWindow();
        mInfoWindow = infoWindow;
        mView.addView(infoWindow.view);
    }

    public void hideInfoWindow() {
        if (mInfoWindow != null) mView.removeView(mInfoWindow.view);
        mInfoWindow = null;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        mStatusListener = listener;
    }
}
