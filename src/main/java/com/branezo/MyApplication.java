/*
 * Application subclass that sets up the app-wide services once the process starts. onCreate
 * configures Baidu statistics, a crash handler, xUtils, JPush, the Baidu map SDK and account
 * state. It then builds shared image presets, sets a push alias when an account exists, and starts
 * location updates through the nested LocationService. LocationService wraps one Baidu
 * LocationClient and guards its creation, start and stop with a lock. getAppContext returns the
 * instance stored in onCreate, so it and getLocalBroadcastManager depend on onCreate having run.
 * getImageOptions builds per-size image options on demand and caches them in a static map.
 */
package com.branezo;

import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.StatService;
import com.branezo.exception.MyUncaughtExceptionHandler;
import com.branezo.ui.auth.AccountUtils;

import java.util.HashMap;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyApplication extends MultiDexApplication {
    public static class LocationService{

        /**
         * Created in the constructor. registerListener, unregisterListener and setLocationOption
         * dereference it without a null check, while start and stop check for null.
         */
        private LocationClient client = null;
        /**
         * mOption is the lazily built default. DIYoption is the last option accepted by
         * setLocationOption and stays null until that call succeeds.
         */
        private LocationClientOption mOption,DIYoption;
        /**
         * The lock belongs to each instance, so it only serializes construction, start and stop on
         * the same LocationService.
         */
        private Object objLock = new Object();


        public LocationService(Context locationContext)
        {
            synchronized (objLock) {
                if(client == null){
                    client = new LocationClient(locationContext);
                    client.setLocOption(getDefaultLocationClientOption());
                }
            }
        }

        /**
         * A null listener registers nothing and gives false. Any other listener is handed to the
         * client and gives true.
         */
        public boolean registerListener(BDLocationListener listener ){
            boolean isSuccess = false;
            if(listener != null){
                client.registerLocationListener(listener);
                isSuccess = true;
            }
            return isSuccess;
        }

        public void unregisterListener(BDLocationListener listener){
            if(listener != null){
                client.unRegisterLocationListener(listener);
            }
        }

        /**
         * Stops a running client before swapping options but does not restart it, so start must be
         * called afterwards, as onCreate does. A null option gives false and leaves the current
         * option and run state as they are.
         */
        public boolean setLocationOption(LocationClientOption option){
            boolean isSuccess = false;
            if(option != null){
                if(client.isStarted())
                    client.stop();
                DIYoption = option;
                client.setLocOption(option);
                isSuccess = true;
            }
            return isSuccess;
        }

        /**
         * Gives the custom option, not the default one, and null if setLocationOption has never
         * succeeded.
         */
        public LocationClientOption getOption(){
            return DIYoption;
        }

        /**
         * Built on the first call and the same object is returned afterwards, so changing the
         * returned object affects every later caller. A scan span of 1000 ms requests a fix about
         * once per second.
         */
        public LocationClientOption getDefaultLocationClientOption(){
            if(mOption == null){
                mOption = new LocationClientOption();
                mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式：高精度
                mOption.setCoorType("bd09ll");//设置返回的定位结果坐标系
                mOption.setScanSpan(1000);//设置发起定位请求的间隔(ms)
                mOption.setIsNeedAddress(true);//需要地址信息
                mOption.setOpenGps(true);//使用gps
                mOption.setLocationNotify(true);//GPS有效时输出GPS结果
                mOption.setIsNeedLocationDescribe(true);//需要位置语义化结果
                mOption.setIsNeedLocationPoiList(true);//需要POI结果
                mOption.setIgnoreKillProcess(false);//stop时杀死定位服务进程
                mOption.SetIgnoreCacheException(false);//收集CRASH信息
                mOption.setEnableSimulateGps(false);//过滤gps仿真结果
            }
            return mOption;
        }

        /**
         * Does nothing when the client is already started, so repeated calls never restart it.
         */
        public void start(){
            synchronized (objLock) {
                if(client != null && !client.isStarted()){
                    client.start();
                }
            }
        }

        public void stop(){
            synchronized (objLock) {
                if(client != null){
                    client.stop();
                }
            }
        }

    }
    /**
     * Set in onCreate and read through getAppContext. It is null until then.
     */
    private static MyApplication sApp;
    public static ImageOptions sImageOptions;
    public static ImageOptions sW60_H60_Circle_ImageOptions;
    /**
     * Keyed by the dp size as "w-h", for example "60-60", and never cleared, so each distinct size
     * is built once for the life of the process.
     */
    private static Map<String, ImageOptions> sImageOptionsMap = new HashMap<>();
    private LocalBroadcastManager mLocalBroadcastManager;

    public static MyApplication getAppContext() {
        return sApp;
    }

    /**
     * Obtained lazily from sApp on the first call and reused afterwards.
     */
    public LocalBroadcastManager getLocalBroadcastManager() {
        if (mLocalBroadcastManager == null) {
            mLocalBroadcastManager = LocalBroadcastManager.getInstance(sApp);
        }

        return mLocalBroadcastManager;
    }

    @Override
    public void onCreate() {
        // Statistics are configured before super.onCreate and before sApp is assigned.
        StatService.setDebugOn(false);
        StatService.setAppKey("YOUR_BAIDU_STAT_APP_KEY"); // AppKey是在百度统计管理中添加产品得来的，非百度开发者中心获得的AppID，
        //若Appkey错误，应用统计分析功能将无法收到数据
        StatService.setStartType(true);
        StatService.autoTrace(this);
        super.onCreate();
        // Passes a tag and a report URL to the crash handler before the other SDKs are
        // initialised.
        MyUncaughtExceptionHandler.getInstance().init(this, "app", "http://app.village.example/index.php/api/Fedback/androidbug");
        sApp = this;
        x.Ext.init(this);
        x.Ext.setDebug(false);
        JPushInterface.init(this);
        SDKInitializer.initialize(this);
        // AccountUtils must be initialised before getAccount is queried a few lines below.
        AccountUtils.init();
        initImageOptions();

        // The alias is the account token with sequence 0, and it is set only when a stored account
        // exists.
        if (AccountUtils.getAccount() != null) {
            JPushInterface.setAlias(this, 0, AccountUtils.getAccount().getToken());
        }

        // The service is held only in this local variable and starts updates with the default
        // option. setLocationOption also records that default as DIYoption.
        LocationService locationService = new LocationService(this);
        locationService.setLocationOption(locationService.getDefaultLocationClientOption());
        locationService.start();

    }

    /**
     * General preset: crops to center with a 3 dp corner radius and shows default_bg while loading
     * and on failure.
     */
    private void initImageOptions() {
        sImageOptions = new ImageOptions.Builder()
                .setSize(-1, -1)
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(3))
                .setLoadingDrawableId(R.drawable.default_bg)
                .setFailureDrawableId(R.drawable.default_bg)
                .build();

        // A 60x60 dp circular preset that uses the logo drawable as both the loading and the
        // failure image.
        sW60_H60_Circle_ImageOptions = new ImageOptions.Builder()
                .setCircular(true)
                .setSize(DensityUtil.dip2px(60), DensityUtil.dip2px(60))
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setFailureDrawableId(R.drawable.logo)
                .setLoadingDrawableId(R.drawable.logo)
                .build();
    }

    /**
     * w and h are in dp and converted to pixels. The options also use a 5 dp radius and logo
     * placeholders. A first call with (100, 80) builds the options and stores them under "100-80",
     * and later calls with the same pair return that cached instance.
     */
    public static ImageOptions getImageOptions(int w, int h) {
        String key = w + "-" + h;
        if (sImageOptionsMap.containsKey(key)) {
            return sImageOptionsMap.get(key);
        }

        ImageOptions o = new ImageOptions.Builder()
                .setSize(DensityUtil.dip2px(w), DensityUtil.dip2px(h))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.CENTER_CROP)
                .setRadius(DensityUtil.dip2px(5))
                .setFailureDrawableId(R.drawable.logo)
                .setLoadingDrawableId(R.drawable.logo)
                .build();
        sImageOptionsMap.put(key, o);
        return o;
    }
}
