/*
 * Two-pane goods catalogue: a category list on the left and a three-column goods grid on the
 * right. onCreate loads the categories, marks the first one selected and loads that category's
 * goods into the grid. Tapping a category moves the highlight and replaces the grid with that
 * category's goods. Tapping a goods item opens GoodsDetailsActivity with its id under "good_id".
 */
package com.branezo.ui.home.mall;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.MallHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.view.RecycleViewDivider;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MallActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.right)
    ImageView mRight;
    @ViewInject(R.id.rv_list)
    RecyclerView mLeftList;
    @ViewInject(R.id.rv_grid)
    RecyclerView mRightList;
    @ViewInject(R.id.title_bar)
    View mTitleBar;
    /**
     * Colours the row whose layout position equals mSelected, a field of
     * BaseQuickSelectListAdapter, with the primary colour; every other row gets the unselected
     * colour.
     */
    private BaseQuickSelectListAdapter mListAdapter = new BaseQuickSelectListAdapter<MallCateBean.Bean>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder baseViewHolder, MallCateBean.Bean bean) {
            baseViewHolder.setText(R.id.tv_menu_name, bean.getName());
            TextView textView = baseViewHolder.getView(R.id.tv_menu_name);
            if (baseViewHolder.getLayoutPosition() == mSelected) {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.primary_color));
            } else {
                textView.setTextColor(ContextCompat.getColor(textView.getContext(), R.color.menu_unselect_color));
            }
        }
    };
    /**
     * Each cell shows the name, the market price as text and the list image, loaded with 200 by
     * 200 image options.
     */
    private BaseQuickAdapter mGridAdapter = new BaseQuickAdapter<MallListBean.Bean, BaseViewHolder>(R.layout.activity_mall_grid_item) {
        @Override
        protected void convert(BaseViewHolder baseViewHolder, MallListBean.Bean bean) {
            baseViewHolder.setText(R.id.tv_goods_name, bean.getGoods_name());
            baseViewHolder.setText(R.id.tv_goods_price, bean.getMarket_price());
            x.image().bind((ImageView) baseViewHolder.getView(R.id.iv_goods_img), bean.getList_img(), MyApplication.getImageOptions(200, 200));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall);
        x.view().inject(this);
        initView();
        // The goods request starts only inside the category reply, because it needs the first
        // category's id.
        MallHttpDao.getInstance().getCates(new HttpCallback<MallCateBean>() {
            @Override
            public void onSuccess(MallCateBean bean) {
                if (bean == null) {
                    return;
                }
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                // The selection is set to 0 even when the list is empty; the check below then
                // stops before any goods request.
                mListAdapter.setNewData(bean.getData());
                mListAdapter.setSelection(0);
                // With no category there is no first one to load, and the grid stays empty.
                if (bean.getData().isEmpty()) {
                    return;
                }
                MallHttpDao.getInstance().getList(bean.getData().get(0).getId(), new HttpCallback<MallListBean>() {
                    @Override
                    public void onSuccess(MallListBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        mGridAdapter.setNewData(bean.getData());
                    }
                });
            }
        });
    }

    private void initView() {
        mTitle.setText("农资商城");
        mRight.setImageResource(R.drawable.ic_cart);
        // Both lists use BMapManager.getContext() rather than the activity for their layout
        // managers and divider.
        mLeftList.setLayoutManager(new LinearLayoutManager(BMapManager.getContext()));
        mLeftList.setAdapter(mListAdapter);
        // A vertical divider 4 dp high in white separates the category rows.
        mLeftList.addItemDecoration(new RecycleViewDivider(BMapManager.getContext(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(4), getResources().getColor(android.R.color.white)));
        mLeftList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                MallCateBean.Bean item = (MallCateBean.Bean) adapter.getItem(i);
                ((BaseQuickSelectListAdapter) adapter).setSelection(i);
                MallHttpDao.getInstance().getList(item.getId(), new HttpCallback<MallListBean>() {
                    @Override
                    public void onSuccess(MallListBean bean) {
                        if (bean == null) {
                            return;
                        }
                        if (bean.getCode() != 200) {
                            ToastUtils.showShort(bean.getMessage());
                            return;
                        }
                        // The whole grid is replaced with each good reply, so goods from the
                        // previous category do not remain.
                        mGridAdapter.setNewData(bean.getData());
                    }
                });
            }
        });
        // The goods grid is laid out in three columns.
        mRightList.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), 3));
        mRightList.setAdapter(mGridAdapter);
        mRightList.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int i) {
                MallListBean.Bean item = (MallListBean.Bean) adapter.getItem(i);
                Intent intent = new Intent(MallActivity.this, GoodsDetailsActivity.class);
                // This key must match what GoodsDetailsActivity reads in onCreate.
                intent.putExtra("good_id", item.getGoods_id());
                startActivity(intent);
            }
        });
    }

    /**
     * xUtils binds the back button to this method, which closes the screen.
     */
    @Event({R.id.back})
    private void onBack(View view) {
        finish();
    }
}
