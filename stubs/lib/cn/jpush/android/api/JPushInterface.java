// Stand-in for JPush's JPushInterface: no push service here; keeps the alias and the stopped flag.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
    private static String sAlias;
    private static boolean sStopped;

    public static void init(Context context) {
    }

    public static void setAlias(Context context, int sequence, String alias) {
        sAlias = alias;
    }

    public static void stopPush(Context context) {
        sStopped = true;
    }

    public static void resumePush(Context context) {
        sStopped = false;
    }

    public static boolean isPushStopped(Context context) {
        return sStopped;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
