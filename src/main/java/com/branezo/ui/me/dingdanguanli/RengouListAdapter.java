/*
 * Shows a list of subscription records in a RecyclerView, one row per RengoulistBean.Bean, each
 * with a checkbox for picking rows to delete. A parallel list, booleanlist, holds each row's
 * checked flag by index, and every method that adds rows appends one false flag per row.
 * onBindViewHolder fills the row text, wires three links that open other screens with the item's
 * aplant_gr_id, and syncs the checkbox with its flag. selectAll, unSelectAll and deletingData then
 * act on those flags and redraw the whole list.
 */
package com.branezo.ui.me.dingdanguanli;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.branezo.R;
import com.branezo.ui.me.xinxiguanli.ChartListActivity;
import com.branezo.ui.zhongzhi.ZhongzhiRizhiActivity;
import com.branezo.ui.zhongzhi.ZhongzhiTongjiActivity;

import java.util.ArrayList;
import java.util.List;

public class RengouListAdapter extends RecyclerView.Adapter<RengouListAdapter.ViewHolderText> {
    private Context context;
    /**
     * Rows shown, in order; row i pairs with flag i in booleanlist.
     */
    public List<RengoulistBean.Bean> list;
    /**
     * Checked flag per row, by position. It is set by the checkbox listener and initCheck, and
     * trimmed by deletingData and deleteAllData.
     */
    public List<Boolean> booleanlist = new ArrayList<>();
    class ViewHolderText extends RecyclerView.ViewHolder{
        CheckBox mcheckBox;
        TextView number_name;
        TextView rengou_number;
        TextView hudong_info;
        TextView create_time;
        TextView caozuo_name;
        TextView rizhi;
        TextView tongji;
        TextView hudong;


