/*
 * Lists the subscriptions of one crowdfunding entry, whose id comes from the launching intent, and
 * loads page 1 once when the screen opens. When show_rizhi is "1" a bar lets the user select or
 * clear all rows and send the selection. Sending joins the aplant_gr_id of every selected row and
 * opens ChartListActivity with those ids, the entry id and the flag as a boolean. Selection state
 * lives in the adapter's booleanlist, which is read index by index against its list.
 */
package com.branezo.ui.me.dingdanguanli;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongchouHttpDao;
import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.view.RecycleViewDivider;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class RengouListActivity extends BaseActivity {

	@ViewInject(R.id.title)
	TextView mTitle;

	@ViewInject(R.id.refreshLayout)
	SmartRefreshLayout mSmartRefreshLayout;

	@ViewInject(R.id.recyclerView)
	RecyclerView mRecyclerView;

	private RengouListAdapter rengouListAdapter;
	/**
	 * True after select-all and false after clearing; it decides which of the two the next tap
	 * performs and which label the button gets.
	 */
	private boolean checkstatus = false;

	private int mPage = 1;
	private boolean mIsRefresh = true;
	private boolean mShowRizhi = false;
	private String mId;

	@Event({ R.id.back })
	private void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rengou_list);
		x.view().inject(this);
		mId = getIntent().getStringExtra("crowd_funding_id");
		// Only the exact string "1" enables the selection bar, and the caller must always supply
		// this extra.
		mShowRizhi = getIntent().getStringExtra("show_rizhi").equals("1");
		if (!mShowRizhi) {
			LinearLayout layout = (LinearLayout) findViewById(R.id.quanxuanliner);
			layout.setVisibility(View.GONE);
		}
		initView();
	}

	private void initView() {
		mTitle.setText("认购列表");
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		rengouListAdapter = new RengouListAdapter(this);
		mRecyclerView.setAdapter(rengouListAdapter);
		mRecyclerView.addItemDecoration(new RecycleViewDivider(this,
				LinearLayoutManager.VERTICAL, SizeUtils.dp2px(8), ContextCompat
				.getColor(this, R.color.line_bg)));

		// The first page is requested once here; the shared callback fills the adapter.
		ZhongchouHttpDao.getInstance().getZhongchouRengouList(mPage + "", mId,
				mHttpCallback);

		final TextView quanchexbox = (TextView) findViewById(R.id.allchexbox);
		quanchexbox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (checkstatus == true) {
					checkstatus = false;
					rengouListAdapter.unSelectAll();
					quanchexbox.setText("全选");
				} else {
					checkstatus = true;
					rengouListAdapter.selectAll();
					quanchexbox.setText("取消选择");
				}

			}
		});

		TextView sendmsg = (TextView) findViewById(R.id.sendmsg);
		sendmsg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String aplantGrIds = "";
				for (int i = 0; i < rengouListAdapter.booleanlist.size(); i++) {

					if (rengouListAdapter.booleanlist.get(i) == true) {

						// Index i of booleanlist is read as the selection state of list item i, so
						// the two must stay the same length and order.
						RengoulistBean.Bean item = rengouListAdapter.list.get(i);
						// Rows with an empty aplant_gr_id are skipped even when selected, so
						// selecting only such rows counts as no selection.
						if (!item.getAplant_gr_id().equals("")) {
							aplantGrIds = aplantGrIds + item.getAplant_gr_id() + ",";
						}
					}
				}

				if (aplantGrIds.equals("")) {
					Toast.makeText(getBaseContext(), "没有选中数据", Toast.LENGTH_SHORT)
							.show();
				} else {
					Intent intent = new Intent(RengouListActivity.this,
							ChartListActivity.class);
					intent.putExtra("aplant_gr_id",
							aplantGrIds.substring(0, aplantGrIds.length() - 1));
					intent.putExtra("crowd_funding_id", mId);
					// Forwarded as a boolean, unlike the String this screen received, so
					// ChartListActivity must read it as a boolean.
					intent.putExtra("show_rizhi", mShowRizhi);
					startActivity(intent);
				}
				Log.v("111", rengouListAdapter.booleanlist.size() + "");

			}
		});

	}

	private HttpCallback mHttpCallback = new HttpCallback<RengoulistBean>() {
		@Override
		public void onSuccess(RengoulistBean result) {
			if (result == null) {
				return;
			}
			if (result.getCode() != 200) {
				ToastUtils.showShort(result.getMessage());
				return;
			}

			// mIsRefresh is not changed in this screen, so each response goes to setData and
			// replaces the rows.
			if (mIsRefresh) {
				rengouListAdapter.setData(result.getList());
			} else {
				rengouListAdapter.addData(result.getList());
			}

		}
	};

}
