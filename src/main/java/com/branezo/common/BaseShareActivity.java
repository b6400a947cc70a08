/*
 * Activity base that shows a share popup when a local broadcast with the Constants.SHARE_KEY
 * action arrives while it is resumed. The receiver copies share fields from the intent extras.
 * Each popup button builds a Bundle from those fields for WeChat, QQ or Qzone and then dismisses
 * the popup. QQ and Qzone results come back through onActivityResult and go to listeners that show
 * a toast. The receiver is registered in onResume and removed in onPause, so broadcasts sent while
 * paused are not handled. The static share method substitutes default values when all its
 * arguments are empty.
 */
package com.branezo.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.thirdpartyutils.tencent.Constants;
import com.branezo.thirdpartyutils.tencent.QQUtils;
import com.branezo.thirdpartyutils.tencent.WXUtils;
import com.branezo.utils.ShareUtils;
import com.branezo.view.SharePopupWindow;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

public class BaseShareActivity extends CommonFragmentActivity {
    /**
     * This field hides BaseActivity's field of the same name, so code in this class uses the
     * dialog created in this class's onCreate.
     */
    protected ProgressDialog mProgressDialog;
    private SharePopupWindow mSharePopupWindow;
    protected String mShareTitle;
    protected String mShareSummary;
    protected String mShareImageUrl;
    protected String mShareTargetUrl;
    /**
     * Selects req_type for WeChat: 1 for a timeline video and 3 otherwise, 0 for a chat video and
     * 2 otherwise.
     */
    protected boolean mVideo;
    protected View.OnClickListener mShareToWxTimelineClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle params = new Bundle();
            if (mVideo) {
                params.putInt("req_type", 1);
            } else {
                params.putInt("req_type", 3);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("target_url", mShareTargetUrl);
            params.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(BaseShareActivity.this, params);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };
    protected View.OnClickListener mShareToWxClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Bundle params = new Bundle();
            if (mVideo) {
                params.putInt("req_type", 0);
            } else {
                params.putInt("req_type", 2);
            }
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("target_url", mShareTargetUrl);
            params.putString("image_url", mShareImageUrl);
            WXUtils.shareToWX(BaseShareActivity.this, params);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };
    /**
     * QQ uses the keys targetUrl and imageUrl instead of the snake_case WeChat keys, and always
     * sends req_type 1 regardless of mVideo.
     */
    protected View.OnClickListener mShareToQQClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("targetUrl", mShareTargetUrl);
            params.putString("imageUrl", mShareImageUrl);
            params.putString("appName", "示例电视台");
            QQUtils.getTencent().shareToQQ(BaseShareActivity.this, params, mQQShareListener);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };

    protected View.OnClickListener mShareToQzoneClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ArrayList<String> images = new ArrayList<>();

            // Requires a non-null mShareImageUrl, which the receiver guarantees by substituting a
            // default. Matching URLs are replaced in the field itself, so later shares also use
            // the fixed image.
            if(mShareImageUrl.startsWith("http://app.village.example/Public/images/")){
                mShareImageUrl = "http://app.village.example/Public/images/eee.png";
            }
            images.add(mShareImageUrl);

            Bundle params = new Bundle();
            params.putInt("req_type", 1);
            params.putString("title", mShareTitle);
            params.putString("summary", mShareSummary);
            params.putString("targetUrl", mShareTargetUrl);
            // Qzone takes a list of image URLs, here holding a single entry.
            params.putStringArrayList("imageUrl", images);
            QQUtils.getTencent().shareToQzone(BaseShareActivity.this, params, mQZoneShareListener);

            if (mSharePopupWindow != null) {
                mSharePopupWindow.dismiss();
            }
        }
    };
    private BroadcastReceiver mShareReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Missing extras give false for video and null for the strings, so each broadcast
            // overwrites all share fields.
            mVideo = intent.getBooleanExtra("video", false);
            mShareTitle = intent.getStringExtra("title");
            mShareSummary = intent.getStringExtra("summary");
            mShareTargetUrl = intent.getStringExtra("share_url");
            mShareImageUrl = intent.getStringExtra("pic_url");

            // A missing or empty pic_url falls back to the launcher icon URL.
            if(TextUtils.isEmpty(mShareImageUrl)){
                mShareImageUrl = "http://app.village.example/static/api/images/ic_launcher.png";
            }

            // Title and share_url are required, while summary may be null. The fields are already
            // overwritten when this check fails and no dialog appears.
            if (mShareTitle == null || mShareTargetUrl == null) {
                ToastUtils.showShort("获取分享参数错误");
                return;
            }

            showShareDialog();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration happens on every resume and is paired with the unregister in onPause.
        IntentFilter filter = new IntentFilter(Constants.SHARE_KEY);
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mShareReceiver, filter);
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mShareReceiver);
        JPushInterface.onPause(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * The popup is built once and reused. Its listeners read the share fields at click time, so
     * they use the values from the latest broadcast.
     */
    protected void showShareDialog() {
        if (mSharePopupWindow == null) {
            mSharePopupWindow = new SharePopupWindow(this, mShareToQQClick, mShareToQzoneClick,
                    mShareToWxClick, mShareToWxTimelineClick, null);
        }
        mSharePopupWindow.show();
    }

    /**
     * Used both when the share is started and when the result is delivered in onActivityResult.
     */
    IUiListener mQQShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort("取消QQ分享");
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort("分享完成!");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showShort("分享错误:" + e.errorMessage);
        }
    };

    IUiListener mQZoneShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            ToastUtils.showShort("取消QQ空间分享");
        }

        @Override
        public void onError(UiError e) {
            ToastUtils.showShort("分享错误:" + e.errorMessage);
        }

        @Override
        public void onComplete(Object response) {
            ToastUtils.showShort("分享完成!");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FragmentActivity hands the results of a fragment's own requests back to that fragment.
        super.onActivityResult(requestCode, resultCode, data);
        // 10103: QQ分享, 10104: QQ空间分享
        if (requestCode == 10103) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQShareListener);
        }else if(requestCode == 10104){
            Tencent.onActivityResultData(requestCode, resultCode, data, mQZoneShareListener);
        }
    }

    /**
     * Defaults are used only when all four arguments are null or empty. Otherwise every argument
     * passes through unchanged, so share(null, "T", null, null) forwards the nulls as they are.
     */
    public static void share(String targetUrl, String title,String content,String imgpath) {

        if (TextUtils.isEmpty(targetUrl) && TextUtils.isEmpty(title) && TextUtils.isEmpty(content) && TextUtils.isEmpty(imgpath)) {
            targetUrl = "http://www.village.example/index/download/index";
            title = "示例应用";
            content = "示例应用";
            imgpath = "http://www.village.example/static/api/images/ic_launcher.png";
        }
        ShareUtils.share(targetUrl, title, content, imgpath);
    }
}
