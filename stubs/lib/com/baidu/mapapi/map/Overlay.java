// Stand-in for Baidu Map's Overlay: something added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
    BaiduMap mMap;

    public void remove() {
        if (mMap != null) mMap.removeOverlay(this);
    }
}
