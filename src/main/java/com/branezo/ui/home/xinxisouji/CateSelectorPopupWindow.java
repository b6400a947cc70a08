/*
 * Shows a three-level cascading category picker inside a MaterialDialog, built from a bean's
 * category tree. Tapping a first-level entry loads its children into the second list and empties
 * the third. Tapping a second-level entry loads its children into the third list. Only a tap in
 * the third list reports a category to the OnCateSelected callback. The dialog is built once in
 * the constructor, and show, isShowing and dismiss act on that instance. The DismissListener hears
 * from both the dialog's own dismiss listener and dismiss().
 */
package com.branezo.ui.home.xinxisouji;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.R;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.view.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

public class CateSelectorPopupWindow {

    /**
     * Implementations must accept a null dialog, because the builder's dismiss listener passes
     * null. A call to dismiss() reaches this listener twice: once directly with mDialog, and once
     * through the dialog's own listener with null.
     */
    public interface DismissListener {
        void onDismiss(MaterialDialog dialog);
    }

    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * First-level list. mSelected is not declared in this class, so it comes from
     * BaseQuickSelectListAdapter. The row at that layout position is painted in the primary color
     * and every other row in the unselected color. Both branches set a color because a recycled
     * row would otherwise keep the color of the row it last showed.
     */
    private BaseQuickAdapter mAdapter1 = new BaseQuickSelectListAdapter<XinxiSoujiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, XinxiSoujiCateBean.Cate item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            TextView textView = helper.getView(R.id.tv_menu_name);
            if (helper.getLayoutPosition() == mSelected) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.menu_unselect_color));
            }
        }
    };

    /**
     * Second-level list, filled with the children of the tapped first-level entry; it highlights
     * its selected position the same way.
     */
    private BaseQuickAdapter mAdapter2 = new BaseQuickSelectListAdapter<XinxiSoujiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, XinxiSoujiCateBean.Cate item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            TextView textView = helper.getView(R.id.tv_menu_name);
            if (helper.getLayoutPosition() == mSelected) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.menu_unselect_color));
            }
        }
    };

    /**
     * Third-level list, the only one whose taps reach the OnCateSelected callback.
     */
    private BaseQuickAdapter mAdapter3 = new BaseQuickSelectListAdapter<XinxiSoujiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, XinxiSoujiCateBean.Cate item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            TextView textView = helper.getView(R.id.tv_menu_name);
            if (helper.getLayoutPosition() == mSelected) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.menu_unselect_color));
            }
        }
    };

    private MaterialDialog.Builder mMaterialDialogBuilder;
    private MaterialDialog mDialog;
    public interface OnCateSelected {
        void onSelected(XinxiSoujiCateBean.Cate cate);
    }

    public CateSelectorPopupWindow(final Activity context, XinxiSoujiCateBean bean, final OnCateSelected callback) {
        // Inflated with a null parent because the view is handed to the dialog as its custom view
        // rather than attached to a container here.
        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_cate_selector,
                null);
        RecyclerView rlv1 = view.findViewById(R.id.list1);
        RecyclerView rlv2 = view.findViewById(R.id.list2);
        RecyclerView rlv3 = view.findViewById(R.id.list3);

        rlv1.setLayoutManager(new LinearLayoutManager(context));
        rlv2.setLayoutManager(new LinearLayoutManager(context));
        rlv3.setLayoutManager(new LinearLayoutManager(context));

        // Each list gets a 1dp white divider between rows; DensityUtil converts that dip value to
        // pixels for the current screen.
        rlv1.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1),
                context.getResources().getColor(android.R.color.white)));

        rlv2.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1),
                context.getResources().getColor(android.R.color.white)));
        rlv3.addItemDecoration(new RecycleViewDivider(
                context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1),
                context.getResources().getColor(android.R.color.white)));
        rlv1.setAdapter(mAdapter1);
        rlv2.setAdapter(mAdapter2);
        rlv3.setAdapter(mAdapter3);
        // Only the top level is filled up front; the lower lists stay empty until a parent row is
        // tapped.
        mAdapter1.setNewData(bean.getData());

        rlv1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                XinxiSoujiCateBean.Cate cate = (XinxiSoujiCateBean.Cate) adapter.getItem(position);
                BaseQuickSelectListAdapter selectListAdapter = (BaseQuickSelectListAdapter) adapter;
                selectListAdapter.setSelection(position);
                mAdapter2.setNewData(cate.getChild());
                // The third list is emptied so it cannot keep leaves that belonged to a
                // second-level entry under the previous first-level choice.
                mAdapter3.setNewData(new ArrayList());
            }
        });

        rlv2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                XinxiSoujiCateBean.Cate cate = (XinxiSoujiCateBean.Cate) adapter.getItem(position);
                BaseQuickSelectListAdapter selectListAdapter = (BaseQuickSelectListAdapter) adapter;
                selectListAdapter.setSelection(position);
                // Only the third list is refilled here; the first-level list and its selection are
                // left as they are.
                mAdapter3.setNewData(cate.getChild());
            }
        });
        rlv3.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                XinxiSoujiCateBean.Cate cate = (XinxiSoujiCateBean.Cate) adapter.getItem(position);
                BaseQuickSelectListAdapter selectListAdapter = (BaseQuickSelectListAdapter) adapter;
                selectListAdapter.setSelection(position);
                // Picking a leaf does not close the dialog; the caller decides, as
                // MsgCollectFragment does by calling dismiss() in its callback.
                if (callback != null) {
                    callback.onSelected(cate);
                }
            }
        });

        mMaterialDialogBuilder = new MaterialDialog.Builder(context);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    // Null is passed because only a DialogInterface is available in this callback,
                    // not the MaterialDialog.
                    mDismissListener.onDismiss(null);
                }
            }
        });
        // False keeps MaterialDialog from wrapping the view in a ScrollView, so the three
        // RecyclerViews scroll on their own.
        mMaterialDialogBuilder.customView(view, false);
        // A back press or a tap outside closes the dialog, and that path still goes through the
        // dismiss listener set above.
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);
        mDialog = mMaterialDialogBuilder.build();
    }

    public void show() {
        // The constructor already builds mDialog, so this branch only rebuilds from the stored
        // builder if the field were ever null.
        if (mDialog == null) {
            mDialog = mMaterialDialogBuilder.build();
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Dismissing the dialog also fires the builder's listener, so mDismissListener is told once
     * with null and once with mDialog.
     */
    public void dismiss() {
        mDialog.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }
}
