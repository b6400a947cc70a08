/*
 * Shows the user's bank-card details in three editable fields above a paged, pull-to-refresh list
 * of fund-log entries, and lets the user bind, modify or unbind the card. Refresh and load-more
 * set mPage and mIsRefresh and then call ZijinHttpDao.getAll. For page 1 only, the shared callback
 * fills the card fields and chooses which buttons to show; it then replaces or extends the list.
 * The confirm, modify and unbind buttons each open a confirmation dialog. The dialog's positive
 * button calls editBank, and on code 200 the button visibility switches to match the new bound or
 * unbound state.
 */
package com.branezo.ui.me.zijinguanli;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.footer.BallPulseFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZijinguanliActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.bankCardNum)
    EditText mBankCardNum;

    @ViewInject(R.id.bankName)
    EditText mBankName;

    @ViewInject(R.id.name)
    EditText mName;

    /**
     * Every path that changes button visibility sets confirm, modify and unbind together, so
     * either confirm alone or modify and unbind are shown.
     */
    @ViewInject(R.id.confirm)
    TextView mConfirm;

    @ViewInject(R.id.modify)
    TextView mModify;

    @ViewInject(R.id.unbind)
    TextView mUnbind;

    @ViewInject(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @ViewInject(R.id.refreshLayout)
    SmartRefreshLayout mSmartRefreshLayout;
    private BaseQuickAdapter<ZijinguanliBean.Bean, BaseViewHolder> mAdapter;

    /**
     * The callback reads this to choose between replacing and appending rows; it holds the value
     * set by whichever listener fired last.
     */
    private boolean mIsRefresh = true;

    /**
     * Page 1 also tells the callback that the response's card details should be copied into the
     * fields.
     */
    private int mPage = 1;

    private HttpCallback mHttpCallback = new HttpCallback<ZijinguanliBean>() {
        @Override
        public void onSuccess(ZijinguanliBean bean) {
            if (bean == null) {
                return;
            }
            if (bean.getCode() != 200) {
                ToastUtils.showShort(bean.getMessage());
                return;
            }
            // Only the first page updates the card fields and buttons, so a load-more never
            // overwrites text the user has typed.
            if (mPage == 1) {
                mBankCardNum.setText(bean.getBand().getBank_number());
                mBankName.setText(bean.getBand().getBank_name());
                mName.setText(bean.getBand().getBank_username());
                // Treats the card as unbound if any field is blank after trimming, which matches
                // the single spaces the unbind action sends; for example, a bank name of " " trims
                // to "" and brings up the confirm button.
                if (TextUtils.isEmpty(bean.getBand().getBank_number().trim())
                        || TextUtils.isEmpty(bean.getBand().getBank_name().trim())
                        || TextUtils.isEmpty(bean.getBand().getBank_username().trim())) {
                    mConfirm.setVisibility(View.VISIBLE);
                    mModify.setVisibility(View.INVISIBLE);
                    mUnbind.setVisibility(View.INVISIBLE);
                } else {
                    mConfirm.setVisibility(View.INVISIBLE);
                    mModify.setVisibility(View.VISIBLE);
                    mUnbind.setVisibility(View.VISIBLE);
                }
            }
            if (mIsRefresh)
                mAdapter.setNewData(bean.getData());
            else
                mAdapter.addData(bean.getData());
        }
    };

    @Event({R.id.back, R.id.confirm, R.id.modify, R.id.unbind})
    private void onClick(View view) {
        // A builder is created on every click, including back, which finishes the activity without
        // showing it.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请确认操作");
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.unbind:
                builder.setMessage("是否解绑信息");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Unbinding sends a single space for each field instead of empty values;
                        // on success it clears the fields and leaves only the confirm button
                        // visible.
                        ZijinHttpDao.getInstance().editBank(" ", " ", " ", new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean bean) {
                                if (bean == null) {
                                    return;
                                }
                                if (bean.getCode() != 200) {
                                    ToastUtils.showShort(bean.getMessage());
                                    return;
                                }
                                ToastUtils.showShort("解绑成功");
                                mBankName.setText("");
                                mBankCardNum.setText("");
                                mName.setText("");
                                mConfirm.setVisibility(View.VISIBLE);
                                mModify.setVisibility(View.INVISIBLE);
                                mUnbind.setVisibility(View.INVISIBLE);
                            }
                        });
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            case R.id.confirm:
                builder.setMessage("是否提交信息");
                // Validation runs before any dialog appears, so empty input shows a toast and
                // returns at once; input made only of whitespace passes this check.
                if (TextUtils.isEmpty(mBankCardNum.getText()) || TextUtils.isEmpty(mBankName.getText()) || TextUtils.isEmpty(mName.getText())) {
                    ToastUtils.showShort("输入不正确");
                    return;
                }
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The field text is read when the positive button is pressed, not when the
                        // dialog opened; the argument order (bank name, card number, holder name)
                        // follows editBank's parameters.
                        ZijinHttpDao.getInstance().editBank(mBankName.getText().toString(),
                                mBankCardNum.getText().toString(),
                                mName.getText().toString(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() != 200) {
                                            ToastUtils.showShort(bean.getMessage());
                                            return;
                                        }
                                        ToastUtils.showShort("绑定成功");
                                        // Only the buttons change; neither the list nor the fields
                                        // are reloaded.
                                        mConfirm.setVisibility(View.INVISIBLE);
                                        mModify.setVisibility(View.VISIBLE);
                                        mUnbind.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
            // Modify uses the same validation and request as confirm; only the dialog message and
            // the success toast differ.
            case R.id.modify:
                builder.setMessage("是否修改信息");
                if (TextUtils.isEmpty(mBankCardNum.getText()) || TextUtils.isEmpty(mBankName.getText()) || TextUtils.isEmpty(mName.getText())) {
                    ToastUtils.showShort("输入不正确");
                    return;
                }
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ZijinHttpDao.getInstance().editBank(mBankName.getText().toString(),
                                mBankCardNum.getText().toString(),
                                mName.getText().toString(), new HttpCallback<CommonBean>() {
                                    @Override
                                    public void onSuccess(CommonBean bean) {
                                        if (bean == null) {
                                            return;
                                        }
                                        if (bean.getCode() != 200) {
                                            ToastUtils.showShort(bean.getMessage());
                                            return;
                                        }
                                        ToastUtils.showShort("修改成功");
                                        mConfirm.setVisibility(View.INVISIBLE);
                                        mModify.setVisibility(View.VISIBLE);
                                        mUnbind.setVisibility(View.VISIBLE);
                                    }
                                });
                    }
                });
                builder.setNegativeButton("取消", null);
                builder.create().show();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zijinguanli);
        x.view().inject(this);
        // initView uses the injected views, so it must run after x.view().inject.
        initView();
    }

    private void initView() {
        mTitle.setText("资金管理");
        // Each row shows the creation time, message and amount strings from the response as they
        // are.
        mAdapter = new BaseQuickAdapter<ZijinguanliBean.Bean, BaseViewHolder>(R.layout.activity_zijinguanli_item, null) {
            @Override
            protected void convert(BaseViewHolder helper, ZijinguanliBean.Bean item) {
                helper.setText(R.id.time, item.getCreate_time());
                helper.setText(R.id.message, item.getMsg());
                helper.setText(R.id.money, item.getMoney());
            }
        };
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            }
        });
        mSmartRefreshLayout.setRefreshHeader(new ClassicsHeader(this));
        mSmartRefreshLayout.setRefreshFooter(new BallPulseFooter(this).setSpinnerStyle(SpinnerStyle.Scale));
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Ends the header animation at once, before the request completes.
                refreshLayout.finishRefresh();
                mIsRefresh = true;
                mPage = 1;
                ZijinHttpDao.getInstance().getAll("" + mPage, mHttpCallback);
            }
        });

        mSmartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadMore();
                mIsRefresh = false;
                // For example, after a refresh on page 1, the first load-more requests page 2.
                mPage++;
                ZijinHttpDao.getInstance().getAll("" + mPage, mHttpCallback);
            }
        });
        // Starts the first refresh, which requests page 1 and therefore also fills the card fields
        // and buttons.
        mSmartRefreshLayout.autoRefresh();
    }
}
