// Stand-in for Baidu Location's BDLocation: a location fix (none is ever delivered here).
package com.baidu.location;

public class BDLocation {
    private double mLatitude, mLongitude;
    private float mRadius;
    private String mAddrStr;

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public float getRadius() {
        return mRadius;
    }

    public String getAddrStr() {
        return mAddrStr;
    }
}
