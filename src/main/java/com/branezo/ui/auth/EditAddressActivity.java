/*
 * Form for adding or editing one shipping address. It may be prefilled from intent extras and
 * takes a region from a picker overlay. On save it sends the fields and default flag to the server
 * and closes on success. The region exists only as space-separated text in one view, which save
 * splits back into province, city, district and town.
 */
package com.branezo.ui.auth;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.branezo.R;
import com.branezo.common.BaseActivity;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.AddressHttpDao;
import com.ywp.addresspickerlib.AddressPickerView;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class EditAddressActivity extends BaseActivity {
    @ViewInject(R.id.name)
    EditText mName;
    @ViewInject(R.id.phone)
    EditText mPhone;
    @ViewInject(R.id.address_ret)
    TextView mAdressRet;
    @ViewInject(R.id.address)
    EditText mAddress;
    @ViewInject(R.id.title)
    TextView mTitle;
    @ViewInject(R.id.checkbox)
    LinearLayout mCheckBox;
    @ViewInject(R.id.apvAddress)
    AddressPickerView mAddressPickerView;

    /**
     * Address id sent with the save request; onCreate overwrites it from the address_id extra.
     */
    private String mAddressId = "0";

    @Event(value = {R.id.back,R.id.choose_address, R.id.checkbox, R.id.save}, type = View.OnClickListener.class)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:finish();
                break;
            case R.id.choose_address:
                mAddressPickerView.setVisibility(View.VISIBLE);
                break;
            case R.id.checkbox:
                // The checkbox is a layout, and its selected state is the default flag read at
                // save time.
                view.setSelected(!view.isSelected());
                break;
            case R.id.save:
                String name = mName.getText().toString();
                String phone = mPhone.getText().toString();
                String address_ret = mAdressRet.getText().toString();
                String address = mAddress.getText().toString();
                boolean is_default = mCheckBox.isSelected();

                // For example, region text "P C D " splits into three parts, since Java drops the
                // trailing empty string, and is padded with an empty town; an empty region gives
                // one part and fails the check below.
                String[] parts = address_ret.split(" ");
                if (parts.length==3){
                    parts = new String[]{parts[0], parts[1], parts[2], ""};
                }

                // Name, phone and street address must be filled in, and a region chosen (at least
                // province, city and district).
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || TextUtils.isEmpty(address) || parts.length < 4) {
                    ToastUtils.showShort("输入不正确");
                    return;
                }
                // Region parts go to the server in province, city, district, town order, and the
                // form closes only on code 200.
                AddressHttpDao.getInstance().editAddress(mAddressId, name, address, phone,
                        parts[0], parts[1], parts[2], parts[3], is_default?"1":"0",
                        new HttpCallback<CommonBean>() {
                            @Override
                            public void onSuccess(CommonBean result) {
                                if (result == null) return;
                                ToastUtils.showShort(result.getMessage());
                                if (result.getCode() == 200) {
                                    finish();
                                }
                            }
                        });
                break;
            default:

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_address);
        x.view().inject(this);
        // When extras are absent, the first missing value that is dereferenced throws, and the
        // empty catch leaves the remaining fields at their defaults.
        try {
            Intent intent = getIntent();
            if (intent != null){
                mAddressId = intent.getStringExtra("address_id");
                mName.setText(intent.getStringExtra("name"));
                mPhone.setText(intent.getStringExtra("phone"));
                mAddress.setText(intent.getStringExtra("address"));
                mCheckBox.setSelected(intent.getStringExtra("is_default").equals("1"));
                // Rebuilds the region text in the space-separated form that save splits. Town is
                // not among the extras, so saving an edited address sends an empty town unless a
                // region is picked again.
                mAdressRet.setText(
                        intent.getStringExtra("province") + " " +
                        intent.getStringExtra("city") + " " +
                        intent.getStringExtra("district"));
            }
        }catch(Exception e){
        }
        mTitle.setText("添加地址");
        mAddressPickerView.setOnAddressPickerSure(new AddressPickerView.OnAddressPickerSureListener() {
            @Override
            public void onSureClick(String address, String province, String city, String county) {
                mAddressPickerView.setVisibility(View.GONE);
                // Only the combined address string is stored, with a trailing space that split
                // later discards; the separate province, city and county values are not used.
                mAdressRet.setText(address+" ");
            }
        });
    }


    //触摸时隐藏软键盘
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        View v = getCurrentFocus();
        // Runs for every touch event, including moves, and still dispatches it afterwards so the
        // touched view behaves normally.
        if (imm != null && v != null)
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        return super.dispatchTouchEvent(ev);
    }
}
