/*
 * Shows a dialog for picking a category across up to four cascading levels, next to a WebView that
 * shows the HTML passed to setContent. The constructor inflates the layout and wires the lists so
 * that a tap on one level loads that item's children into the next level and empties the deeper
 * levels. It then builds the MaterialDialog, and show() displays it full width. Each of the four
 * adapters keeps its own selected position, which the OK button reads through getItem to report
 * one Cate per level to OnCateSelected. With a null category bean the lists are hidden and OK
 * reports null.
 */
package com.branezo.ui.zhongzhi;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.AppConfig;
import com.branezo.R;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.view.RecycleViewDivider;

import java.util.ArrayList;

import org.xutils.common.util.DensityUtil;

public class Cate4SelectorPopupWindow {

    /**
     * Kept so show() can build the dialog again if mDialog is null; both constructor paths build
     * mDialog once from it.
     */
    private MaterialDialog.Builder mMaterialDialogBuilder;
    private MaterialDialog mDialog;

    /**
     * Shows the HTML passed to setContent; its settings are applied once in the constructor.
     */
    private WebView mWebView;

    /**
     * Optional observer for closing; it may be set at any time before dismissal, because the
     * dismiss callbacks read the field when they run.
     */
    private DismissListener mDismissListener;

    public void setDismissListener(DismissListener dismissListener) {
        mDismissListener = dismissListener;
    }

