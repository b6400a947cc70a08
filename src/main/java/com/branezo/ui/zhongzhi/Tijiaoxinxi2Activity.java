/*
 * Lets the user fill in the form for one template and submits it. onCreate stores the template id
 * and token in a shared TijiaoShPlantForm. It then attaches watchers that copy typed values into
 * that form and requests the form definition. When the definition arrives, it wires the days
 * picker and builds one input row per plant_cp entry through setupPlantCp; every row writes its
 * answer into the form's aatpbess map. Submit checks the top-level fields and posts the form as
 * JSON. On code 200 it opens the details screen with the returned id and closes both this screen
 * and the template list.
 */
package com.branezo.ui.zhongzhi;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.ZhongzhiHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.view.AddressPickerPopupWindow;
import com.branezo.view.AddressPickerView2;
import com.branezo.view.InputPopupWindow;

import org.xutils.common.util.DensityUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class Tijiaoxinxi2Activity extends BaseActivity {

    @ViewInject(R.id.title)
    TextView mTitle;

    @ViewInject(R.id.name)
    EditText mName;
    @ViewInject(R.id.mu_num)
    EditText mMuNum;
    @ViewInject(R.id.days)
    TextView mDays;

    /**
     * The single mutable state shared by every listener on this screen; it is serialized as a
     * whole on submit.
     */
    private TijiaoShPlantForm mTijiaoShPlantForm=new TijiaoShPlantForm();

    @ViewInject(R.id.content_view)
    LinearLayout mContentView;

    private String mId;

    /**
     * Kept in a field so the picker's own callback can dismiss it.
     */
    AddressPickerPopupWindow mAddressPop;

    /**
     * Replaced on each days selection; the field lets its callback dismiss the current popup.
     */
    InputPopupWindow mInputPop;

    @Event(R.id.back)
    private void onClick(View v){
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resizes the window when the soft keyboard opens, so inputs in the growing row list stay
        // reachable.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_tijiaoxinxi2);
        // Must follow setContentView because injection looks up views in the inflated layout;
        // mTitle and mContentView are null until this runs.
        org.xutils.x.view().inject(this);
        mTitle.setText("种植信息");
        // null when the activity is started without an "id" extra.
        mId=getIntent().getStringExtra("id");
        mTijiaoShPlantForm.setAtp_id(mId);
        mTijiaoShPlantForm.setToken(AccountUtils.getAccount().getToken());
        // Choosing an item writes only its name, which has no comma, so sh_days keeps its old
        // value until the day count is appended. For example, "A" then "A,30" sets sh_days to
        // "30".
        mDays.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //text has the form "name,days"
                String str=s.toString();
                if(str.contains(",")){
                    mTijiaoShPlantForm.setSh_days(str.split(",")[1]);
                }
            }
        });
        mName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit replaces the name, so clearing the field stores "" and the submit
                // check then rejects it.
                mTijiaoShPlantForm.setName(s.toString());
            }
        });
        mMuNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                mTijiaoShPlantForm.setShare(s.toString());
            }
        });
        // The days picker and the dynamic rows are wired only after this response arrives, so
        // tapping days earlier does nothing. A null result leaves the screen without them.
        ZhongzhiHttpDao.getInstance().getSanhuForm(mId, new HttpCallback<SanhuFormBean>() {
            @Override
            public void onSuccess(SanhuFormBean result) {
                if(result==null){
                    return ;
                }
                mDays.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MaterialDialog.Builder builder = new MaterialDialog.Builder(Tijiaoxinxi2Activity.this);
                        // The dialog lists the aatpb entries in their server order, so position
                        // indexes the same list in the callback below.
                        builder.items(result.getData().getAatpb());
                        builder.itemsCallback(new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                mTijiaoShPlantForm.setSh_aatpb_id(result.getData().getAatpb().get(position).getAatpb_id());
                                // Setting the name fires the days watcher, which leaves sh_days
                                // unchanged because the text has no comma yet.
                                mDays.setText(result.getData().getAatpb().get(position).getName());
                                mInputPop=new InputPopupWindow(Tijiaoxinxi2Activity.this, new InputPopupWindow.OnContent() {
                                    @Override
                                    public void onContent(String msg) {
                                        // An empty entry keeps the popup open with a toast.
                                        // Because the dialog cannot be cancelled, the user has to
                                        // enter a number to leave it.
                                        if(TextUtils.isEmpty(msg)){
                                            ToastUtils.showShort("请输入天数");
                                            return ;
                                        }
                                        // Appends ",days" to the chosen name, producing the
                                        // "name,days" text that the watcher splits.
                                        mDays.setText(mDays.getText()+","+msg);
                                        mInputPop.dismiss();
                                    }
                                });
                                // Restricts the keyboard to digits, so sh_days normally holds only
                                // a digit string.
                                mInputPop.mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                                mInputPop.setIndicate("请输入天数");
                                mInputPop.mDialog.setCanceledOnTouchOutside(false);
                                mInputPop.mDialog.setCancelable(false);
                                mInputPop.show();
                            }
                        });
                        builder.build().show();
                    }
                });
                // Rows are appended to mContentView in the order the server sends plant_cp.
                for(int i = 0; i< result.getData().getPlant_cp().size(); i++){
                    SanhuFormBean.PlantCp plantCp=result.getData().getPlant_cp().get(i);
                    setupPlantCp(plantCp);
                }
            }
        });
        findViewById(R.id.submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the four top-level fields are checked. Dynamic rows in aatpbess may be
                // missing or empty when the form is posted.
                if(TextUtils.isEmpty(mTijiaoShPlantForm.getName())||
                        TextUtils.isEmpty(mTijiaoShPlantForm.getSh_days())||
                        TextUtils.isEmpty(mTijiaoShPlantForm.getShare())||
                        TextUtils.isEmpty(mTijiaoShPlantForm.getSh_aatpb_id())
                        ){
                    ToastUtils.showShort("请选择或填写完整内容");
                    return ;
                }

                // Serializes the whole form, including token, atp_id and every aatpbess entry.
                String json= JSON.toJSONString(mTijiaoShPlantForm);

                ZhongzhiHttpDao.getInstance().postShForm(json, new HttpCallback<CommonBean>() {
                    @Override
                    public void onSuccess(CommonBean result) {
                        if(result==null){
                            return ;
                        }
                        // Any code other than 200 shows the server message and keeps the user on
                        // this screen with the entered data.
                        if(result.getCode()!=200){
                            ToastUtils.showShort(result.getMessage());
                            return ;
                        }
                        Intent intent=new Intent(Tijiaoxinxi2Activity.this,ZhongzhiDetailsActivity.class);
                        // The returned data is passed on as the details screen's "id" extra.
                        intent.putExtra("id",result.getData());
                        startActivity(intent);
                        finish();
                        // Finishes the template list through the static reference it sets in its
                        // own onCreate, so Back does not lead back to it.
                        TijiaoxinxiActivity.sInstance.finish();
                    }
                });
            }
        });
    }

    /**
     * Shows the given radio button with the aatpb name; a tap records its id in the same
     * sh_aatpb_id that the days dialog writes.
     */
    private void setupAatpb(SanhuFormBean.Aatpb aatpb, RadioButton radioButton){
        radioButton.setVisibility(View.VISIBLE);
        radioButton.setText(aatpb.getName());
        radioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTijiaoShPlantForm.setSh_aatpb_id(aatpb.getAatpb_id());
            }
        });
    }
    /**
     * Picks the row type by testing aatpbe_id "0" first, then save_type "2", then save_type "1".
     * An id of "0" therefore always gives an address row whatever its save_type. Any other
     * save_type adds no row and stores nothing.
     */
    private void setupPlantCp(SanhuFormBean.PlantCp plantCp){
        if(plantCp.getAatpbe_id().equals("0")){
            //行政区域！
            View view= LayoutInflater.from(this).inflate(R.layout.z_common_address_layout,null);
            // Each dynamic row is a full-width row 50 dp high; DensityUtil converts dp to pixels.
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
            mContentView.addView(view,layoutParams);
            TextView addressText=view.findViewById(R.id.textView2);
            // The whole row is clickable, and each tap builds a new picker.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddressPop=new AddressPickerPopupWindow(Tijiaoxinxi2Activity.this, new AddressPickerView2.OnAddressPickerSureListener() {

                        // This callback only updates the shown text and closes the picker; the
                        // stored value comes from the array callback.
                        @Override
                        public void onSureClick(String address) {
                            addressText.setText(address);
                            mAddressPop.dismiss();
                        }

                        @Override
                        public void onSureClick(String[] address) {
                            // Address answers are stored as save_type "2" with empty content, like
                            // category answers.
                            TijiaoShPlantForm.Aatpbes aatpbes=new TijiaoShPlantForm.Aatpbes();
                            aatpbes.setSave_type("2");
                            aatpbes.setContent("");

                            //each entry is "id,name"
                            for(int i=0;i<address.length;i++){
                                // The array index selects the level, and entries after the fourth
                                // are ignored. A fourth entry whose id part is a single space
                                // stores empty strings for level 4. A shorter array leaves the
                                // missing levels null.
                                switch (i){
                                    case 0:
                                        aatpbes.setLevel_1(address[i].split(",")[0]);
                                        aatpbes.setLevel_1_name( address[i].split(",")[1]);
                                        break;
                                    case 1:
                                        aatpbes.setLevel_2(address[i].split(",")[0]);
                                        aatpbes.setLevel_2_name( address[i].split(",")[1]);
                                        break;
                                    case 2:
                                        aatpbes.setLevel_3(address[i].split(",")[0]);
                                        aatpbes.setLevel_3_name( address[i].split(",")[1]);
                                        break;
                                    case 3:{
                                        if(address[i].split(",")[0].equals(" ")){
                                            aatpbes.setLevel_4("");
                                            aatpbes.setLevel_4_name("");
                                        }else {
                                            aatpbes.setLevel_4(address[i].split(",")[0]);
                                            aatpbes.setLevel_4_name(address[i].split(",")[1]);
                                        }
                                    }
                                    break;
                                }
                            }

                            // The key is always "0" in this branch, so a second address row would
                            // overwrite the first row's entry.
                            mTijiaoShPlantForm.getAatpbess().put(plantCp.getAatpbe_id(),aatpbes);
                        }
                    });
                    mAddressPop.show();
                }
            });
        }else if(plantCp.getSave_type().equals("2")){
            //分类
            View view= LayoutInflater.from(this).inflate(R.layout.z_common_spinner_layout,null);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
            mContentView.addView(view,layoutParams);
            TextView label=view.findViewById(R.id.textView);
            TextView cateText=view.findViewById(R.id.textView1);
            label.setText(plantCp.getName());
            // Only the value text is clickable. Each tap fetches the categories for this field
            // again.
            cateText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZhongzhiHttpDao.getInstance().getCate(plantCp.getAatpbe_id(), new HttpCallback<ZhongzhiCateBean>() {
                        @Override
                        public void onSuccess(ZhongzhiCateBean result) {
                            if(result==null){
                                return ;
                            }
                            // The selector returns four slots, one per level. A null slot stores
                            // "" for that level and adds nothing to the shown text. For example,
                            // [A, B, null, null] sets levels 1 and 2 and shows "A B ".
                            Cate4SelectorPopupWindow pop=new Cate4SelectorPopupWindow(Tijiaoxinxi2Activity.this, result, new Cate4SelectorPopupWindow.OnCateSelected() {
                                @Override
                                public void onSelected(ZhongzhiCateBean.Cate[] cate) {

                                    TijiaoShPlantForm.Aatpbes aatpbes=new TijiaoShPlantForm.Aatpbes();
                                    aatpbes.setSave_type("2");
                                    aatpbes.setContent("");
                                    String names="";
                                    if(cate[0]!=null){
                                        aatpbes.setLevel_1(cate[0].getId());
                                        aatpbes.setLevel_1_name(cate[0].getName());
                                        names+=cate[0].getName()+" ";
                                    }else {
                                        aatpbes.setLevel_1("");
                                        aatpbes.setLevel_1_name("");
                                    }

                                    if(cate[1]!=null){
                                        aatpbes.setLevel_2(cate[1].getId());
                                        aatpbes.setLevel_2_name(cate[1].getName());
                                        names+=cate[1].getName()+" ";
                                    }else {
                                        aatpbes.setLevel_2("");
                                        aatpbes.setLevel_2_name("");
                                    }

                                    if(cate[2]!=null) {
                                        aatpbes.setLevel_3(cate[2].getId());
                                        aatpbes.setLevel_3_name(cate[2].getName());
                                        names+=cate[2].getName()+" ";
                                    }else {
                                        aatpbes.setLevel_3("");
                                        aatpbes.setLevel_3_name("");
                                    }

                                    if(cate[3]!=null) {
                                        aatpbes.setLevel_4(cate[3].getId());
                                        aatpbes.setLevel_4_name(cate[3].getName());
                                        names+=cate[3].getName()+" ";

                                    }else {
                                        aatpbes.setLevel_4("");
                                        aatpbes.setLevel_4_name("");
                                    }

                                    // Replaces any earlier choice for this field; cancelling the
                                    // selector leaves the earlier entry untouched.
                                    mTijiaoShPlantForm.getAatpbess().put(plantCp.getAatpbe_id(),aatpbes);
                                    cateText.setText(names);
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                            pop.show();
                        }
                    });
                }
            });
        }else if(plantCp.getSave_type().equals("1")){
            //文本输入
            View view = LayoutInflater.from(this).inflate(R.layout.z_common_input_layout,null);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(50));
            mContentView.addView(view,layoutParams);
            TextView label=view.findViewById(R.id.textView);
            EditText editText=view.findViewById(R.id.editText);
            label.setText(plantCp.getName());
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Each keystroke stores a new entry holding the full current text. Clearing
                    // the field stores "" content rather than removing the key.
                    TijiaoShPlantForm.Aatpbes aatpbes=new TijiaoShPlantForm.Aatpbes();
                    aatpbes.setSave_type("1");
                    aatpbes.setContent(s.toString());
                    mTijiaoShPlantForm.getAatpbess().put(plantCp.getAatpbe_id(),aatpbes);
                }
            });
        }
    }
}
