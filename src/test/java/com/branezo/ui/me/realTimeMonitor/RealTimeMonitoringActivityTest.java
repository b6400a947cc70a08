/*
 * Tests the camera list and its stream screen without a login. The list activity is built and the
 * two names drawn from the asset data are checked. Tapping the second row records the intent it
 * started, and the web view activity is built with that intent. The test then checks the web
 * view's title and the last URL it loaded.
 */
package com.branezo.ui.me.realTimeMonitor;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.TextView;

import com.branezo.R;
import com.branezo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RealTimeMonitoringActivityTest {

    /** J80: the list names each camera of assets/monitoringListData.json; a tap opens the web view on its monitoringUrlPath. */
    @Test
    public void cameraListOpensStream() throws Exception {
        RealTimeMonitoringActivity list = Robolectric.buildActivity(RealTimeMonitoringActivity.class).setup().get();
        RecyclerView cameras = list.findViewById(R.id.recycler);
        // The asset file lists exactly two cameras.
        assertEquals(2, cameras.getAdapter().getItemCount());
        assertEquals("1号大棚", ((TextView) cameras.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2号大棚", ((TextView) cameras.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());

        TestSupport.click(cameras.getChildAt(1));
        // Robolectric only records the started intent, so the stream activity is built here from
        // it by hand.
        Intent open = TestSupport.started(list, RealTimeMonitorWebViewActivity.class);
        RealTimeMonitorWebViewActivity stream = Robolectric.buildActivity(RealTimeMonitorWebViewActivity.class, open).setup().get();
        assertEquals("2号大棚", ((TextView) stream.findViewById(R.id.title)).getText().toString());
        WebView web = stream.findViewById(R.id.webView);
        assertEquals("http://monitor.example/live/2", shadowOf(web).getLastLoadedUrl());
    }
}