    /**
     * Top level. mSelected here is the adapter's own selected position, the same field getItem
     * reads. A row is drawn in the primary color only when its layout position matches that
     * adapter's selection; every other row gets the unselected color. The other three adapters
     * repeat this for levels two to four.
     */
    private BaseQuickAdapter mAdapter1 = new BaseQuickSelectListAdapter<ZhongzhiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, ZhongzhiCateBean.Cate item) {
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
     * Second level; filled with the children of the item tapped in list1.
     */
    private BaseQuickAdapter mAdapter2 = new BaseQuickSelectListAdapter<ZhongzhiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, ZhongzhiCateBean.Cate item) {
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
     * Third level; filled from a list2 tap and emptied whenever the list1 selection changes.
     */
    private BaseQuickAdapter mAdapter3 = new BaseQuickSelectListAdapter<ZhongzhiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, ZhongzhiCateBean.Cate item) {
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
     * Fourth level; filled from a list3 tap and emptied by taps on list1 or list2.
     */
    private BaseQuickAdapter mAdapter4 = new BaseQuickSelectListAdapter<ZhongzhiCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, ZhongzhiCateBean.Cate item) {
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
     * cateBean may be null, in which case only the web content and the OK and Cancel buttons are
     * usable. callback may be null, in which case the buttons only close the dialog.
     */
    public Cate4SelectorPopupWindow(Activity context, ZhongzhiCateBean cateBean, final OnCateSelected callback) {

        View view = LayoutInflater.from(context).inflate(R.layout.popwindow_cate4_selector, null);
        mWebView = view.findViewById(R.id.webView);

        final View ok = view.findViewById(R.id.ok);
        final View cancel = view.findViewById(R.id.cancel);
        final RecyclerView list1 = view.findViewById(R.id.list1);
        final RecyclerView list2 = view.findViewById(R.id.list2);
        final RecyclerView list3 = view.findViewById(R.id.list3);
        final RecyclerView list4 = view.findViewById(R.id.list4);

        // A fixed 100 percent text zoom stops page text from following the system font scale. No
        // caching means each load renders fresh. Wide viewport with overview mode scales the page
        // to the dialog width, and JavaScript and DOM storage are on for any script in the
        // content.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setUseWideViewPort(true);
        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.setLayerType(View.LAYER_TYPE_NONE, null);

        // Without category data the lists' container is hidden and the constructor returns once
        // the dialog is built, so the adapters are never filled and getItem is never reached.
        if (cateBean == null) {
            ((ViewGroup) list1.getParent()).setVisibility(View.GONE);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        // Null means no category applies; Cancel uses onCancel instead.
                        callback.onSelected(null);
                    }
                    mDialog.dismiss();
                }
            });

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.onCancel();
                    }
                    mDialog.dismiss();
                }
            });

            mMaterialDialogBuilder = new MaterialDialog.Builder(context);
            // This dismiss callback forwards null rather than the dialog, so listeners must accept
            // a null argument.
            mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (mDismissListener != null) {
                        mDismissListener.onDismiss(null);
                    }
                }
            });
            // false: the dialog does not wrap the custom view in a scroll view.
            mMaterialDialogBuilder.customView(view, false);
            mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);

            mDialog = mMaterialDialogBuilder.build();
            return;
        }

        list1.setLayoutManager(new LinearLayoutManager(context));
        list2.setLayoutManager(new LinearLayoutManager(context));
        list3.setLayoutManager(new LinearLayoutManager(context));
        list4.setLayoutManager(new LinearLayoutManager(context));

        // Each list gets a 1 dp white divider, converted to pixels for the screen density.
        list1.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1f), context.getResources().getColor(android.R.color.white)));
        list2.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1f), context.getResources().getColor(android.R.color.white)));
        list3.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1f), context.getResources().getColor(android.R.color.white)));
        list4.addItemDecoration(new RecycleViewDivider(context, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(1f), context.getResources().getColor(android.R.color.white)));

        list1.setAdapter(mAdapter1);
        list2.setAdapter(mAdapter2);
        list3.setAdapter(mAdapter3);
        list4.setAdapter(mAdapter4);

        // Only the first level is filled up front; levels two to four stay empty until a parent
        // item is tapped.
        mAdapter1.setNewData(cateBean.getData().getAatpbes());

        // Selecting a top-level item shows its children in list2 and clears lists 3 and 4, so the
        // deeper levels never show children of an item that is no longer selected. If the item has
        // no children, list2 stays empty and a short toast says there is no lower level.
        list1.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhongzhiCateBean.Cate data = (ZhongzhiCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
                mAdapter2.setNewData(data.getChild());
                mAdapter3.setNewData(new ArrayList<ZhongzhiCateBean.Cate>());
                mAdapter4.setNewData(new ArrayList<ZhongzhiCateBean.Cate>());

                if (data.getChild().size() == 0) {
                    ToastUtils.showShort("没有下级分类了");
                }
            }
        });

        // The same cascade one level down: list3 gets the children, list4 is cleared, and list1
        // keeps its selection.
        list2.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhongzhiCateBean.Cate data = (ZhongzhiCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
                mAdapter3.setNewData(data.getChild());
                mAdapter4.setNewData(new ArrayList<ZhongzhiCateBean.Cate>());

                if (data.getChild().size() == 0) {
                    ToastUtils.showShort("没有下级分类了");
                }
            }
        });

        // A list3 tap fills only list4; there is nothing deeper to clear.
        list3.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhongzhiCateBean.Cate data = (ZhongzhiCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
                mAdapter4.setNewData(data.getChild());

                if (data.getChild().size() == 0) {
                    ToastUtils.showShort("没有下级分类了");
                }
            }
        });
        // Leaf level: a tap only records the selection, which OK reads later.
        list4.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                ZhongzhiCateBean.Cate data = (ZhongzhiCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
            }
        });

        // Reports one entry per level, index 0 for list1 to index 3 for list4, each null where
        // that adapter's selection is -1. Example: picking an item in list1 and one in list2 and
        // then pressing OK yields {cate1, cate2, null, null}, provided the adapters for lists 3
        // and 4 hold no selection.
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    ZhongzhiCateBean.Cate[] cate = {
                            getItem((BaseQuickSelectListAdapter) mAdapter1),
                            getItem((BaseQuickSelectListAdapter) mAdapter2),
                            getItem((BaseQuickSelectListAdapter) mAdapter3),
                            getItem((BaseQuickSelectListAdapter) mAdapter4)};
                    callback.onSelected(cate);
                }
                mDialog.dismiss();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
                mDialog.dismiss();
            }
        });

        // The same dialog setup as the null-category path, so both paths behave alike for Cancel,
        // outside touches and the dismiss listener.
        mMaterialDialogBuilder = new MaterialDialog.Builder(context);
        mMaterialDialogBuilder.dismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (mDismissListener != null) {
                    mDismissListener.onDismiss(null);
                }
            }
        });
        mMaterialDialogBuilder.customView(view, false);
        mMaterialDialogBuilder.cancelable(true).canceledOnTouchOutside(true);

        mDialog = mMaterialDialogBuilder.build();
    }

    /**
     * Wraps content in a body, puts AppConfig.head before it inside html, and loads the result as
     * UTF-8 HTML. Content is inserted as it is, so it must already be markup. With a null base
     * URL, relative links in the content have no page to resolve against. It works before or after
     * show(), because mWebView exists from the constructor onward.
     */
    public void setContent(String content) {
        String body = "<body> " + content + "</body>";
        String newContent = "<html>" + AppConfig.head + body + "</html>";

        mWebView.loadDataWithBaseURL(null, newContent, "text/html", "utf-8", null);
    }

    /**
     * Returns the Cate at the adapter's selected position, or null when the selection is -1,
     * meaning nothing was picked at that level.
     */
    private ZhongzhiCateBean.Cate getItem(BaseQuickSelectListAdapter adapter) {
        if (adapter.mSelected == -1) {
            return null;
        }
        return (ZhongzhiCateBean.Cate) adapter.getItem(adapter.mSelected);
    }

    public void show() {
        if (mDialog == null) {
            mDialog = mMaterialDialogBuilder.build();
        }
        // This overrides the builder's canceledOnTouchOutside(true), so a shown dialog closes only
        // through OK, Cancel, back or dismiss().
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();

        // Applied to the shown dialog's window so it spans the screen width, wraps its height and
        // sits centered.
        Window window = mDialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    /**
     * Closes the dialog, then calls mDismissListener with the dialog. The dismiss callback set in
     * the constructor also calls the listener with null, so one call here can notify the listener
     * twice.
     */
    public void dismiss() {
        mDialog.dismiss();
        if (mDismissListener != null) {
            mDismissListener.onDismiss(mDialog);
        }
    }

    /**
     * Receives the dialog from dismiss(), or null when the close came through the dialog's own
     * dismiss callback.
     */
    public interface DismissListener {
        void onDismiss(MaterialDialog dialog);
    }

    /**
     * onSelected gets the four-level array, or null when the popup was built without category
     * data. onCancel runs only from the Cancel button, not from back presses or outside touches.
     */
    public interface OnCateSelected {
        void onSelected(ZhongzhiCateBean.Cate[] cate);

        void onCancel();
    }
}
