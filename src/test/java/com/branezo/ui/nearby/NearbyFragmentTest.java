package com.branezo.ui.nearby;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NearbyFragmentTest {
    private static final LatLngBounds WORLD = new LatLngBounds(new LatLng(90, 180), new LatLng(-90, -180));

    @After
    public void tearDown() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
    }

    /** J75: the map centres on the fix, loads the items in view, shows a marker's info window, and reloads after a pan. */
    @Test
    public void mapShowsItemsInViewAndReloadsAfterPan() throws Exception {
        MapView map = openNearby();
        BaiduMap baiduMap = map.getMap();
        assertEquals(34.77, NearbyFragment.sCurrentLat, 1e-9);
        assertEquals(113.68, NearbyFragment.sCurrentLon, 1e-9);
        assertEquals("河南省郑州市金水区花园路", NearbyFragment.sCurrentAddress);
        assertEquals(18f, baiduMap.getMapStatus().zoom, 0);
        assertEquals(34.77, baiduMap.getMapStatus().target.latitude, 1e-9);
        TestSupport.await(() -> markers(baiduMap).size() == 3);
        assertEquals(new TreeSet<>(Arrays.asList("34.7695,113.6792", "34.77,113.68", "34.7704,113.6807")), markers(baiduMap));

        // Tap the marker standing at the centre, once its picture for the info window has loaded too.
        Thread.sleep(300);
        TestSupport.await(() -> true);
        touch(map, MotionEvent.ACTION_DOWN, map.getWidth() / 2f, map.getHeight() / 2f - 10);
        touch(map, MotionEvent.ACTION_UP, map.getWidth() / 2f, map.getHeight() / 2f - 10);
        TextView title = map.findViewById(R.id.title);
        assertEquals("花园路种植户老王", title.getText().toString());
        assertNotNull(((ImageView) map.findViewById(R.id.image)).getDrawable());

        // Drag the map down 300 px: the view moves about 300 m north.
        touch(map, MotionEvent.ACTION_DOWN, 100, 10);
        touch(map, MotionEvent.ACTION_MOVE, 100, 160);
        touch(map, MotionEvent.ACTION_UP, 100, 310);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        TestSupport.await(() -> markers(baiduMap).equals(new TreeSet<>(Collections.singleton("34.7732,113.68"))));
    }

    /** J75 rule: at a fix set by the JVM properties only the item inside the view shows, none of those outside. */
    @Test
    public void onlyItemsInsideTheViewShow() throws Exception {
        System.setProperty("baidu.location.lat", "34.719");
        System.setProperty("baidu.location.lng", "113.976");
        BaiduMap baiduMap = openNearby().getMap();
        TestSupport.await(() -> !markers(baiduMap).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(500);
        TestSupport.await(() -> true);
        assertEquals(new TreeSet<>(Collections.singleton("34.719,113.976")), markers(baiduMap));
    }

    private static MapView openNearby() throws Exception {
        TestSupport.server();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.click(activity.findViewById(R.id.tab_nearby));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MapView map = activity.getSupportFragmentManager().findFragmentByTag("nearby").getView().findViewById(R.id.map);
        TestSupport.await(() -> map.getWidth() > 0);
        return map;
    }

    private static Set<String> markers(BaiduMap map) {
        Set<String> set = new TreeSet<>();
        for (Marker m : map.getMarkersInBounds(WORLD)) {
            set.add(m.getPosition().latitude + "," + m.getPosition().longitude);
        }
        return set;
    }

    private static void touch(MapView map, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
