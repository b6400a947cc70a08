/*
 * Shows a Baidu map centred on the device's location and draws nearby items, fetched for the
 * visible map bounds, as markers made from a rendered avatar layout. Each location fix is written
 * to static fields and pushed to the map; the first fix also zooms in. Every fix requests items
 * for the current bounds. Pans and zooms request them again through a debounced handler message,
 * and both paths share mCallback, which replaces all markers together with their entries in
 * mMapMarkerState. Tapping a marker opens an info window built from the bean stored for it, while
 * the title bar opens the drawer, a management screen, sharing, or re-centres on the user.
 */
package com.branezo.ui.nearby;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BingChongHaiHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class NearbyFragment extends BaseFragment implements BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = "NearbyFragment";
    /**
     * Message code that makes mHandler request items for mBounds; it is removed and re-sent so
     * that rapid map changes collapse into one request.
     */
    private static final int MSG_GET_OVERLAY = 100;
    @ViewInject(R.id.title)
    TextView mTVTitle;
    private MapView mMapView;
    private BaiduMap mBaiduMap;
    private LocationClient mLocClient;
    private BroadcastReceiver mRedDotReceiver;

    // 定位相关
    private MyLocationData mLocData;
    /**
     * Set to FOLLOWING by the locate button and returned to NORMAL one second later.
     */
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private float mZoom;
    /**
     * Last known visible map bounds, set by the location listener and by onMapStatusChangeFinish
     * and read when a request is built; it is null until one of those has run.
     */
    private LatLngBounds mBounds;
    /**
     * Marker whose info window is open, or null; it is reset whenever the map stops moving or a
     * new response replaces the markers.
     */
    private Marker mCurMarker;

    /**
     * Latest fix, exposed statically for other classes; sCurrentAddress keeps its previous value
     * when a fix carries no address.
     */
    public static double sCurrentLat;
    public static double sCurrentLon;
    public static String sCurrentAddress = "";
    final String[] permissionNames = new String[]{
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * A Handler built with no looper argument uses the looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == MSG_GET_OVERLAY) {
                // The bounds are sent as strings in the order northeast latitude, northeast
                // longitude, southwest latitude, southwest longitude, and the reply goes to
                // mCallback.
                BingChongHaiHttpDao.getInstance().getMap(mBounds.northeast.latitude + "", mBounds.northeast.longitude + "", mBounds.southwest.latitude + "", mBounds.southwest.longitude + "", mCallback);
            }
        }
    };
    private int mCurPage = 1;

    /**
     * xUtils binds clicks on these four view ids to this method.
     */
    @Event({R.id.back, R.id.right,R.id.right1, R.id.locate})
    private void onTitleBarMenu(View view) {
        switch (view.getId()) {
            case R.id.back:
                MainActivity.sMainActivity.openDrawer();
                break;
            case R.id.right:
                startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));
                // The receiver registered in onCreateView hides the red dot on the right button
                // when this broadcast arrives.
                Intent intent = new Intent("remove_red_dot");
                MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                break;
            case R.id.right1:
                MainActivity.share("","","","");
                break;
            case R.id.locate:
                // FOLLOWING snaps the map to the user's position, and overlook(0) removes any
                // tilt.
                mCurrentMode = MyLocationConfiguration.LocationMode.FOLLOWING;
                mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                        mCurrentMode, true, null));
                MapStatus.Builder builder1 = new MapStatus.Builder();
                builder1.overlook(0);
                mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                // After 1000 ms the mode returns to NORMAL, so the user can pan away again without
                // the map following the location.
                view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
                        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(
                                mCurrentMode, true, null));
                        MapStatus.Builder builder1 = new MapStatus.Builder();
                        builder1.overlook(0);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder1.build()));
                    }
                }, 1000);
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View root = super.onCreateView(inflater, container, savedInstanceState);
        mMapView = root.findViewById(R.id.map);
        mMapView.onSaveInstanceState(savedInstanceState);
        // initView must run before initMap, because initView obtains mBaiduMap and initMap uses it
        // straight away.
        setPermission();
        initView();
        initMap();


       // The receiver captures root to reach the red dot view inside the right button; it is
       // unregistered in onDestroyView.
       IntentFilter filter = new IntentFilter("remove_red_dot");
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mRedDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                root.findViewById(R.id.right).findViewById(R.id.red_dot).setVisibility(View.GONE);
            }
        },filter);
        return root;
    }

    @Override
    public void onDestroyView() {
        // The location client and the receiver were made with this view; neither may outlive it.
        mLocClient.stop();
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mRedDotReceiver);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The map view is destroyed here in onDestroy, while the location client and the receiver
        // are released earlier, in onDestroyView.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    /**
     * 权限
     */

    private void setPermission() {
        // Permissions are requested only when the storage and location groups are not both
        // granted. A denial is only logged, and location setup in initMap goes ahead either way.
        if (!PermissionUtils.isGranted(Manifest.permission_group.STORAGE, Manifest.permission_group.LOCATION)) {
            PermissionUtils.permission(Manifest.permission_group.STORAGE, Manifest.permission_group.LOCATION)
                    .rationale(new PermissionUtils.OnRationaleListener() {
                        @Override
                        public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                            LogUtils.d(TAG, "rationale: " + shouldRequest.toString());
                        }
                    })
                    .callback(new PermissionUtils.FullCallback() {
                        @Override
                        public void onGranted(List<String> permissionsGranted) {
                            LogUtils.d("onGranted" + permissionNames.toString());
                            // The map SDK is initialized here only after a grant made through this
                            // request.
                            SDKInitializer.initialize(getContext());
                        }

                        @Override
                        public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                            LogUtils.d("onDenied", permissionsDeniedForever.toArray(), permissionsDenied.toString());
                        }
                    })
                    .request();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    private void initView() {
        mTVTitle.setText("附近");
        // The map object is fetched from the MapView only while the field is still null.
        if (mBaiduMap == null) mBaiduMap = mMapView.getMap();
    }

    private void initMap() {
        // The my-location layer must be enabled for setMyLocationData to draw the user's position.
        mBaiduMap.setMyLocationEnabled(true);
        mLocClient = new LocationClient(getActivity());
        mLocClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                // Callbacks that arrive without a location, or after mMapView is null, are
                // ignored.
                if (location != null && mMapView != null) {
                    sCurrentLat = location.getLatitude();
                    sCurrentLon = location.getLongitude();
                    // The bounds are read before the first-fix animation starts, so the first
                    // request covers the view as it was before zooming in.
                    mBounds = mBaiduMap.getMapStatus().bound;
                    if (location.getAddrStr() != null) {
                        sCurrentAddress = location.getAddrStr();
                    }
                    mLocData = new MyLocationData.Builder()
                            .accuracy(location.getRadius())
                            .direction(mCurrentDirection).latitude(location.getLatitude())
                            .longitude(location.getLongitude()).build();
                    mBaiduMap.setMyLocationData(mLocData);
                    // Runs once: it centres on the fix at zoom 18 and drops any markers that
                    // existed before it.
                    if (isFirstLoc) {
                        isFirstLoc = false;
                        LatLng ll = new LatLng(location.getLatitude(),
                                location.getLongitude());
                        MapStatus.Builder builder = new MapStatus.Builder();
                        builder.target(ll).zoom(18.0f);
                        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                        // Markers placed before this fix go off the map with their state.
                        for (Marker marker : mMapMarkerState.keySet()) {
                            marker.remove();
                        }
                        mMapMarkerState.clear();
                        mCurMarker = null;
                    }
                    // A request goes out on every fix, which with the 1000 ms scan span of
                    // getDefaultLocationClientOption means roughly once a second.
                    BingChongHaiHttpDao.getInstance().getMap(mBounds.northeast.latitude + "", mBounds.northeast.longitude + "", mBounds.southwest.latitude + "", mBounds.southwest.longitude + "", mCallback);

                }
            }
        });

        LocationClientOption option = getDefaultLocationClientOption();
        mLocClient.setLocOption(option);
        mLocClient.start();

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Tapping the selected marker again returns false, leaving the click to the map's
                // default handling, and keeps the open window.
                if (mCurMarker == marker) {
                    return false;
                }
                mBaiduMap.hideInfoWindow();
                if (mCurMarker != null) {
                    // The previous marker gets its normal icon back. Its state entry must exist,
                    // which holds because markers enter the map only through setOverlay, which
                    // also stores their state.
                    mCurMarker.setIcon(mMapMarkerState.get(mCurMarker).normal);
                    mCurMarker = null;
                }
                mCurMarker = marker;
                MapStatus.Builder builder = new MapStatus.Builder();
                mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
                final View view = LayoutInflater.from(getContext()).inflate(R.layout.nearby_popwindow, null);
                ImageView imageView = view.findViewById(R.id.image);
                TextView title = view.findViewById(R.id.title);
                TextView info = view.findViewById(R.id.info);
                // The bean saved by setOverlay supplies the title and image. The image may still
                // be null if the second avatar load in setOverlay has not finished yet.
                final MapBean.Bean bean = mMapMarkerState.get(marker).bean;
                title.setText(bean.getName());
                imageView.setImageDrawable(bean.getDrawable());
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mBaiduMap.hideInfoWindow();
                    }
                });
                LatLng ll = marker.getPosition();
                // The negative offset of 67 dp lifts the window above the marker's anchor point.
                InfoWindow infoWindow = new InfoWindow(view, ll, -DensityUtil.dip2px(67));
                mBaiduMap.showInfoWindow(infoWindow);

                // Returning true consumes the tap.
                return true;
            }
        });
        mBaiduMap.setOnMapStatusChangeListener(this);
    }

    /**
     * Image options for the first avatar load: a 55 dp circle with a grey placeholder while
     * loading and on failure.
     */
    private ImageOptions mImageOptionsSel = new ImageOptions.Builder()
            .setCircular(true)
            .setSize(DensityUtil.dip2px(55), DensityUtil.dip2px(55))
            .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
            .setLoadingDrawable(new ColorDrawable(Color.parseColor("#c6c5c5")))
            .setFailureDrawable(new ColorDrawable(Color.parseColor("#c6c5c5")))
            .build();
    private int mCurrentDirection = 0;
    boolean isFirstLoc = true;
    /**
     * Maps each marker on the map to its icons and bean; markers and entries are removed together
     * so lookups by marker never miss.
     */
    private Map<Marker, MarkerState> mMapMarkerState = new HashMap<>();

    /**
     * Holds the marker's icon descriptors; select stays null when no selected bitmap is given, as
     * in setOverlay.
     */
    class MarkerState {
        public MarkerState(Bitmap normal, Bitmap select) {
            this.normal = BitmapDescriptorFactory.fromBitmap(normal);
            if (select != null) {
                this.select = BitmapDescriptorFactory.fromBitmap(select);
            }
        }

        BitmapDescriptor normal, select;
        MapBean.Bean bean;
    }

    /**
     * Loads the avatar image and, once it succeeds, renders the overlay layout into a bitmap and
     * adds it as a marker at lat, lon. If the load gives no drawable, no marker is added. A second
     * load into avatar saves the drawable on the bean for the info window.
     */
    public void setOverlay(final MapBean.Bean bean, final double lat, final double lon) {
        final View overlay = LayoutInflater.from(getContext()).inflate(R.layout.overlay_item, null);
        final View itemSel = overlay.findViewById(R.id.item_view_sel);
        final View item = overlay.findViewById(R.id.item_view);
        ImageView avatarSel = overlay.findViewById(R.id.avatar_sel);
        final ImageView avatar = overlay.findViewById(R.id.avatar);
        x.image().bind(avatarSel, bean.getImage(), mImageOptionsSel, new HttpCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable result) {
                if (result == null) return;
                avatar.setImageDrawable(result);
                itemSel.setVisibility(View.GONE);
                item.setVisibility(View.VISIBLE);
                // The layout is not attached to any window, so getViewBitmap measures and lays it
                // out itself before drawing it.
                Bitmap bm = getViewBitmap(overlay);
                MarkerState markerState = new MarkerState(bm, null);
                markerState.bean = bean;
                LatLng ll = new LatLng(lat, lon);
                OverlayOptions options = new MarkerOptions()
                        .position(ll)
                        .icon(markerState.normal)
                        .zIndex(0);
                ((MarkerOptions) options).animateType(MarkerOptions.MarkerAnimateType.grow);
                Marker marker = (Marker) mBaiduMap.addOverlay(options);
                // The state is registered under the returned marker so click and reset handlers
                // can find its icon and bean.
                mMapMarkerState.put(marker, markerState);
                x.image().bind(avatar, bean.getImage(), new HttpCallback<Drawable>() {
                    @Override
                    public void onSuccess(Drawable result) {
                        if (result == null) return;
                        bean.setDrawable(result);
                    }
                });
            }
        });
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural size. It is then laid out at the
     * origin and drawn into the drawing cache, which is turned into the returned bitmap.
     */
    private Bitmap getViewBitmap(View addViewContent) {
        addViewContent.setDrawingCacheEnabled(true);
        addViewContent.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        addViewContent.layout(0, 0, addViewContent.getMeasuredWidth(),
                addViewContent.getMeasuredHeight());
        addViewContent.buildDrawingCache();
        Bitmap cacheBitmap = addViewContent.getDrawingCache();
        return Bitmap.createBitmap(cacheBitmap);
    }

    /**
     * Builds the location options: high accuracy with GPS, bd09ll coordinates to match the Baidu
     * map, a fix every 1000 ms, and address, description and nearby POI data in each result.
     */
    public LocationClientOption getDefaultLocationClientOption() {
        LocationClientOption mOption = new LocationClientOption();
        //可选，设置定位模式，默认高精度LocationMode.Hight_Accuracy：高精度；
        // LocationMode. Battery_Saving：低功耗；LocationMode. Device_Sensors：仅使用设备；
        mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

        //可选，设置返回经纬度坐标类型，默认gcj02
        //gcj02：国测局坐标；
        //bd09ll：百度经纬度坐标；
        //bd09：百度墨卡托坐标；
        //海外地区定位，无需设置坐标类型，统一返回wgs84类型坐标
        mOption.setCoorType("bd09ll");

        //可选，设置发起定位请求的间隔，int类型，单位ms
        //如果设置为0，则代表单次定位，即仅定位一次，默认为0
        //如果设置非0，需设置1000ms以上才有效
        mOption.setScanSpan(1000);

        //需要返回地址信息
        mOption.setIsNeedAddress(true);

        //可选，设置是否使用gps，默认false
        //使用高精度和仅用设备两种定位模式的，参数必须设置为true
        mOption.setOpenGps(true);

        //可选，设置是否当GPS有效时按照1S/1次频率输出GPS结果，默认false
        mOption.setLocationNotify(true);

        //需要返回位置语义化描述和周边POI
        mOption.setIsNeedLocationDescribe(true);
        mOption.setIsNeedLocationPoiList(true);

        //可选，定位SDK内部是一个service，并放到了独立进程。
        //设置是否在stop的时候杀死这个进程，默认（建议）不杀死，即setIgnoreKillProcess(true)
        mOption.setIgnoreKillProcess(false);

        //可选，设置是否收集Crash信息，默认收集，即参数为false
        mOption.SetIgnoreCacheException(false);

        //不允许模拟GPS结果
        mOption.setEnableSimulateGps(false);

        return mOption;
    }
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        float zoom = mapStatus.zoom;
        float zoomDiff = Math.abs(zoom - mZoom);
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        // When a pan or zoom ends, the selection and the info window are cleared and the new
        // bounds are stored. Then any pending request is cancelled and a new one is posted 100 ms
        // later. Any exception in this block is swallowed.
        try {
            if (mCurMarker != null) {
                mCurMarker.setIcon(mMapMarkerState.get(mCurMarker).normal);
                mCurMarker = null;
            }
            mBaiduMap.hideInfoWindow();
            mBounds = mapStatus.bound;
            mHandler.removeMessages(MSG_GET_OVERLAY);
            Message message = Message.obtain();
            message.what = MSG_GET_OVERLAY;
            mHandler.sendMessageDelayed(message, 100);
        } catch (Exception e) {
        }
    }
    /**
     * Shared by the location listener and the debounced handler. A null result is ignored, and a
     * code other than 200 shows the server message and leaves the current markers in place.
     */
    private HttpCallback<MapBean> mCallback = new HttpCallback<MapBean>() {
        @Override
        public void onSuccess(MapBean result) {
            if (result == null) return;
            if (result.getCode() != 200) {
                ToastUtils.showShort(result.getMessage());
                return;
            }
            // Each marker is taken off the map before the state map is cleared and the current marker
            // forgotten, so every successful response fully replaces the shown markers.
            for (Iterator<Marker> iterator = mMapMarkerState.keySet().iterator(); iterator.hasNext(); ) {
                Marker marker = iterator.next();
                marker.remove();
            }
            mMapMarkerState.clear();
            mCurMarker = null;
            // Each bean becomes a marker only once its avatar image finishes loading, so markers
            // appear one after another rather than all at once.
            for (MapBean.Bean bean : result.getData()) {
                setOverlay(bean, bean.getLat(), bean.getLng());
            }
        }
    };
    @Override
    protected int getLayoutId() {
        return R.layout.nearby_fragment;
    }

    @Override
    protected void onViewInited(View rootView) {

    }
}
