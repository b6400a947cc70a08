package com.branezo.ui.nearby;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {
    /** J75: the map centres on the fix and shows the items in view; a marker tap shows its info window, also after a
     * location fix has reloaded the items; a pan hides the window and shows the new view's items. */
    @Test
    @SuppressWarnings("unchecked")
    public void mapShowsItemsInViewAndReloadsAfterPan() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(activity.findViewById(R.id.tab_nearby));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        NearbyFragment fragment = (NearbyFragment) activity.getSupportFragmentManager().findFragmentByTag("nearby");
        MapView map = fragment.getView().findViewById(R.id.map);
        BaiduMap baiduMap = map.getMap();
        Field field = NearbyFragment.class.getDeclaredField("mMapMarkerState");
        field.setAccessible(true);
        Map<Marker, NearbyFragment.MarkerState> state = (Map<Marker, NearbyFragment.MarkerState>) field.get(fragment);
        assertEquals(34.77, NearbyFragment.sCurrentLat, 1e-9);
        assertEquals(113.68, NearbyFragment.sCurrentLon, 1e-9);
        assertEquals("河南省郑州市金水区花园路", NearbyFragment.sCurrentAddress);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);
        assertEquals(34.77, baiduMap.getMapStatus().target.latitude, 1e-9);

        // Tap the marker standing at the centre, once its picture for the info window has loaded too.
        TestSupport.await(() -> map.getWidth() > 0 && marker(state, "花园路种植户老王") != null);
        Marker first = marker(state, "花园路种植户老王");
        tap(map, 0, -10);
        assertEquals("花园路种植户老王", ((TextView) map.findViewById(R.id.title)).getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.image)).getDrawable());

        // The next location fix reloads the items; then the marker 73 px left of and 56 px below the centre is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await(() -> !state.containsKey(first) && marker(state, "李四的番茄大棚") != null);
        Marker second = marker(state, "李四的番茄大棚");
        tap(map, -73, 45);
        assertEquals("李四的番茄大棚", ((TextView) map.findViewById(R.id.title)).getText().toString());

        // After another reload, drag the map down 300 px: the view moves about 300 m north.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TestSupport.await(() -> !state.containsKey(second));
        TestSupport.drag(map, 300);
        assertNull(map.findViewById(R.id.title));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.await(() -> marker(state, "北郊小麦示范田") != null);
        tap(map, 0, -66);
        assertEquals("北郊小麦示范田", ((TextView) map.findViewById(R.id.title)).getText().toString());
    }

    /** J75: once the app's screen is destroyed, the map's location client gives no more fixes. */
    @Test
    public void destroyedMapTakesNoMoreFixes() throws Exception {
        destroyedNearby();
        System.setProperty("baidu.location.lat", "35.5");
        try {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        } finally {
            System.clearProperty("baidu.location.lat");
        }
        assertEquals(34.77, NearbyFragment.sCurrentLat, 1e-9);
    }

    /** J15: once the app's screen is destroyed, remove_red_dot no longer reaches the map's old view. */
    @Test
    public void destroyedMapViewGetsNoRedDotBroadcast() throws Exception {
        View dot = destroyedNearby().findViewById(R.id.right).findViewById(R.id.red_dot);
        MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(new Intent("remove_red_dot"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
    }

    /** Opens the map tab after the first fix, shows its red dot, then destroys MainActivity; returns the map's view. */
    private static View destroyedNearby() throws Exception {
        TestSupport.server();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.click(controller.get().findViewById(R.id.tab_nearby));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(34.77, NearbyFragment.sCurrentLat, 1e-9);
        View root = controller.get().getSupportFragmentManager().findFragmentByTag("nearby").getView();
        root.findViewById(R.id.right).findViewById(R.id.red_dot).setVisibility(View.VISIBLE);
        controller.pause().stop().destroy();
        return root;
    }

    /** The fragment's marker of the named item, once the picture its info window shows has loaded; else null. */
    private static Marker marker(Map<Marker, NearbyFragment.MarkerState> state, String name) {
        for (Map.Entry<Marker, NearbyFragment.MarkerState> e : state.entrySet()) {
            if (e.getValue().bean.getName().equals(name) && e.getValue().bean.getDrawable() != null) return e.getKey();
        }
        return null;
    }

    /** Taps the map dx, dy pixels from its centre. */
    private static void tap(MapView map, float dx, float dy) {
        float x = map.getWidth() / 2f + dx, y = map.getHeight() / 2f + dy;
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
