/*
 * Lists the user's shipping addresses fetched from the server. Depending on the choose extra, it
 * either just manages them or returns a tapped one to the caller. Each row offers edit, delete and
 * a default toggle, and edit and add open EditAddressActivity. Because load runs in onResume, the
 * list is fetched again whenever the screen returns from that editor, and a successful delete
 * reloads it too.
 */
package com.branezo.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.AddressHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.view.RecycleViewDivider;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class AddressManagerActivity extends BaseActivity {
    @ViewInject(R.id.recyclerView)
    RecyclerView mRecycleView;
    @ViewInject(R.id.right_tv)
    TextView mTVRight;
    @ViewInject(R.id.title)
    TextView mTVTitle;

    private boolean mIsChoose;
    /**
     * Anonymous adapter subclass. Convert runs each time a row is bound, so the click listeners
     * are reattached for whichever item that row currently shows.
     */
    private BaseQuickSelectListAdapter<AddressBean.Bean> mListAdapter
            = new BaseQuickSelectListAdapter<AddressBean.Bean>(R.layout.activity_address_item) {

        @Override
        protected void convert(BaseViewHolder helper, AddressBean.Bean item) {
            helper.setText(R.id.name, item.getConsignee());
            helper.setText(R.id.phone, item.getMobile());
            // The server marks the default address with the string "1", and the checkbox view
            // shows that through its selected state.
            helper.getView(R.id.checkbox).setSelected(item.getIs_default().equals("1"));
            helper.setText(R.id.address, item.getAddressString());
            helper.getView(R.id.edit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AddressManagerActivity.this, EditAddressActivity.class);
                    // Province, city and district are passed separately so the editor can rebuild
                    // its space-separated region text; the town value is not passed.
                    intent.putExtra("address_id", item.getAddress_id());
                    intent.putExtra("name", item.getConsignee());
                    intent.putExtra("phone", item.getMobile());
                    intent.putExtra("address", item.getAddress());
                    intent.putExtra("province", item.getProvince());
                    intent.putExtra("city", item.getCity());
                    intent.putExtra("district", item.getDistrict());
                    intent.putExtra("is_default", item.getIs_default());
                    startActivity(intent);
                }
            });
            helper.getView(R.id.delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new MaterialDialog.Builder(AddressManagerActivity.this)
                            .title("是否删除该地址？")
                            .negativeText("取消")
                            .positiveText("确定")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    // The dialog stays open unless the server answers with code
                                    // 200; the server's message is shown in either case.
                                    AddressHttpDao.getInstance().delAddress(item.getAddress_id(), new HttpCallback<CommonBean>() {
                                        @Override
                                        public void onSuccess(CommonBean result) {
                                            if (result == null) return;
                                            if (result.getCode() == 200) {
                                                dialog.dismiss();
                                                // Reloading replaces the adapter data, which also
                                                // clears any selected position.
                                                load();
                                            }
                                            ToastUtils.showShort(result.getMessage());
                                        }
                                    });
                                }
                            })
                            .show();
                }
            });
            helper.getView(R.id.checkbox).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The view is flipped first, so the request below reads the new state: a row
                    // that was not default sends "1".
                    v.setSelected(!v.isSelected());
                    // Every other field is sent back as the item holds it, so only the default
                    // flag differs from the stored address.
                    AddressHttpDao.getInstance().editAddress(item.getAddress_id(), item.getConsignee(), item.getAddress(),
                            item.getMobile(), item.getProvince(), item.getCity(),
                            item.getDistrict(), item.getTwon(), v.isSelected()?"1":"0", new HttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean result) {
                                    if (result == null) return;
                                    ToastUtils.showShort(result.getMessage());
                                    if (result.getCode() == 200) {
                                        // On success the whole screen closes rather than reloading
                                        // the list.
                                        finish();
                                    }
                                }
                            });
                }
            });
        }
    };

    @Event(R.id.back)
    private void onClick(View view){
        switch (view.getId()){
            // Falling through to the empty default does nothing more.
            case R.id.back:finish();
            default:;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);
        x.view().inject(this);

        // Callers that want a result set choose to true; without it, row taps do nothing.
        mIsChoose = getIntent().getBooleanExtra("choose", false);
        if (mIsChoose) {
            mTVTitle.setText("选择收货地址");
        } else {
            mTVTitle.setText("管理收货地址");
        }
        mTVRight.setVisibility(View.VISIBLE);
        mTVRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opened without extras, the editor starts as a new address form.
                startActivity(new Intent(AddressManagerActivity.this, EditAddressActivity.class));
            }
        });
        mRecycleView.setLayoutManager(new LinearLayoutManager(this));
        mRecycleView.setAdapter(mListAdapter);
        // Rows are separated by a 4 dp white divider, converted to pixels for this screen.
        mRecycleView.addItemDecoration(new RecycleViewDivider(this, LinearLayoutManager.VERTICAL,
                DensityUtil.dip2px(4), getResources().getColor(android.R.color.white)));
        mRecycleView.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In choose mode the tapped address is handed back as the activity result. It
                // carries the formatted address string, not the street line the editor uses.
                if (mIsChoose) {
                    AddressBean.Bean item = (AddressBean.Bean) adapter.getItem(position);
                    Intent intent = new Intent();
                    intent.putExtra("address_id", item.getAddress_id());
                    intent.putExtra("name", item.getConsignee());
                    intent.putExtra("phone", item.getMobile());
                    intent.putExtra("address", item.getAddressString());
                    setResult(RESULT_OK, intent);
                    finish();

                }
            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching here instead of in onCreate picks up adds, edits and deletes made on other
        // screens.
        load();
    }

    @Override
    protected void load() {
        AddressHttpDao.getInstance().getAddressList(new HttpCallback<AddressBean>() {
            @Override
            public void onSuccess(AddressBean result) {
                if (result == null) return;
                // A non-200 reply only shows its message and keeps the current rows.
                if (result.getCode() != 200) {
                    ToastUtils.showShort(result.getMessage());
                    return;
                }
                // New data resets the selection to -1 through the base adapter.
                mListAdapter.setNewData(result.getData());
            }
        });
    }
}
