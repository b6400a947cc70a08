/*
 * Shows a two-pane category picker. When the view is set up, it requests categories through
 * ZhongzhiHttpDao, fills the left list with PlantCateBean.Cate items, selects the first one and
 * shows that item's children in a three-column grid. Tapping a list row moves the selection and
 * swaps the grid's data to that row's children. Tapping a grid cell opens TijiaoxinxiActivity with
 * the cell's id. The two adapters are created with the fragment and reused, and initView runs
 * before the request so both RecyclerViews already hold their adapters when data arrives.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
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
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.adapter.BaseQuickSelectListAdapter;
import com.branezo.ui.home.bingchonghaiku.PlantCateBean;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.view.RecycleViewDivider;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ZhongzhiFragment extends BaseFragment
{
	@ViewInject(R.id.back)
	View mBack;

	@ViewInject(R.id.title)
	TextView mTVTitle;

	@ViewInject(R.id.rv_list_item)
	RecyclerView rvListItem;

	@ViewInject(R.id.rv_grid_item)
	RecyclerView rvGridItem;
	/**
	 * 菜单栏adapter
	 */
	private ListAdapter mListAdapter = new ListAdapter();

	/**
	 * Colours the row whose layout position equals mSelected with primary_color and every other
	 * row with menu_unselect_color; mSelected comes from BaseQuickSelectListAdapter and changes
	 * through setSelection.
	 */
	private class ListAdapter extends BaseQuickSelectListAdapter<PlantCateBean.Cate>
	{
		public ListAdapter()
		{
			super(R.layout.item_zzm_list_item);
		}

		@Override
		protected void convert(BaseViewHolder helper, PlantCateBean.Cate item)
		{
			TextView tvName = helper.getView(R.id.tv_menu_name);
			if (helper.getLayoutPosition() == mSelected)
				tvName.setTextColor(ContextCompat.getColor(tvName.getContext(), R.color.primary_color));
			else
				tvName.setTextColor(ContextCompat.getColor(tvName.getContext(), R.color.menu_unselect_color));
			tvName.setText(item.getName());
		}
	}

	private GridAdapter mGridAdapter = new GridAdapter();

	private class GridAdapter extends BaseQuickSelectListAdapter<PlantCateBean.Bean>
	{
		public GridAdapter()
		{
			super(R.layout.item_zzm_grid_item);
		}

		@Override
		protected void convert(BaseViewHolder helper, PlantCateBean.Bean item)
		{
			helper.setText(R.id.tv_menu_name, item.getName());
			ImageView view = helper.getView(R.id.iv_menu_img);
			// xUtils loads the image asynchronously with the options MyApplication builds for 80,
			// 80; a recycled cell starts a fresh load for its new URL.
			x.image().bind(view, item.getImage(), MyApplication.getImageOptions(80, 80));
		}
	}

	/**
	 * One handler for three title bar views: back opens the drawer, right1 shares with four empty
	 * strings, and right opens XinxiGuanliActivity.
	 */
	@Event(value = {R.id.back, R.id.right, R.id.right1})
	private void onTitleBarMenu(View v)
	{
		switch (v.getId())
		{
		case R.id.back:
			MainActivity.sMainActivity.openDrawer();
			break;
		case R.id.right1:
			MainActivity.share("", "", "", "");
			break;
		case R.id.right:
			startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));
			break;
		}
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.fragment_zhongzhi;
	}

	@Override
	protected void onViewInited(View view)
	{
		initView();

		ZhongzhiHttpDao dao = ZhongzhiHttpDao.getInstance();
		dao.getZhongzhiCate(new HttpCallback<PlantCateBean>()
		{
			@Override
			public void onSuccess(PlantCateBean result)
			{
				// A null result or any code other than 200 leaves both lists unchanged; a non-200
				// code also shows the server message as a short toast.
				if (result == null)
					return;
				if (result.getCode() != 200)
				{
					ToastUtils.showShort(result.getMessage());
					return;
				}
				// The selection is reset to 0 along with the new data, so the highlighted row
				// matches the grid, which is filled from the first category's children.
				mListAdapter.setNewData(result.getData());
				mListAdapter.setSelection(0);
				// With no categories the grid stays empty.
				if (!result.getData().isEmpty())
					mGridAdapter.setNewData(result.getData().get(0).getChild());
			}
		});
	}

	private void initView()
	{
		mTVTitle.setText("种植管理");

		rvListItem.setLayoutManager(new LinearLayoutManager(getContext()));
		rvListItem.setAdapter(mListAdapter);
		// Adds a white divider 4dp high between list rows, converted to pixels with DensityUtil.
		rvListItem.addItemDecoration(new RecycleViewDivider(getContext(), LinearLayoutManager.VERTICAL, DensityUtil.dip2px(4), getResources().getColor(android.R.color.white)));
		rvListItem.addOnItemTouchListener(new OnItemClickListener()
		{
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				// Reads the tapped category, moves the highlight to it, then replaces the whole
				// grid with its children.
				PlantCateBean.Cate cate = mListAdapter.getItem(position);
				((ListAdapter) adapter).setSelection(position);
				mGridAdapter.setNewData(cate.getChild());
			}
		});

		rvGridItem.setLayoutManager(new GridLayoutManager(getContext(), 3));
		rvGridItem.setAdapter(mGridAdapter);
		rvGridItem.addOnItemTouchListener(new OnItemClickListener()
		{
			@Override
			public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position)
			{
				PlantCateBean.Bean cate = mGridAdapter.getItem(position);
				// Passes only the item's id, under the key "id"; the receiving activity must read
				// the same key.
				Intent intent = new Intent(getActivity(), TijiaoxinxiActivity.class);
				intent.putExtra("id", cate.getId());
				startActivity(intent);
			}
		});
	}
}
