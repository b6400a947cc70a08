// Stand-in for Baidu Location's BDLocation: a location fix, made by the LocationClient stand-in.
package com.baidu.location;

public class BDLocation {
    private double mLatitude, mLongitude;
    private float mRadius;
    private String mAddrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        mLatitude = latitude;
        mLongitude = longitude;
        mRadius = radius;
        mAddrStr = addrStr;
    }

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
