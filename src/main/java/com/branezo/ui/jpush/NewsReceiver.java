/*
 * Handles the broadcasts whose actions start with "cn.jpush.android.intent." and logs the action
 * and extras of each one through printBundle. The only action that does more than log is an opened
 * notification. It starts XinxiGuanliActivity with the push extras, or ChartListActivity when the
 * EXTRA JSON has type "6". Registration, custom message, notification received, rich push callback
 * and connection change are only logged. Any other action is logged as unhandled.
 */
package com.branezo.ui.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class NewsReceiver extends BroadcastReceiver {
    /**
     * Shared tag for every log line written by the receiver and by printBundle.
     */
    private static final String TAG = "JPushNewsReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The extras are read once here and used by every branch below, and by the log line that
        // dumps them.
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[NewsReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        // The constant string is compared first, so an intent with a null action matches no branch
        // and reaches the unhandled-action log instead of throwing.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[NewsReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[NewsReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[NewsReceiver] 接收到推送下来的通知");
            // Bundle.getInt returns 0 when the key is absent, so a missing id is logged as 0.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[NewsReceiver] 接收到推送下来的通知的ID: " + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[NewsReceiver] 用户点击打开了通知");
            // This is the default target. It receives all of the push bundle's extras, so the
            // activity can read the same keys this receiver saw.
            Intent openIntent = new Intent(context, XinxiGuanliActivity.class);
            //打开自定义的Activity
            openIntent.putExtras(bundle);
            try {
                // EXTRA must be a JSON object with string keys "type" and "content". For example
                // {"type":"6","content":"12"} opens ChartListActivity with aplant_gr_id "12". Any
                // other type keeps the default XinxiGuanliActivity intent.
                String extra = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject json = new JSONObject(extra);
                String type = json.getString("type");
                String content = json.getString("content");
                if (type.equals("6")) {
                    // The replacement intent is new, so the push extras copied onto the default
                    // intent are not carried to ChartListActivity; only aplant_gr_id is set.
                    openIntent = new Intent(context, ChartListActivity.class);
                    openIntent.putExtra("aplant_gr_id", content);
                }
            } catch (JSONException e) {
                // When the JSON cannot be parsed or a key is missing, the default intent built
                // above is still started.
                Log.e(TAG, "Get message extra JSON error!");
            }
            // A receiver's context is not an Activity, so NEW_TASK is needed to start one from
            // here. CLEAR_TOP drops any activities above an existing instance of the target in its
            // task.
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(openIntent);

        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[NewsReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is missing.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[NewsReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[NewsReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // A null bundle is printed as the text "null" instead of being iterated.
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            // Notification id and connection state are stored as int and boolean, so they are read
            // with the matching typed getters. Other keys are read as strings.
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                // An empty EXTRA string adds no line to the output and only logs an info message.
                if (bundle.getString("cn.jpush.android.EXTRA").isEmpty()) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    // Adds one line per JSON key. For {"type":"6"} that gives
                    // "key:cn.jpush.android.EXTRA, value: [type - 6]".
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        Log.d(TAG, "[NewsReceiver] onReceive - " + myKey + ", extras: " + bundle);
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        // Each entry starts with a newline, so the result begins with "\n" unless no entry is
        // added.
        return sb.toString();
    }
}
