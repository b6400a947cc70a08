/*
 * Builds the "me" tab. It shows the user's avatar, name and real-name status, an ad image and two
 * grids of menu shortcuts. onViewInited registers a local "remove_red_dot" receiver and builds the
 * view, and onDestroyView unregisters it. onResume refreshes the user from AccountUtils and then
 * from the server. A tap on the avatar opens a popup. Its camera and gallery listeners write to a
 * file held in mImgUri. onActivityResult chains the camera result to a crop and hands the cropped
 * or picked image to showImage, which uploads it and rebinds the avatar.
 */
package com.branezo.ui.me;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.net.AdBean;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.HomeHttpDao;
import com.branezo.net.dao.LoginHttpDao;
import com.branezo.ui.MainActivity;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.auth.SettingActivity;
import com.branezo.ui.auth.UserBean;
import com.branezo.ui.home.HomeBean;
import com.branezo.ui.home.bingchonghaiku.BingchonghaikuDetailsActivity;
import com.branezo.ui.home.lcxinxi.LcxinxiDetailsActivity;
import com.branezo.ui.home.mall.GoodsDetailsActivity;
import com.branezo.ui.home.zhongchoumore.ZhongchouDetailsActivity;
import com.branezo.ui.me.dingdanfabu.DingdanfabuActivity;
import com.branezo.ui.me.dingdanguanli.DingdanguanliActivity;
import com.branezo.ui.me.fav.FavouriteActivity;
import com.branezo.ui.me.nongziguanli.OrderListActivity;
import com.branezo.ui.me.realTimeMonitor.RealTimeMonitoringActivity;
import com.branezo.ui.me.shibieguanli.ShibieListActivity;
import com.branezo.ui.me.shiming.ShimingActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.ui.me.zhongchouguanli.RenchouListActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;
import com.branezo.ui.me.zijinguanli.ZijinguanliActivity;
import com.branezo.utils.TakePhotoUtils;
import com.branezo.view.SelectPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MeFragment extends BaseFragment {
    @ViewInject(R.id.iv_user_avatar)
    ImageView mAvatar;
    @ViewInject(R.id.tv_user_name)
    TextView mName;
    @ViewInject(R.id.tv_vip_info)
    TextView mVip;
    @ViewInject(R.id.rv_center_menu)
    RecyclerView rvCenterMenu;
    @ViewInject(R.id.rv_bottom_menu)
    RecyclerView rvBottomMenu;
    @ViewInject(R.id.title)
    TextView mTVTitle;
    @ViewInject(R.id.iv_my_ad)
    ImageView ivMyAd;

    /**
     * A new popup is created on each avatar tap. It is dismissed when an activity result is not
     * OK, or once a chosen image decodes.
     */
    private SelectPopupWindow mSelectPopupWindow;
    /**
     * Image file Uri shared by both click listeners, onActivityResult and showImage. The listeners
     * set it, the crop step replaces it, and the upload reads it.
     */
    private Uri mImgUri;
    /**
     * Kept as a field so onDestroyView can unregister the same instance that onViewInited
     * registered.
     */
    private BroadcastReceiver mRedDotReceiver;

    /**
     * xUtils binds clicks on these four view ids to this method; the switch picks the action by
     * the id of the clicked view.
     */
    @Event({R.id.back, R.id.right, R.id.right1, R.id.iv_user_avatar})
    private void onTitleBarMenu(View view) {
        switch (view.getId()) {
            case R.id.back:
                // Goes through MainActivity's static sMainActivity reference to open the drawer.
                MainActivity.sMainActivity.openDrawer();
                break;
            case R.id.right:
                startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));
                // Sends the same local action that mRedDotReceiver listens for, so opening message
                // management also hides the red dot on the title button.
                Intent intent = new Intent("remove_red_dot");
                MyApplication.getAppContext().getLocalBroadcastManager().sendBroadcast(intent);
                break;
            case R.id.right1:
                MainActivity.share("", "", "", "");
                break;
            case R.id.iv_user_avatar:
                // Both photo listeners are fields of this fragment. Whichever the user picks sets
                // mImgUri and starts the request that onActivityResult later handles.
                mSelectPopupWindow = new SelectPopupWindow(getActivity(), takePhotoClick, pickPhotoClick);
                mSelectPopupWindow.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.me_fragment;
    }

    @Override
    protected void onViewInited(View root) {
        IntentFilter filter = new IntentFilter("remove_red_dot");
        // Any local "remove_red_dot" broadcast hides the dot nested inside the "right" title view
        // of this root, until onDestroyView unregisters it.
        mRedDotReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Uses the root passed to onViewInited, because the dot is a child of the "right"
                // title view.
                root.findViewById(R.id.right).findViewById(R.id.red_dot).setVisibility(View.GONE);
            }
        };
        // Registered on the app's local broadcast manager, so only broadcasts sent through that
        // same manager, as in onTitleBarMenu, reach it.
        MyApplication.getAppContext().getLocalBroadcastManager().registerReceiver(mRedDotReceiver, filter);
        initView();
    }

    @Override
    public void onDestroyView() {
        // Unregistered before super.onDestroyView so the receiver cannot touch the old root once
        // the view is gone. Each new view registers a new receiver in onViewInited.
        MyApplication.getAppContext().getLocalBroadcastManager().unregisterReceiver(mRedDotReceiver);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // With an account, the cached user is shown first. An empty head_img falls back to
        // R.drawable.avatar. The server result may then update the verification label.
        if (AccountUtils.getAccount() != null) {
            if (TextUtils.isEmpty(AccountUtils.getAccount().getUser().getHead_img())) {
                mAvatar.setImageDrawable(getResources().getDrawable(R.drawable.avatar));
            } else {
                x.image().bind(mAvatar, AccountUtils.getAccount().getUser().getHead_img(), MyApplication.sW60_H60_Circle_ImageOptions);
            }
            mName.setText(AccountUtils.getAccount().getUser().getName());
            // The server refresh runs only when the token is not an empty string. A 200 result
            // replaces the cached user; any other code shows the server message and leaves the
            // cache as it was.
            if (!AccountUtils.getAccount().getToken().equals("")) {
                LoginHttpDao.getInstance().getUserInfo(new HttpCallback<UserBean>() {
                    @Override
                    public void onSuccess(UserBean result) {
                        if (result == null) return;
                        if (result.getCode() != 200) {
                            ToastUtils.showShort(result.getMessage());
                            return;
                        }
                        AccountUtils.getAccount().setUser(result.getData());
                        // An is_really of 1 selects the label and shows the verified text; any
                        // other value shows the unverified text.
                        if (result.getData().getIs_really() == 1) {
                            mVip.setSelected(result.getData().getIs_really() == 1 ? true : false);
                            mVip.setText("已实名认证");
                        } else {
                            mVip.setText("未实名认证");
                        }
                    }
                });
            }
        } else {
            //未登录时重置tab状态
            MainActivity.sMainActivity.initTabIndicator();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A successful login result binds the returned photo and nickname and switches
        // MainActivity to the me tab. The request code still goes on to the result check and
        // switch below.
        if (requestCode == MainActivity.REQUEST_FOR_LOGIN && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                x.image().bind(mAvatar, data.getStringExtra("photo"), MyApplication.sW60_H60_Circle_ImageOptions);
                mName.setText(data.getStringExtra("nickname"));
                mAvatar.setVisibility(View.VISIBLE);
                mName.setVisibility(View.VISIBLE);
                MainActivity.sMainActivity.showMeTab();
            }
        }

        // Any non-OK result, such as a cancelled camera or crop, closes the popup and skips the
        // image steps.
        if (resultCode != Activity.RESULT_OK) {
            if (mSelectPopupWindow != null)
                mSelectPopupWindow.dismiss();
            return;
        }

        // Image flow by request code: 6 means the camera wrote to mImgUri, so a 200x200 crop
        // starts with code 3. Codes 3 (crop done) and 8 (gallery pick with crop done) both upload
        // the image. Example: take photo → 6 → crop → 3 → showImage.
        switch (requestCode) {

            case 3:
                showImage(mImgUri);
                break;

            case 6:
                // mImgUri is replaced by the Uri that cropImage returns, so case 3 later reads the
                // cropped file, not the raw camera file.
                mImgUri = TakePhotoUtils.cropImage(getActivity(), mImgUri, 200, 200, 3);
                break;

            case 8:
                showImage(mImgUri);
                break;
        }
    }

    private void showImage(Uri uri) {
        try {
            // The bitmap is decoded and rotated only to check that the image loads. The upload
            // sends the file at mImgUri, not this bitmap.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), uri);
            Bitmap finalBitmap = TakePhotoUtils.rotateAngle(uri, bitmap);

            if (finalBitmap != null) {
                mSelectPopupWindow.dismiss();
                LoginHttpDao.getInstance().postAvatar(mImgUri, new HttpCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (result == null) return;
                        try {
                            // A code other than 200 shows the server message. On 200 the returned
                            // data string becomes the new head_img, the user is saved and the
                            // avatar is rebound from it.
                            if (result.getInt("code") != 200) {
                                ToastUtils.showShort(result.getString("message"));
                                return;
                            }
                            if (result.getInt("code") == 200) {
                                AccountUtils.getAccount().getUser().setHead_img(result.getString("data"));
                                AccountUtils.saveUser();
                                x.image().bind(mAvatar, AccountUtils.getAccount().getUser().getHead_img(), MyApplication.sW60_H60_Circle_ImageOptions);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                ToastUtils.showShort("图片加载失败");
            }
        } catch (Exception e) {
            // Decode or upload setup failures are only printed; the popup stays open and no toast
            // is shown.
            e.printStackTrace();
        }
    }

    /**
     * Sets the title, builds both menu grids, and then requests the ad, whose image and click
     * target arrive asynchronously.
     */
    private void initView() {
        mTVTitle.setText("我的");
        initCenterMenuView();
        initBottomMenuView();

        HomeHttpDao.getInstance().getMeAd(new HttpCallback<AdBean>() {
            @Override
            public void onSuccess(AdBean result) {
                // A null ad result leaves the ad image without a picture or click handler.
                if (result == null) {
                    return;
                }
                x.image().bind(ivMyAd, result.getData().getImages(), MyApplication.sImageOptions);

                ivMyAd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HomeBean.Slide slide = result.getData();
                        // Slide type picks the target: "1" goods, "2" crowdfunding, "3"
                        // LcxinxiDetailsActivity, "4" pest library, each given info_id; "5"
                        // switches to the planting tab. Any other type does nothing on click.
                        if (slide.getType().equals("1")) {
                            //跳转到商城
                            Intent intent = new Intent(getActivity(), GoodsDetailsActivity.class);
                            intent.putExtra("good_id", slide.getInfo_id());
                            startActivity(intent);
                        } else if (slide.getType().equals("2")) {
                            //跳转到众筹
                            Intent intent = new Intent(getActivity(), ZhongchouDetailsActivity.class);
                            intent.putExtra("crowd_funding_id", slide.getInfo_id());
                            startActivity(intent);
                        } else if (slide.getType().equals("3")) {
                            Intent intent = new Intent(getActivity(), LcxinxiDetailsActivity.class);
                            intent.putExtra("id", slide.getInfo_id());
                            startActivity(intent);
                        } else if (slide.getType().equals("4")) {
                            //跳转到病虫害海库
                            Intent intent = new Intent(getActivity(), BingchonghaikuDetailsActivity.class);
                            intent.putExtra("id", slide.getInfo_id());
                            startActivity(intent);
                        } else if (slide.getType().equals("5")) {
                            //跳转到种植
                            MainActivity.sMainActivity.showZhongzhiTab();
                        }
                    }
                });
            }
        });
    }

    /**
     * Four items in a 4-column grid fill one row. The click switch uses adapter positions, so it
     * must stay in the same order as this list.
     */
    private void initCenterMenuView() {
        List<MenuBean> items = new ArrayList<>();
        items.add(new MenuBean("收藏管理", R.drawable.my_item_3, ""));
        items.add(new MenuBean("资金管理", R.drawable.my_item_4, ""));
        items.add(new MenuBean("基本设置", R.drawable.my_item_2, ""));
        items.add(new MenuBean("实名信息", R.drawable.my_item_1, ""));
        // Span count 4 sets how many entries share a row.
        rvCenterMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MenuAdapter adapter = new MenuAdapter(R.layout.item_my_menu, items);
        rvCenterMenu.setAdapter(adapter);
        rvCenterMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        startActivity(new Intent(getActivity(), FavouriteActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), ZijinguanliActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), SettingActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), ShimingActivity.class));
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Eight items in a 4-column grid give two rows. Positions 0–7 in the click switch follow this
     * list's order, so adding or reordering items means updating the switch too.
     */
    private void initBottomMenuView() {
        List<MenuBean> items = new ArrayList<>();
        items.add(new MenuBean("订单管理", R.drawable.my_item_8, ""));
        items.add(new MenuBean("农资管理", R.drawable.my_item_6, ""));
        items.add(new MenuBean("种植管理", R.drawable.my_item_5, ""));
        items.add(new MenuBean("识别管理", R.drawable.my_item_7, ""));
        items.add(new MenuBean("订单发布", R.drawable.my_item_9, ""));
        items.add(new MenuBean("企业管理", R.drawable.my_item_11, ""));
        items.add(new MenuBean("信息管理", R.drawable.my_item_12, ""));
        items.add(new MenuBean("实时监控", R.drawable.my_item_13, ""));
        rvBottomMenu.setLayoutManager(new GridLayoutManager(getContext(), 4));
        MenuAdapter adapter = new MenuAdapter(R.layout.item_my_menu, items);
        rvBottomMenu.setAdapter(adapter);

        rvBottomMenu.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position) {
                switch (position) {
                    case 0:
                        // Position 0, labelled order management, opens RenchouListActivity;
                        // position 1 opens OrderListActivity.
                        startActivity(new Intent(getActivity(), RenchouListActivity.class));
                        break;
                    case 1:
                        startActivity(new Intent(getActivity(), OrderListActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(getActivity(), ZhongzhiGuanliActivity.class));
                        break;
                    case 3:
                        startActivity(new Intent(getActivity(), ShibieListActivity.class));
                        break;
                    case 4:
                        // Order publishing needs a login, then both real-name verification
                        // (is_really == 1) and group_id "2". Otherwise it opens login or shows a
                        // toast and stays put.
                        if (AccountUtils.getAccount() == null) {
                            LoginActivity.start(getActivity());
                            return;
                        } else if (AccountUtils.getAccount().getUser().getIs_really() != 1 || !AccountUtils.getAccount().getUser().getGroup_id().equals("2")) {
                            ToastUtils.showShort("未通过企业认证");
                            return;
                        } else {
                            startActivity(new Intent(getActivity(), DingdanfabuActivity.class));
                        }
                        break;
                    case 5:
                        // Same login and enterprise checks as order publishing.
                        if (AccountUtils.getAccount() == null) {
                            LoginActivity.start(getActivity());
                            return;
                        } else if (AccountUtils.getAccount().getUser().getIs_really() != 1 || !AccountUtils.getAccount().getUser().getGroup_id().equals("2")) {
                            ToastUtils.showShort("未通过企业认证");
                            return;
                        } else {
                            startActivity(new Intent(getActivity(), DingdanguanliActivity.class));
                        }
                        break;
                    case 6:
                        //信息管理
                        startActivity(new Intent(getActivity(), XinxiGuanliActivity.class));
                        break;
                    case 7:
                        // Monitoring, like order publishing and enterprise management, sends a
                        // logged-out user to login.
                        if (AccountUtils.getAccount() == null) {
                            LoginActivity.start(getActivity());
                            return;
                        } else {
                            //实时监控
                            startActivity(new Intent(getActivity(), RealTimeMonitoringActivity.class));
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Gallery path: creates an output file, stores its Uri in mImgUri and starts a pick-and-crop
     * to 200x200 with request code 8, which onActivityResult passes to showImage.
     */
    private View.OnClickListener pickPhotoClick = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                // 从相册获取图片
                File pickPhotoFile = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(pickPhotoFile);
                if (mImgUri != null) {
                    TakePhotoUtils.cropImageAsPick(getActivity(), mImgUri, 200, 200, 8);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Camera path: the capture app writes the full image to mImgUri through EXTRA_OUTPUT. Request
     * code 6 is started from this fragment, so its onActivityResult gets the result and starts the
     * crop.
     */
    private View.OnClickListener takePhotoClick = new View.OnClickListener() {
        public void onClick(View v) {

            try {
                // 照相
                File takePhotoFile = TakePhotoUtils.getOutputImage();
                mImgUri = Uri.fromFile(takePhotoFile);
                if (mImgUri != null) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, mImgUri);
                    startActivityForResult(intent, 6);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
}
