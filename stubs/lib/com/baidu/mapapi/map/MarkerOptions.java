// Stand-in for Baidu Map's MarkerOptions: builds a Marker (the animation type is taken and not played).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    public enum MarkerAnimateType {none, drop, grow, jump}

    private LatLng mPosition;
    private BitmapDescriptor mIcon;
    private int mZIndex;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        mIcon = icon;
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        mZIndex = zIndex;
        return this;
    }

    /**
     * Ignored here; in Baidu Map the type sets the marker's appearing animation.
     */
    public MarkerOptions animateType(MarkerAnimateType type) {
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(mPosition, mIcon, mZIndex);
    }
}
