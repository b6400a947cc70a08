/*
 * Collects one product or land record from the user and submits it, with the "type" argument
 * choosing the mode. onViewInited creates the detail-address input and hides the output row for
 * land. It also requests the matching category tree, plus a rolling list that feeds three marquee
 * lines. The address flow chains two popups: the picker writes the region into mAddress, then
 * opens the input popup, which appends the detail text. On submit, the fields are checked, the
 * address is split into its region parts and XinxisoujiHttpDao.add sends everything; a 200 reply
 * disables the submit button.
 */
package com.branezo.ui.home.xinxisouji;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.gongwen.marqueen.SimpleMF;
import com.gongwen.marqueen.SimpleMarqueeView;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.CommonBean;
import com.branezo.net.HttpCallback;
import com.branezo.view.AddressPickerPopupWindow;
import com.branezo.view.AddressPickerView2;
import com.branezo.view.InputPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class MsgCollectFragment extends BaseFragment {

    @ViewInject(R.id.output)
    EditText mOutput;
    @ViewInject(R.id.rollingText1)
    SimpleMarqueeView mRollingText1;
    @ViewInject(R.id.rollingText2)
    SimpleMarqueeView mRollingText2;
    @ViewInject(R.id.rollingText3)
    SimpleMarqueeView mRollingText3;
    @ViewInject(R.id.category)
    TextView mCategory;
    @ViewInject(R.id.cate_text)
    TextView mCateText;
    @ViewInject(R.id.area)
    EditText mArea;
    @ViewInject(R.id.address)
    TextView mAddress;
    @ViewInject(R.id.addressDetails)
    EditText mAddressDetails;
    @ViewInject(R.id.name)
    EditText mName;
    @ViewInject(R.id.phone)
    EditText mPhone;
    /**
     * Set only when a leaf is picked in the category popup; submit refuses to proceed while it is
     * empty.
     */
    private String mCateId;
    /**
     * "product" or "land", read from the arguments in onViewInited; the submit check calls equals
     * on it, so it must be set there first.
     */
    private String mType;
    /**
     * Null until the category request returns a 200 reply, so a tap on the category field before
     * then does nothing.
     */
    CateSelectorPopupWindow mCatePop;
    AddressPickerPopupWindow mAddressPop;
    InputPopupWindow mInputPop;

    /**
     * Shared by both modes. It builds one sentence per item and gives all three marquees those
     * entries, each starting at a different one.
     */
    private HttpCallback mRollingTextCallback = new HttpCallback<XinxiSoujiListBean>() {
        @Override
        public void onSuccess(XinxiSoujiListBean result) {
            if (result == null) {
                return;
            }
            List<String> data = new ArrayList<>();
            for (int i = 0; i < result.getData().size(); i++) {
                XinxiSoujiListBean.Item item = result.getData().get(i);
                // Each line reads as "<name> has <munumber> mu of <cate_name> trading online".
                data.add(item.getName() + " 有" + item.getMunumber() + "亩的" + item.getCate_name() + "正在线上交易");
            }
            SimpleMF marqueeFactory = new SimpleMF<>(mRollingText1.getContext());
            marqueeFactory.setData(data);
            mRollingText1.setMarqueeFactory(marqueeFactory);
            mRollingText1.startFlipping();

            // rotate by one so each marquee starts on a different entry
            if (!data.isEmpty()) {
                // With entries A, B, C, the second marquee starts at B and the third at C; the
                // empty check keeps remove(0) from throwing when the reply has no items.
                data.add(data.remove(0));
            }

            marqueeFactory = new SimpleMF<>(mRollingText2.getContext());
            marqueeFactory.setData(data);
            mRollingText2.setMarqueeFactory(marqueeFactory);
            mRollingText2.startFlipping();

            if (!data.isEmpty()) {
                data.add(data.remove(0));
            }

            marqueeFactory = new SimpleMF<>(mRollingText3.getContext());
            marqueeFactory.setData(data);
            mRollingText3.setMarqueeFactory(marqueeFactory);
            mRollingText3.startFlipping();
        }
    };

    @Event({R.id.category, R.id.address, R.id.submit})
    private void onClick(final View view) {
        switch (view.getId()) {
            case R.id.category:
                if (mCatePop != null) {
                    mCatePop.show();
                }
                break;
            case R.id.address:
                if (mAddressPop == null) {
                    // Created on the first tap and reused afterwards; its confirm handler passes
                    // straight on to the detail-address input.
                    mAddressPop = new AddressPickerPopupWindow(getActivity(),
                            new AddressPickerView2.OnAddressPickerSureListener() {
                                @Override
                                public void onSureClick(String address) {
                                    // The picked region text goes into mAddress. Submit later
                                    // splits it on spaces, so it needs at least four
                                    // space-separated parts.
                                    mAddress.setText(address);
                                    mAddressPop.dismiss();
                                    // Opens the detail-address input that onViewInited created.
                                    mInputPop.show();
                                }

                                @Override
                                public void onSureClick(String[] address) {

                                }
                            });
                }
                mAddressPop.show();
                break;
            case R.id.submit:
                String area = mArea.getText().toString();
                String output = mOutput.getText().toString();
                String address = mAddress.getText().toString();
                String addressDetails = mAddressDetails.getText().toString();
                String phone = mPhone.getText().toString();
                String name = mName.getText().toString();
                // Output is not checked here because only product mode requires it; land mode
                // hides that field.
                if (TextUtils.isEmpty(mCateId)
                        || TextUtils.isEmpty(area)
                        || TextUtils.isEmpty(address)
                        || TextUtils.isEmpty(addressDetails)
                        || TextUtils.isEmpty(phone)
                        || TextUtils.isEmpty(name)) {
                    ToastUtils.showShort("输入错误");
                    return;
                }
                if (mType.equals("product") && TextUtils.isEmpty(output)) {
                    ToastUtils.showShort("输入错误");
                    return;
                }
                try {
                    // With mAddress like "P C D T detail", the parts are P, C, D and T. Fewer than
                    // four parts throws ArrayIndexOutOfBoundsException, which the catch below
                    // turns into the address-error toast.
                    String province = address.split(" ")[0];
                    String city = address.split(" ")[1];
                    String county = address.split(" ")[2];
                    String town = address.split(" ")[3];
                    // The area text is sent as the munumber parameter. The detail text reaches the
                    // server only inside the full address string, not as a field of its own.
                    XinxisoujiHttpDao.getInstance().add(mCateId, area, output, name, phone, province, city, county, town, address,
                            new HttpCallback<CommonBean>() {
                                @Override
                                public void onSuccess(CommonBean result) {
                                    if (result == null) return;
                                    // The server message is shown for every non-null reply,
                                    // whether or not it reports success.
                                    ToastUtils.showShort(result.getMessage());
                                    if (result.getCode() != 200) {
                                        return;
                                    }
                                    // Disabling the submit button after a 200 reply keeps the same
                                    // record from being sent again.
                                    view.setEnabled(false);
                                    ((TextView) view).setText("已提交");
                                }
                            });
                } catch (Exception e) {
                    ToastUtils.showShort("地址选择错误");
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_msg_collect2;
    }

    @Override
    protected void onViewInited(View view) {
        // Confirming with empty text keeps the popup open and shows a prompt. Otherwise the text
        // is stored as the detail and appended to mAddress after a space, so the region parts stay
        // first.
        mInputPop = new InputPopupWindow(getActivity(), new InputPopupWindow.OnContent() {
            @Override
            public void onContent(String content) {
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showShort("请输入详细地址");
                    return;
                }
                mAddressDetails.setText(content);
                mAddress.setText(mAddress.getText() + " " + content);
                mInputPop.dismiss();
            }
        });

        mInputPop.setIndicate("请输入详细地址");

        // Only "land" selects the land branch; any other value takes the product branch.
        mType = getArguments().getString("type");
        if (mType.equals("land")) {
            mCateText.setText("土质");
            ((ViewGroup) mOutput.getParent()).setVisibility(View.GONE);
            view.findViewById(R.id.textChanliang).setVisibility(View.GONE);
            XinxisoujiHttpDao.getInstance().getLandCate(new HttpCallback<XinxiSoujiCateBean>() {
                @Override
                public void onSuccess(XinxiSoujiCateBean result) {
                    if (result == null) {
                        return;
                    }
                    if (result.getCode() != 200) {
                        ToastUtils.showShort(result.getMessage());
                        return;
                    }
                    // The popup is built only after a 200 reply; on any other code the server
                    // message is shown and the category field stays inert.
                    mCatePop = new CateSelectorPopupWindow(getActivity(), result,
                            new CateSelectorPopupWindow.OnCateSelected() {
                                @Override
                                public void onSelected(XinxiSoujiCateBean.Cate cate) {
                                    mCategory.setText(cate.getName());
                                    mCateId = cate.getId();
                                    // The popup leaves closing to its caller, so the fragment
                                    // dismisses it after storing the choice.
                                    mCatePop.dismiss();
                                }
                            });
                }
            });
            // Land mode asks for rolling-list type "1".
            XinxisoujiHttpDao.getInstance().getRollingList("1", mRollingTextCallback);
        } else {

            XinxisoujiHttpDao.getInstance().getProductCate(new HttpCallback<XinxiSoujiCateBean>() {
                @Override
                public void onSuccess(XinxiSoujiCateBean result) {
                    if (result == null) {
                        return;
                    }
                    if (result.getCode() != 200) {
                        ToastUtils.showShort(result.getMessage());
                        return;
                    }
                    mCatePop = new CateSelectorPopupWindow(getActivity(), result,
                            new CateSelectorPopupWindow.OnCateSelected() {
                                @Override
                                public void onSelected(XinxiSoujiCateBean.Cate cate) {
                                    mCategory.setText(cate.getName());
                                    mCateId = cate.getId();
                                    mCatePop.dismiss();
                                }
                            });
                }
            });

            // Product mode asks for rolling-list type "2"; both modes share mRollingTextCallback
            // for the marquees.
            XinxisoujiHttpDao.getInstance().getRollingList("2", mRollingTextCallback);
        }
    }

}
