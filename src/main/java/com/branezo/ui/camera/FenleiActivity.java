/*
 * Shows crop categories fetched from the server in the inherited list and grid, and turns a tap on
 * a crop into a choice of recognition type. The chosen crop id and type id are sent to
 * CameraActivity, and this screen finishes.
 */
package com.branezo.ui.camera;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ShibieHttpDao;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuActivity;
import com.branezo.ui.home.bingchonghaiku.PlantCateBean;

import java.util.ArrayList;
import java.util.List;

public class FenleiActivity extends BingchonghaikuActivity {
    /**
     * Attached to mGridView by setmOnItemClickListener.
     */
    protected OnItemClickListener mOnItemClickListener = new OnItemClickListener() {
        @Override
        public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
            final PlantCateBean.Bean bean = (PlantCateBean.Bean)adapter.getItem(position);
            MaterialDialog.Builder builder = new MaterialDialog.Builder(FenleiActivity.this);
            builder.title("选择要识别的类型");
            List<String> items = new ArrayList<>();
            // Dialog items follow the order of getType_id, so the position given to onSelection
            // indexes the same list; choosing the second name sends the id of the second Type.
            for (PlantCateBean.Type type: bean.getType_id()) {
                items.add(type.getName());
            }
            builder.items(items);
            builder.negativeText("取消")
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    }).cancelable(false).canceledOnTouchOutside(false)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                            Intent intent = new Intent(FenleiActivity.this, CameraActivity.class);
                            intent.putExtra("zhiwu_id", bean.getId());
                            intent.putExtra("type_id", bean.getType_id().get(position).getId());
                            startActivity(intent);
                            finish();
                        }
                    }).show();
        }
    };

    @Override
    protected void initView() {
        super.initView();
        mTitle.setText("选择你要诊断的作物");
    }

    @Override
    protected void setmOnItemClickListener() {
        mGridView.addOnItemTouchListener(mOnItemClickListener);
    }

    @Override
    protected void load() {
        ShibieHttpDao.getInstance().getCate(new HttpCallback<PlantCateBean>() {
            @Override
            public void onSuccess(PlantCateBean bean) {
                // A null reply is dropped silently; any code other than 200 shows the server
                // message instead of updating the lists.
                if(bean==null){return;}
                if (bean.getCode() != 200) {
                    ToastUtils.showShort(bean.getMessage());
                    return;
                }
                // The first category is selected and the grid is filled with its children, so the
                // grid starts populated without a tap.
                mListAdapter.setNewData(bean.getData());
                mListAdapter.setSelection(0);
                mGridAdapter.setNewData(bean.getData().get(0).getChild());
            }
        });
    }
}
