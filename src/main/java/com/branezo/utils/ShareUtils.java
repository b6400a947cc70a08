/*
 * Packs a link, title, summary and image URL into an Intent with action Constants.SHARE_KEY and
 * sends it through the broadcast manager that MyApplication's context returns.
 */
package com.branezo.utils;

import android.content.Intent;

import com.branezo.MyApplication;
import com.branezo.thirdpartyutils.tencent.Constants;

public class ShareUtils {
    public static void share(String url,String title,String desc,String img){
        // Receivers read the extras under the keys share_url, title, summary and pic_url.
        Intent intent=new Intent(Constants.SHARE_KEY);
        intent.putExtra("share_url",url);
        intent.putExtra("title",title);
        intent.putExtra("summary",desc);
        intent.putExtra("pic_url",img);
        MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
    }
}
