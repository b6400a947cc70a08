// Stand-in for Baidu Map's Marker: an icon at a position, drawn by MapView.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    final LatLng mPosition;
    BitmapDescriptor mIcon;
    final int mZIndex;

    Marker(LatLng position, BitmapDescriptor icon, int zIndex) {
        mPosition = position;
        mIcon = icon;
        mZIndex = zIndex;
    }

    public void setIcon(BitmapDescriptor icon) {
        mIcon = icon;
        if (mMap != null) mMap.mView.invalidate();
    }

    public LatLng getPosition() {
        return mPosition;
    }
}
