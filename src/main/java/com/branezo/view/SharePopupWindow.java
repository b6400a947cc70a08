/*
 * Builds a share sheet as a Dialog with five share items and a cancel text, each item wired to the
 * listener the caller passes for it. The constructor inflates the layout under the pop_dialog
 * style and sets the click handlers; the weibo item's container is hidden when its listener is
 * null. show() then lays the window out as a full-width strip pinned to the bottom of the screen.
 */
package com.branezo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branezo.R;

/**
 * 分享的popwindow
 */
public class SharePopupWindow extends Dialog {
    private TextView mTvCancle;
    private LinearLayout mLlShareToQq;
    private LinearLayout mLlSharetoQzone;
    private LinearLayout mLlShareToWechat;
    private LinearLayout mLlShareToWechatMoments;
    private LinearLayout mLlShareToWeibo;
    private View mView;

    public SharePopupWindow(Activity context, View.OnClickListener qqClick, View.OnClickListener qzoneClick, View.OnClickListener wechatClick, View.OnClickListener wechatmonmentsClick, View.OnClickListener weiboClick) {
        super(context, R.style.pop_dialog);
        // Inflating with a null parent drops the root's layout_ attributes, so the window layout
        // set in show() sizes the sheet instead.
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(context.LAYOUT_INFLATER_SERVICE);
        mView = inflater.inflate(R.layout.popuwindow_share, null);

        mLlShareToQq = (LinearLayout) mView.findViewById(R.id.ll_share_qq);
        mLlSharetoQzone = (LinearLayout) mView.findViewById(R.id.ll_share_qzone);
        mLlShareToWechat = (LinearLayout) mView.findViewById(R.id.ll_share_wechat);
        mLlShareToWechatMoments = (LinearLayout) mView.findViewById(R.id.ll_share_wechatmoments);
        mLlShareToWeibo = (LinearLayout) mView.findViewById(R.id.ll_share_sina);
        mTvCancle = (TextView) mView.findViewById(R.id.tv_cancel);

        // When weiboClick is null the whole parent of that item is hidden, along with anything
        // else inside it; the other items stay visible even with a null listener.
        if (weiboClick == null) {
            ((ViewGroup) (mLlShareToWeibo.getParent())).setVisibility(View.GONE);
        }

        mLlShareToQq.setOnClickListener(qqClick);
        mLlSharetoQzone.setOnClickListener(qzoneClick);
        mLlShareToWechat.setOnClickListener(wechatClick);
        mLlShareToWechatMoments.setOnClickListener(wechatmonmentsClick);
        mLlShareToWeibo.setOnClickListener(weiboClick);
        mTvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.setContentView(mView);
        // Outside taps cancel the dialog, while the cancel text dismisses it through its own
        // listener.
        this.setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // This runs after super.show() on every call. Zeroing the decor view's padding lets the
        // content reach the screen edges, and MATCH_PARENT width with WRAP_CONTENT height and
        // BOTTOM gravity makes the sheet a strip along the bottom.
        Window window = getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
    }
}
