// Stand-in for Baidu Map's SDKInitializer: remembers the context for BMapManager.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context context) {
        BMapManager.sContext = context.getApplicationContext();
    }
}
