/*
 * Lets the user pick an item in two steps: a vertical list of categories on one side and a
 * three-column grid of the selected category's children. Categories are fetched once in onCreate;
 * on success the first one is selected and its children fill the grid. Tapping another category
 * moves the highlight and replaces the grid data, and tapping a grid cell opens
 * TijiaoxinxiActivity with that child's id. Both adapters share the inherited selection support of
 * BaseQuickSelectListAdapter, though only the category list uses it.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.ui.home.bingchonghaiku.PlantCateBean;
import com.branezo.view.RecycleViewDivider;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhongzhiActivity extends BaseActivity {
    @ViewInject(R.id.title)
    TextView mTVTitle;

    @ViewInject(R.id.rv_list_item)
    RecyclerView rvListItem;
    @ViewInject(R.id.rv_grid_item)
    RecyclerView rvGridItem;

    /**
     * Rows are coloured by comparing their layout position with the adapter's selected position,
     * so the highlight depends on setSelection being called with a row index.
     */
    private BaseQuickSelectListAdapter mListAdapter = new BaseQuickSelectListAdapter<PlantCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(BaseViewHolder helper, PlantCateBean.Cate item) {
            TextView tvMenuName = helper.getView(R.id.tv_menu_name);

            int position = helper.getLayoutPosition();

            if (position == mSelected) {
                tvMenuName.setTextColor(ContextCompat.getColor(tvMenuName.getContext(), R.color.primary_color));
            } else {
                tvMenuName.setTextColor(ContextCompat.getColor(tvMenuName.getContext(), R.color.menu_unselect_color));
            }

            tvMenuName.setText(item.getName());
        }
    };

    /**
     * Each grid cell shows a child's name and its image loaded at 80 by 80.
     */
    private BaseQuickSelectListAdapter mGridAdapter = new BaseQuickSelectListAdapter<PlantCateBean.Bean>(R.layout.item_zzm_grid_item) {

        @Override
        protected void convert(BaseViewHolder helper, PlantCateBean.Bean item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            x.image().bind((ImageView) helper.getView(R.id.iv_menu_img),
                    item.getImage(), MyApplication.getImageOptions(80, 80));
        }
    };


    /**
     * The back button in the title bar closes this screen.
     */
    @Event(R.id.back)
    private void onClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhongzhi);
        // Must run before initView, which sets adapters and managers on the injected
        // RecyclerViews.
        x.view().inject(this);
        initView();

        ZhongzhiHttpDao.getInstance().getZhongzhiCate(new HttpCallback<PlantCateBean>() {
            @Override
            public void onSuccess(PlantCateBean result) {
                if (null == result) {
                    return;
                }

                // Any code other than 200 shows the server message as a toast and leaves both
                // lists empty.
                if (result.getCode() != 200) {
                    ToastUtils.showShort(result.getMessage());
                    return;
                }

                mListAdapter.setNewData(result.getData());
                // The first category starts selected, and its children fill the grid; with no
                // categories the grid stays empty.
                mListAdapter.setSelection(0);

                if (!result.getData().isEmpty())
                    mGridAdapter.setNewData(result.getData().get(0).getChild());
            }
        });
    }

    private void initView() {
        mTVTitle.setText("选择种类");
        rvListItem.setLayoutManager(new LinearLayoutManager(this));
        rvListItem.setAdapter(mListAdapter);

        // Rows are separated by a 4dp white divider.
        rvListItem.addItemDecoration(new RecycleViewDivider(
                this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(4), getResources().getColor(android.R.color.white)));

        // Selecting a category only updates the highlight and swaps the grid's data; no request is
        // made, since the children came with the first response.
        rvListItem.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlantCateBean.Cate cate = (PlantCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
                mGridAdapter.setNewData(cate.getChild());
            }
        });

        // Three columns, so children fill the grid in rows of three.
        rvGridItem.setLayoutManager(new GridLayoutManager(this, 3));
        rvGridItem.setAdapter(mGridAdapter);
        rvGridItem.addOnItemTouchListener(new com.chad.library.adapter.base.listener.OnItemClickListener() {

            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                PlantCateBean.Bean cate = (PlantCateBean.Bean) adapter.getItem(position);

                // The child's id is the only extra passed, under the key "id".
                Intent intent = new Intent(ZhongzhiActivity.this, TijiaoxinxiActivity.class);
                intent.putExtra("id", cate.getId());
                startActivity(intent);
            }
        });
    }
}
