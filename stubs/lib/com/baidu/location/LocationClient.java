// Stand-in for Baidu Location's LocationClient: no location device here; once started it delivers fixes on the main
// thread, as the SDK does, at a position the JVM properties baidu.location.lat / baidu.location.lng /
// baidu.location.address give (default: Zhengzhou, near the seeded stores), first at once, then every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final List<BDLocationListener> mListeners = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;
    private final Runnable mFix = new Runnable() {
        @Override
        public void run() {
            BDLocation location = new BDLocation(Double.parseDouble(System.getProperty("baidu.location.lat", "34.77")),
                    Double.parseDouble(System.getProperty("baidu.location.lng", "113.68")), 15,
                    mOption.mNeedAddress ? System.getProperty("baidu.location.address", "河南省郑州市金水区花园路") : null);
            for (BDLocationListener listener : new ArrayList<>(mListeners)) {
                listener.onReceiveLocation(location);
            }
            // A scan span under 1000 ms means a single fix, as in the SDK.
            if (mStarted && mOption.mScanSpan >= 1000) mHandler.postDelayed(this, mOption.mScanSpan);
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        mListeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        mListeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    public void start() {
        if (mStarted) return;
        mStarted = true;
        mHandler.post(mFix);
    }

    public void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mFix);
    }

    public boolean isStarted() {
        return mStarted;
    }
}
