/*
 * Drives a two-pane browser: a vertical list of categories and a three-column grid of the selected
 * category's children. load fetches the categories, stores the response's type data as JSON in
 * mType, selects the first category and fills the grid with its children. Tapping a category
 * re-selects it and swaps the grid's data. Tapping a grid cell opens Bingchonghaiku2Activity with
 * the cell's id and mType, and that screen turns mType into tabs. initView,
 * setmOnItemClickListener and mOnItemClickListener are protected, so a subclass can override how
 * the grid responds to clicks.
 */
package com.branezo.ui.home.bingchonghaiku;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.baidu.mapapi.BMapManager;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.BingChongHaiHttpDao;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.view.RecycleViewDivider;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BingchonghaikuActivity extends BaseActivity {

    @ViewInject(R.id.title)
    protected TextView mTitle;

    @ViewInject(R.id.back)
    View mBack;

    @ViewInject(R.id.rv_list_item)
    RecyclerView rvListItem;

    @ViewInject(R.id.rv_grid_item)
    protected RecyclerView mGridView;

    protected BaseQuickSelectListAdapter mListAdapter = new BaseQuickSelectListAdapter<PlantCateBean.Cate>(R.layout.item_zzm_list_item) {
        @Override
        protected void convert(final BaseViewHolder helper, final PlantCateBean.Cate item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            TextView textName = helper.getView(R.id.tv_menu_name);
            // The row at layout position mSelected gets the primary colour and every other row the
            // unselected colour; both branches set a colour because recycled row views keep
            // whatever colour they were last given.
            if (helper.getLayoutPosition() == mSelected) {
                textName.setTextColor(ContextCompat.getColor(textName.getContext(), R.color.primary_color));
            } else {
                textName.setTextColor(ContextCompat.getColor(textName.getContext(), R.color.menu_unselect_color));
            }
        }
    };

    /**
     * JSON text of the category response's type data, forwarded unchanged as the type extra on
     * every grid click.
     */
    private String mType;

    protected BaseQuickSelectListAdapter mGridAdapter = new BaseQuickSelectListAdapter<PlantCateBean.Bean>(R.layout.item_zzm_grid_item) {
        @Override
        protected void convert(BaseViewHolder helper, PlantCateBean.Bean item) {
            helper.setText(R.id.tv_menu_name, item.getName());
            x.image().bind((ImageView) helper.getView(R.id.iv_menu_img), item.getImage(), MyApplication.getImageOptions(80, 80));
        }
    };

    @Event({R.id.back, R.id.title})
    private void onTitleBarMenu(View v) {
        switch (v.getId()) {

            case R.id.back:
                finish();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingchonghaiku);
        x.view().inject(this);
        // initView runs before load so both adapters are attached when the response arrives.
        initView();
        load();
    }

    protected void initView() {
        mTitle.setText("病虫害库");

        rvListItem.setLayoutManager(new LinearLayoutManager(BMapManager.getContext()));
        rvListItem.setAdapter(mListAdapter);
        // Adds a 4dp white divider between category rows.
        rvListItem.addItemDecoration(new RecycleViewDivider(
                BMapManager.getContext(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(4), getResources().getColor(android.R.color.white)));
        rvListItem.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the tapped category selected and replaces the grid's data with its
                // children; nothing from the previous category is kept.
                PlantCateBean.Cate item = (PlantCateBean.Cate) adapter.getItem(position);
                ((BaseQuickSelectListAdapter) adapter).setSelection(position);
                mGridAdapter.setNewData(item.getChild());
            }
        });
        mGridView.setLayoutManager(new GridLayoutManager(BMapManager.getContext(), 3));
        mGridView.setAdapter(mGridAdapter);
        // Grid clicks are attached through this hook, which a subclass can override to install a
        // different listener.
        setmOnItemClickListener();

    }

    protected void setmOnItemClickListener() {
        mGridView.addOnItemTouchListener(mOnItemClickListener);
    }

    @Override
    protected void load() {
        // Only the success callback is handled here; a null response does nothing and a non-200
        // code shows the server message, leaving both panes unchanged.
        BingChongHaiHttpDao.getInstance().getCate(new HttpCallback<PlantCateBean>() {
            @Override
            public void onSuccess(PlantCateBean plantCateBean) {
                if (plantCateBean == null) {
                    return;
                }
                if (plantCateBean.getCode() != 200) {
                    ToastUtils.showShort(plantCateBean.getMessage());
                    return;
                }
                // Set before the grid receives any items, both here and through a category tap,
                // which needs list data set just below, so a grid click always finds mType filled.
                mType = JSON.toJSONString(plantCateBean.getType());
                mListAdapter.setNewData(plantCateBean.getData());

                // Expects at least one category: the first row is highlighted and its children
                // fill the grid, the same result as tapping row 0.
                mListAdapter.setSelection(0);
                mGridAdapter.setNewData(plantCateBean.getData().get(0).getChild());
            }
        });
    }

    protected OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            // The id is the tapped child's own, while mType carries the whole type map from the
            // category response.
            PlantCateBean.Bean bean = (PlantCateBean.Bean) adapter.getItem(position);
            Intent intent = new Intent(BingchonghaikuActivity.this, Bingchonghaiku2Activity.class);
            intent.putExtra("id", bean.getId());
            intent.putExtra("type", mType);
            startActivity(intent);
        }
    };

}
