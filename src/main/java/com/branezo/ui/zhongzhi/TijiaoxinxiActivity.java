/*
 * Lists the plant templates for the "id" from the launching intent and opens the form screen for
 * the one the user taps. The template list is fetched once in onCreate, and each PlantTemp becomes
 * one text row whose tap passes its atp_id on as "id". The activity publishes itself in the static
 * sInstance, and Tijiaoxinxi2Activity uses that reference to finish this screen after a successful
 * submit. test builds sample input, spinner, address and submit rows.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.view.AddressPickerPopupWindow;
import com.branezo.view.AddressPickerView2;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TijiaoxinxiActivity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;
    private String mId;
    @Event(R.id.back)
    private void onClick(View v){
        finish();
    }

    /**
     * Set at the start of onCreate and read by Tijiaoxinxi2Activity to close this screen; nothing
     * here clears it.
     */
    static TijiaoxinxiActivity sInstance;
    @ViewInject(R.id.content_view)
    LinearLayout mContentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance=this;
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_tijiaoxinxi);
        org.xutils.x.view().inject(this);
        mTitle.setText("模板选择");
        mId=getIntent().getStringExtra("id");
        // Rows are added only when the response arrives; a null result leaves the list empty.
        ZhongzhiHttpDao.getInstance().getSanhuTemp(mId, new HttpCallback<SanhuTempBean>() {
            @Override
            public void onSuccess(SanhuTempBean result) {
                if(result==null){
                    return ;
                }
                for(SanhuTempBean.PlantTemp plantTemp:result.getData()){
                    setTemplate(plantTemp);
                }
            }
        });
    }

    /**
     * Adds one 50 dp row labelled with the template name. Tapping it starts Tijiaoxinxi2Activity,
     * which uses the atp_id both as the form's atp_id and to load that template's fields.
     */
    private void setTemplate(SanhuTempBean.PlantTemp plantTemp){
        View view=LayoutInflater.from(this).inflate(R.layout.z_common_text_layout,null);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
        mContentView.addView(view,layoutParams);
        TextView textView=view.findViewById(R.id.textView);
        textView.setText(plantTemp.getAtp_name());
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TijiaoxinxiActivity.this,Tijiaoxinxi2Activity.class);
                intent.putExtra("id",plantTemp.getAtp_id());
                startActivity(intent);
            }
        });
    }

    /**
     * Inflates the four common row layouts at 56 dp in a fixed order. It also prepares an item0 to
     * item4 list with a spinner adapter.
     */
    private void test(){
        View view0=LayoutInflater.from(this).inflate(R.layout.z_common_input_layout,null);
        View view1=LayoutInflater.from(this).inflate(R.layout.z_common_spinner_layout,null);
        View view2=LayoutInflater.from(this).inflate(R.layout.z_common_address_layout,null);
        View view3=LayoutInflater.from(this).inflate(R.layout.z_common_submit_layout,null);
        List<String> list=new ArrayList<>();
        for(int i=0;i<5;i++){
            list.add("item"+i);
        }
        ArrayAdapter arrayAdapter=new ArrayAdapter(this,android.R.layout.simple_spinner_item,list);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(56));
        mContentView.addView(view0,layoutParams);
        mContentView.addView(view1,layoutParams);
        mContentView.addView(view2,layoutParams);
        mContentView.addView(view3,layoutParams);
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The string callback only shows the picked address in a toast; the array callback
                // ignores its argument.
                AddressPickerPopupWindow addressPickerPopupWindow=new AddressPickerPopupWindow(TijiaoxinxiActivity.this, new AddressPickerView2.OnAddressPickerSureListener() {

                    @Override
                    public void onSureClick(String address) {
                        ToastUtils.showShort(address);
                    }

                    @Override
                    public void onSureClick(String[] address) {

                    }
                });
                addressPickerPopupWindow.show();
            }
        });
        View submit=view3.findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the form screen without an "id" extra, so there mId and atp_id are null.
                Intent intent=new Intent(TijiaoxinxiActivity.this, Tijiaoxinxi2Activity.class);
                startActivity(intent);
            }
        });
    }
}
