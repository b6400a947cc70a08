/*
 * Sends WeChat login and share requests through a newly created, registered IWXAPI. login asks for
 * the user-info scope with a fixed state. shareToWX turns a Bundle into a video or web-page
 * message, takes the chat or timeline choice from a single integer, and can fetch a thumbnail over
 * HTTP before sending.
 */
package com.branezo.thirdpartyutils.tencent;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 微信登录与分享
 */
public class WXUtils {

    /**
     * Builds and registers a new API object on every call rather than caching one, so registration
     * always happens before the request is sent.
     */
    private static IWXAPI getApi(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constants.WX_APP_ID, true);
        api.registerApp(Constants.WX_APP_ID);
        return api;
    }

    /**
     * The state must match the one WXEntryActivity compares.
     */
    public static void login(Activity activity) {
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_branezo_login";
        getApi(activity).sendReq(req);
    }

    /**
     * req_type: 0 video / 2 web page to a chat, 1 video / 3 web page to the timeline.
     * Keys: title, summary, target_url, image_url (fetched and sent as the thumbnail).
     */
    public static void shareToWX(final Context context, Bundle params) {
        // A missing req_type reads as 0, which means a video shared to a chat.
        int type = params.getInt("req_type");
        final WXMediaMessage msg;
        // How req_type is read: values below 2 pick video and 2 or more pick a web page, while odd
        // or even picks the scene. For example, 3 is a web page (3 >= 2) on the timeline (3 % 2 ==
        // 1).
        if (type < 2) {
            WXVideoObject video = new WXVideoObject();
            video.videoUrl = params.getString("target_url");
            msg = new WXMediaMessage(video);
        } else {
            msg = new WXMediaMessage(new WXWebpageObject(params.getString("target_url")));
        }
        msg.title = params.getString("title");
        msg.description = params.getString("summary");

        final SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = type % 2 == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        String imageUrl = params.getString("image_url");
        if (TextUtils.isEmpty(imageUrl)) {
            getApi(context).sendReq(req);
            return;
        }
        // The picture is fetched first; the message goes out with or without it.
        x.http().get(new RequestParams(imageUrl), new Callback.CommonCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] result) {
                // decodeByteArray returns null for bytes that are not an image, and then the
                // message gets no thumbnail. A decoded picture is scaled to 120 by 120 pixels.
                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                if (bitmap != null) {
                    msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 120, 120, true));
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // xUtils calls onFinished after onSuccess, onError or onCancelled, so any
                // thumbnail is already on msg when req is sent.
                getApi(context).sendReq(req);
            }
        });
    }
}
