/*
 * Lists the user's subscription orders, one page at a time, with pull-to-refresh and load-more
 * sharing one callback. That callback reads mIsRefresh and mPage to decide whether to replace or
 * append the rows, and it hands a page back when a load-more fails. Rows whose one_status is "1"
 * get a swipe menu that deletes the order. Rows with status "2" or "3" get an action button that
 * cancels the order, and status "2" asks for confirmation first. Any successful delete or cancel
 * triggers autoRefresh, which reloads from page 1. Tapping a row opens RenchouDetailsActivity for
 * that order.
 */
package com.branezo.ui.me.zhongchouguanli;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.view.MyProgressView;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenu;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItem;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuItemClickListener;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.lang.reflect.Field;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RenchouListActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.recyclerView)
    SwipeMenuRecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    /**
     * Created in onCreate; the swipe-menu creator and the row handlers all reach rows through
     * getItem(position).
     */
    private BaseQuickAdapter<RenchouListBean.Bean, BaseViewHolder> mAdapter;
    /**
     * Page number sent as a string. Refresh resets it to 1 and load-more raises it before the
     * request, so on failure it must be lowered again to stay in step.
     */
    private int mPage = 1;
    /**
     * Shared by both triggers and read when the reply arrives, so it reflects whichever trigger
     * fired last, not necessarily the one that sent this request.
     */
    private boolean mIsRefresh = true;
    private HttpCallback<RenchouListBean> mHttpCallback = new HttpCallback<RenchouListBean>() {
        @Override
        public void onSuccess(RenchouListBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                // A failed load-more gives its page back, so the next load-more asks for it again.
                if (!mIsRefresh) mPage--;
                return;
            }
            // A refresh replaces all rows with page 1, while a load-more appends its page to the
            // end.
            if (mIsRefresh) {
                mAdapter.setNewData(bean.getData());
            } else {
                mAdapter.addData(bean.getData());
            }

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            super.onError(ex, isOnCallback);
            // The page is lowered only when isOnCallback is false and the request was a load-more,
            // matching the non-200 path above.
            if (!isOnCallback && !mIsRefresh) mPage--;
        }
    };
    SwipeMenuCreator mSwipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            // Only rows whose one_status is "1" get a menu; for every other row this returns
            // before adding anything, so those rows cannot be swiped open.
            if (!mAdapter.getItem(position).getOne_status().equals("1")) return;
            // 70 dp in pixels, for example 140 px at a density of 2.
            int width = DensityUtil.dip2px(70);
            SwipeMenuItem deleteItem = new SwipeMenuItem(RenchouListActivity.this)
                    .setBackground(R.drawable.selector_red)
                    .setText("删除")
                    .setTextColor(Color.WHITE)
                    .setWidth(width)
                    .setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            rightMenu.addMenuItem(deleteItem);// 添加一个按钮到右侧菜单。

        }
    };

    SwipeMenuItemClickListener mMenuItemClickListener = new SwipeMenuItemClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge bridge, int position) {
            // The menu is closed before the delete request. Only the item position is used to pick
            // the order, since this menu has one item.
            bridge.closeMenu();
            int direction = bridge.getDirection(); // 左侧还是右侧菜单。
            int menuPosition = bridge.getPosition(); // 菜单在RecyclerView的Item中的Position。
            RenchouListBean.Bean data = mAdapter.getItem(position);
            // After a successful delete the list is not edited in place; autoRefresh reloads page
            // 1 and replaces every row.
            ZhongchouHttpDao.getInstance().delRengouList(data.getRgdd_id(), new HttpCallback<CommonBean>() {
                @Override
                public void onSuccess(CommonBean bean) {
                    if (bean == null) {
                        return;
                    }
                    if (bean.getCode() != 200) {
                        ToastUtils.showShort(bean.getMessage());
                        return;
                    }
                    if (bean.getCode() == 200) {
                        mSmartRefreshLayout.autoRefresh();
                    }
                }
            });

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_renchou_list);
        x.view().inject(this);
        mTitle.setText("订单管理");
        // Starts with null data; rows appear only after the first refresh reply.
        mAdapter = new BaseQuickAdapter<RenchouListBean.Bean, BaseViewHolder>(R.layout.activity_renchou_list_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, RenchouListBean.Bean item) {
                // The listener is set again on every bind with the current item, so a recycled row
                // opens the order it now shows. The two extras are the keys RenchouDetailsActivity
                // reads.
                helper.getView(R.id.root).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(RenchouListActivity.this, RenchouDetailsActivity.class);
                        intent.putExtra("rgid", item.getRgdd_id());
                        intent.putExtra("crowd_funding_id", item.getCrowd_funding_id());
                        startActivity(intent);

                    }
                });

                x.image().bind(((ImageView) helper.getView(R.id.image)), item.getPic(), MyApplication.getImageOptions(80, 80));
                helper.setText(R.id.name, item.getName());
                helper.setText(R.id.mu_num, "认筹亩数:" + item.getOne_share());
                // The jindu fraction is shown as a percentage with two decimals; for example,
                // 0.125 gives "12.50%".
                helper.setText(R.id.jindu, "众筹进度:" + String.format("%.2f", item.getJindu() * 100) + "%");
                ((MyProgressView) helper.getView(R.id.progress)).setProgress((float) item.getJindu() * 100);
                helper.setText(R.id.status, item.getCf_status_name());

                // The button text always comes from one_status_name; the status only decides
                // whether a click does anything.
                helper.setText(R.id.cancel_ok,item.getOne_status_name());
                // Cleared first so a recycled row does not keep the click action of the row it
                // showed before; only statuses "2" and "3" attach a new one.
                helper.getView(R.id.cancel_ok).setOnClickListener(null);
                if(item.getOne_status().equals("1")){
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }else if(item.getOne_status().equals("2")){
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AlertDialog.Builder build = new AlertDialog.Builder(RenchouListActivity.this);
                            // Only the positive button sends the cancel request, with "3"; the
                            // negative button has no listener and just dismisses the dialog.
                            build.setMessage("提醒：您本次的众筹种植已支付相应的商品定金；且支付定金后中途退出众筹时，定金不予退回。").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    ZhongchouHttpDao.getInstance().cancelRengou(item.getRgdd_id(), "3", new HttpCallback<CommonBean>() {
                                        @Override
                                        public void onSuccess(CommonBean bean) {
                                            if (bean == null) {
                                                return;
                                            }
                                            if (bean.getCode() != 200) {
                                                ToastUtils.showShort(bean.getMessage());
                                                return;
                                            }
                                            if (bean.getCode() == 200) {
                                                mSmartRefreshLayout.autoRefresh();
                                            }
                                        }
                                    });
                                }
                            }).setNegativeButton("取消",null);
                            // The dialog must be shown before the reflection below, so that its
                            // message view has been created.
                            AlertDialog dialog = build.create();
                            dialog.show();
                            // Colour the dialog message red via the private AlertController
                            try {
                                // This relies on the private field names mAlert and mMessageView.
                                // If either is missing, NoSuchFieldException is caught and the
                                // message keeps its default colour.
                                Field mAlert = AlertDialog.class.getDeclaredField("mAlert");
                                mAlert.setAccessible(true);
                                Object mAlertController = mAlert.get(dialog);
                                Field mMessage = mAlertController.getClass().getDeclaredField("mMessageView");
                                mMessage.setAccessible(true);
                                TextView mMessageView = (TextView) mMessage.get(mAlertController);
                                mMessageView.setTextColor(Color.RED);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (NoSuchFieldException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }else if(item.getOne_status().equals("3")) {
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                    helper.getView(R.id.cancel_ok).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Status "3" sends the cancel request with "2" right away, with no
                            // confirmation dialog.
                            ZhongchouHttpDao.getInstance().cancelRengou(item.getRgdd_id(), "2", new HttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean bean) {
                                    if (bean == null) {
                                        return;
                                    }
                                    if (bean.getCode() != 200) {
                                        ToastUtils.showShort(bean.getMessage());
                                        return;
                                    }
                                    if (bean.getCode() == 200) {
                                        mSmartRefreshLayout.autoRefresh();
                                    }
                                }
                            });
                        }
                    });

                }else if(item.getOne_status().equals("4")){
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }else if(item.getOne_status().equals("5")){
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }else if(item.getOne_status().equals("6")){
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }else{
                    // Every branch shows the button, so a status other than "2" or "3" shows the
                    // status name with no click action.
                    helper.getView(R.id.cancel_ok).setVisibility(View.VISIBLE);
                }

            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setSwipeMenuCreator(mSwipeMenuCreator);
        mRecyclerView.setSwipeMenuItemClickListener(mMenuItemClickListener);
        mRecyclerView.setAdapter(mAdapter);
        // A 12 dp white divider is drawn between rows.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL, SizeUtils.dp2px(12), ContextCompat.getColor(this, android.R.color.white)));
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // The header animation closes after 2000 ms whether or not the reply has arrived.
                refreshlayout.finishRefresh(2000);
                mIsRefresh = true;
                // The page resets to 1 so a later load-more asks for page 2.
                mPage = 1;
                ZhongchouHttpDao.getInstance().getRengouList(mPage + "", mHttpCallback);
            }
        });
        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshlayout) {
                // The footer animation likewise closes after 2000 ms.
                refreshlayout.finishLoadMore(2000);
                mIsRefresh = false;
                // The page is raised before sending; both failure paths in mHttpCallback lower it
                // again.
                mPage++;
                ZhongchouHttpDao.getInstance().getRengouList(mPage + "", mHttpCallback);
            }
        });
        // onResume always follows onCreate and calls autoRefresh too, so two refresh calls are
        // made on the first start.
        mSmartRefreshLayout.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from the details screen or a cancel reloads the list from page 1.
        mSmartRefreshLayout.autoRefresh();
    }

    /**
     * The only click bound here is the back button, which closes the screen.
     */
    @Event({R.id.back})
    private void onClick(View view) {
        finish();
    }
}
