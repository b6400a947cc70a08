// Stand-in for Baidu Map's MapStatus: centre, zoom, overlook and the visible bounds the map computed.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

public class MapStatus {
    public final float overlook;
    public final LatLng target;
    public final float zoom;
    public final LatLngBounds bound;

    MapStatus(float overlook, LatLng target, float zoom, LatLngBounds bound) {
        this.overlook = overlook;
        this.target = target;
        this.zoom = zoom;
        this.bound = bound;
    }

    /** Values left unset (NaN / null) keep the map's current ones when the status is applied. */
    public static class Builder {
        private float mOverlook = Float.NaN, mZoom = Float.NaN;
        private LatLng mTarget;

        public Builder overlook(float overlook) {
            mOverlook = overlook;
            return this;
        }

        public Builder target(LatLng target) {
            mTarget = target;
            return this;
        }

        public Builder zoom(float zoom) {
            mZoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(mOverlook, mTarget, mZoom, null);
        }
    }
}