        public ViewHolderText(View itemView) {
            super(itemView);
            mcheckBox = (CheckBox) itemView.findViewById(R.id.mycheckbox);
            number_name = (TextView)itemView.findViewById(R.id.number_name);
            rengou_number = (TextView)itemView.findViewById(R.id.rengou_number);
            hudong_info = (TextView)itemView.findViewById(R.id.hudong_info);
            create_time = (TextView)itemView.findViewById(R.id.create_time);
            caozuo_name = (TextView)itemView.findViewById(R.id.caozuo_name);
            rizhi = (TextView)itemView.findViewById(R.id.rizhi);
            tongji = (TextView)itemView.findViewById(R.id.tongji);
            hudong = (TextView)itemView.findViewById(R.id.hudong);
        }

    }
    /**
     * Starts with no rows and no flags; data arrives later through addData or setData.
     */
    public RengouListAdapter(Context context) {
        this.context = context;
        list = new ArrayList<>();
    }
    /**
     * Keeps the given list itself, not a copy, and adds one unchecked flag per item so flags and
     * rows line up.
     */
    public RengouListAdapter(Context context, List<RengoulistBean.Bean> list){
        this.context = context;
        this.list = list;
        for (int i = 0;i<list.size();i++){
            booleanlist.add(false);
        }

    }
    /**
     * Appends the new items and one false flag for each, then redraws every row. Example: 10 rows
     * plus 5 new gives 15 rows and 15 flags.
     */
    public void addData(List<RengoulistBean.Bean> list) {
        this.list.addAll(list);
        for (int i = 0;i<list.size();i++){
            booleanlist.add(false);
        }
        notifyDataSetChanged();
    }
    /**
     * Swaps in the given list and appends one false flag per item to the flags already held, then
     * redraws.
     */
    public void setData(List<RengoulistBean.Bean> list) {
        this.list = list;
        for (int i = 0;i<list.size();i++){
            booleanlist.add(false);
        }
        notifyDataSetChanged();
    }
    /**
     * 把所有条目的选中状态设为 change
     * @param change
     */
    public void initCheck(boolean change){
        // Only the first list.size() flags are set, so booleanlist must hold at least that many or
        // set throws IndexOutOfBoundsException. It does not redraw; selectAll and unSelectAll call
        // notifyDataSetChanged after it.
        for (int i = 0;i<list.size();i++){
            booleanlist.set(i,change);
        }
    }
    @Override
    public ViewHolderText onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated against parent but not attached, since RecyclerView adds it itself.
        return new ViewHolderText(LayoutInflater.from(context).inflate(R.layout.activity_rengoulist_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolderText helper, int position) {

        final RengoulistBean.Bean item = list.get(position);
        helper.number_name.setText("认购人:"+item.getName());
        helper.rengou_number.setText("认购份数:"+item.getShare());
        // The string getters compared with "" are expected to be non-null, with an empty string
        // meaning no value. With jiaose set, the row shows the content text, or the picture label
        // when pictures is non-empty.
        if(item.getJiaose().equals(""))
        {
            helper.hudong_info.setText("互动::无");
        }else {
            helper.hudong.setText("回复");
            if(item.getPictures().equals(""))
            {
                helper.hudong_info.setText("互动::（"+item.getJiaose()+")"+item.getContent());
            }else {
                helper.hudong_info.setText("互动::（"+item.getJiaose()+")图片");
            }
        }
        helper.create_time.setText("认购时间:"+item.getCreate_time());
        if(item.getAplant_dl_name().equals(""))
        {
            helper.caozuo_name.setText("操作员:无");
        }else {
            helper.caozuo_name.setText("操作员:"+item.getAplant_dl_name());
        }
        // All three links share one rule. With an empty aplant_gr_id they only show a toast;
        // otherwise they pass aplant_gr_id to the next screen, and tongji also passes the item's
        // keytongji URL.
        helper.rizhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getAplant_gr_id().equals("")){
                    Toast.makeText(context,"种植未开始",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, ZhongzhiRizhiActivity.class);
                    intent.putExtra("aplant_gr_id",item.getAplant_gr_id());
                    context.startActivity(intent);
                }



            }
        });
        helper.tongji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getAplant_gr_id().equals("")){
                    Toast.makeText(context,"种植未开始",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, ZhongzhiTongjiActivity.class);
                    intent.putExtra("aplant_gr_id",item.getAplant_gr_id());
                    intent.putExtra("url",item.getAplant_keytongji_url());
                    context.startActivity(intent);
                }



            }
        });
        helper.hudong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (item.getAplant_gr_id().equals("")){
                    Toast.makeText(context,"种植未开始",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent = new Intent(context, ChartListActivity.class);
                    intent.putExtra("aplant_gr_id",item.getAplant_gr_id());
                    context.startActivity(intent);

                }



            }
        });
        // A new listener is attached on every bind, so a recycled holder never writes into the
        // flags of the row it showed before. Its box is first unchecked with no listener, so the
        // state it showed is not written into this row's flag. Rows without aplant_gr_id cannot
        // stay checked: the listener unchecks them again.
        helper.mcheckBox.setOnCheckedChangeListener(null);
        helper.mcheckBox.setChecked(false);
        helper.mcheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only rows with an aplant_gr_id record the change in their flag. Clearing jlcheck
                // makes the item's preset apply once, so later binds follow the flag. For other
                // rows the box is forced back off.
                if (!item.getAplant_gr_id().equals("")){
                    booleanlist.set(position,isChecked);
                    item.setJlcheck(false);
                }else {
                    helper.mcheckBox.setChecked(false);
                    Toast.makeText(context,"种植未开始",Toast.LENGTH_SHORT).show();
                }

            }
        });
        // This runs after the listener is attached, so checking the box here goes through it.
        // Example: a row with aplant_gr_id, jlcheck true and flag false. setChecked(true) fires
        // the listener, which sets the flag to true and clears jlcheck; the flag read below is
        // then true, so the box stays checked.
        if(item.isJlcheck()){
            helper.mcheckBox.setChecked(true);
        }else {
            helper.mcheckBox.setChecked(false);
        }
        // For rows with aplant_gr_id the flag decides the final state, which is how selectAll and
        // unSelectAll show after a redraw. Rows without it end unchecked.
        if (!item.getAplant_gr_id().equals("")) {
            helper.mcheckBox.setChecked(booleanlist.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Clears rows and flags together so their lengths stay equal.
     */
    public void deleteAllData(){
        list.clear();
        booleanlist.clear();
        notifyDataSetChanged();
    }
    /**
     * Removes each row whose flag is true, together with its flag, walking by index. After a
     * removal, i-- makes the loop recheck the same index, which now holds the next row. Example:
     * flags [true, true, false] remove index 0 twice, leaving one row and count 2. When count
     * stays 0, a toast says nothing was selected.
     */
    public void deletingData(){
        int i,count = 0;
        for (i = 0;i<list.size();i++){
            if (booleanlist.get(i)!=null&&booleanlist.get(i)){
                list.remove(i);
                booleanlist.remove(i);
                count = count + 1;
                i--;
            }
        }
        notifyDataSetChanged();
        if (count == 0){
            Toast.makeText(context,"没有选中的要删除的数据",Toast.LENGTH_SHORT).show();
        }
    }
    public void selectAll(){
        initCheck(true);
        notifyDataSetChanged();
    }
    public void unSelectAll(){
        initCheck(false);
        notifyDataSetChanged();
    }
}
