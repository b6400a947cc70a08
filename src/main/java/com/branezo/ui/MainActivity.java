/*
 * Runs the app's main screen: a navigation drawer over a content area whose four tab fragments are
 * switched from a bottom bar. On creation it shows a guide popup, asks the server for a version
 * record and offers an update link when that version is newer, and refreshes the stored user if an
 * account exists. It then inflates the layout, binds click handlers, requests permissions, fills
 * the drawer header and builds the tabs. All four fragments sit in one container at once and are
 * toggled with show and hide by their index in mTabs. The static field keeps the most recently
 * created instance, so its public tab and drawer methods can be reached from outside.
 */
package com.branezo.ui;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.branezo.MyApplication;
import com.branezo.R;
import com.branezo.common.BaseFragment;
import com.branezo.common.BaseShareActivity;
import com.branezo.net.HttpCallback;
import com.branezo.net.dao.LoginHttpDao;
import com.branezo.net.dao.VersionHttpDao;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.auth.SettingActivity;
import com.branezo.ui.auth.UserBean;
import com.branezo.ui.camera.FenleiActivity;
import com.branezo.ui.home.HomeFragment;
import com.branezo.ui.me.MeFragment;
import com.branezo.ui.me.dingdanfabu.DingdanfabuActivity;
import com.branezo.ui.me.dingdanguanli.DingdanguanliActivity;
import com.branezo.ui.me.fav.FavouriteActivity;
import com.branezo.ui.me.nongziguanli.OrderListActivity;
import com.branezo.ui.me.shibieguanli.ShibieListActivity;
import com.branezo.ui.me.shiming.ShimingActivity;
import com.branezo.ui.me.xinxiguanli.XinxiGuanliActivity;
import com.branezo.ui.me.zhongchouguanli.RenchouListActivity;
import com.branezo.ui.me.zhongzhiguanli.ZhongzhiGuanliActivity;
import com.branezo.ui.me.zijinguanli.ZijinguanliActivity;
import com.branezo.ui.nearby.NearbyFragment;
import com.branezo.ui.zhongzhi.Zhongzhi2Fragment;
import com.branezo.view.GuidePopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.Event;
import org.xutils.x;

public class MainActivity extends BaseShareActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    private NavigationView mNavigationView;

    private DrawerLayout mDrawer;

    /**
     * Assigned in onCreate once the layout and injection are done, and not cleared anywhere in
     * this class, so it keeps pointing at the last created instance.
     */
    public static MainActivity sMainActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Shown on every creation, before the content view is set.
        new GuidePopupWindow(MainActivity.this).show();

        VersionHttpDao.getInstance().getVersion(new HttpCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject versionInfo) {
                if(versionInfo == null){
                    return;
                }
                try {
                    // The server's integer "version" is compared with the installed versionCode;
                    // for example, server 12 against installed 11 opens the dialog, and 11 against
                    // 11 does nothing. A missing key, or a failure in getVersionCode, throws into
                    // the empty catch, so no dialog appears.
                    if(versionInfo.getInt("version") > getVersionCode()){
                        final String link = versionInfo.getString("link");
                        String title = versionInfo.getString("title");
                        String content = versionInfo.getString("content");

                        MaterialDialog.Builder builder = new MaterialDialog.Builder(MainActivity.this);
                        builder.title(title)
                                .content(content)
                                .positiveText("确定")
                                .negativeText("取消")
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        // The link is captured when the response arrives and
                                        // opened with ACTION_VIEW, so the system picks an app that
                                        // can handle the URI.
                                        Uri uri = Uri.parse(link);
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                });
                        // The negative callback adds no action of its own.
                        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            }
                        }).build().show();
                    }
                }catch (Exception e){
                }
            }
        });

        // Runs only when an account is stored. A non-200 code shows the server message and leaves
        // the stored user unchanged. This request is asynchronous, so initView below may still
        // read the older user; the drawer-open listener reads the user again later.
        if (AccountUtils.getAccount() != null) {
            LoginHttpDao.getInstance().getUserInfo(new HttpCallback<UserBean>() {
                @Override
                public void onSuccess(UserBean userBean) {
                    if(userBean == null){
                        return;
                    }
                    if (userBean.getCode() != 200) {
                        ToastUtils.showShort(userBean.getMessage());
                        return;
                    }
                    AccountUtils.getAccount().setUser(userBean.getData());
                }
            });
        }
        // The layout must exist before injection, because xUtils binds the @Event handler to views
        // found in it.
        setContentView(R.layout.activity_main);
        x.view().inject(this);
        sMainActivity = this;

        requestPermission();

        // initView must come before initData, because initData ends by selecting the home tab
        // through onClick, which reads the bottom bar and mTabs.
        initView();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to all four fragments, whichever one started the request, so each
        // fragment has to ignore request codes it does not own. REQUEST_FOR_LOGIN, started by this
        // activity, reaches them this way too.
        for (int i = 0; i < mTabs.size(); i++) {
            mTabs.get(i).onActivityResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mNavigationView = (NavigationView) findViewById(R.id.nav_view);
        mNavigationView.setNavigationItemSelectedListener(this);

        // Fills the header once at startup for a logged-in user. The verified label only changes
        // when is_really is 1; its selected state lets the layout style it.
        if (AccountUtils.getAccount() != null) {
            View headerView = mNavigationView.getHeaderView(0);
            TextView tv_name = (TextView) headerView.findViewById(R.id.name);
            tv_name.setText(AccountUtils.getAccount().getUser().getName());

            x.image().bind((ImageView) headerView.findViewById(R.id.imageView), AccountUtils.getAccount().getUser().getHead_img(), MyApplication.sW60_H60_Circle_ImageOptions);

            if (AccountUtils.getAccount().getUser().getIs_really() == 1) {
                ((TextView) headerView.findViewById(R.id.vip_info)).setText("已实名认证");
                ((TextView) headerView.findViewById(R.id.vip_info)).setSelected(true);
            }
        }

        setMenu(mNavigationView.getMenu());

        mDrawer.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            // Refills name, avatar and verification label on every opening, so a login or user
            // refresh made after startup shows up in the header.
            @Override
            public void onDrawerOpened(@NonNull View drawerView) {
                if (AccountUtils.getAccount() != null) {
                    View headerView = mNavigationView.getHeaderView(0);

                    TextView tv_name = (TextView) headerView.findViewById(R.id.name);
                    tv_name.setText(AccountUtils.getAccount().getUser().getName());

                    x.image().bind((ImageView) headerView.findViewById(R.id.imageView), AccountUtils.getAccount().getUser().getHead_img(), MyApplication.sW60_H60_Circle_ImageOptions);

                    if (AccountUtils.getAccount().getUser().getIs_really() == 1) {
                        ((TextView) headerView.findViewById(R.id.vip_info)).setText("已实名认证");
                        ((TextView) headerView.findViewById(R.id.vip_info)).setSelected(true);
                    }
                }
            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
    }

    private void setMenu(Menu menu) {
    }

    /**
     * Order matters: the indices passed to showFragment in onClick are 0 home, 1 zhongzhi, 2
     * nearby, 3 me.
     */
    private List<BaseFragment> mTabs = new ArrayList<BaseFragment>();

    private void initData() {
        HomeFragment homeFragment = new HomeFragment();
        Zhongzhi2Fragment zhongzhiFragment = new Zhongzhi2Fragment();
        NearbyFragment nearbyFragment = new NearbyFragment();
        MeFragment meFragment = new MeFragment();
        mTabs.add(homeFragment);
        mTabs.add(zhongzhiFragment);
        mTabs.add(nearbyFragment);
        mTabs.add(meFragment);

        // All four fragments are added to the same container in one transaction and stay attached;
        // only their visibility changes afterwards. commitAllowingStateLoss lets the commit go
        // through even after the activity's state has been saved.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(R.id.content_view, homeFragment, "home");
        fragmentTransaction.add(R.id.content_view, zhongzhiFragment, "zhongzhi");
        fragmentTransaction.add(R.id.content_view, nearbyFragment, "nearby");
        fragmentTransaction.add(R.id.content_view, meFragment, "me");
        fragmentTransaction.commitAllowingStateLoss();

        // Selects the home tab through onClick, which hides the other three and refreshes home.
        initTabIndicator();
    }

    /**
     * Used when the me tab is tapped while logged out; the result arrives in onActivityResult,
     * which only forwards it to the fragments.
     */
    public static final int REQUEST_FOR_LOGIN = 100;

    /**
     * xUtils binds this private method as the click handler for the six ids during
     * x.view().inject.
     */
    @Event({R.id.fab, R.id.tab_me, R.id.tab_zz, R.id.tab_home, R.id.tab_shibie, R.id.tab_nearby})
    private void onClick(View v) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        LinearLayout bottomBar = (LinearLayout) findViewById(R.id.main_bottombar);

        // For fab or tab_shibie every pass is skipped, so the bar's selection and tint stay as
        // they were. Otherwise each child is deselected and its icon filtered with DST_IN, which
        // keeps the icon's own colors scaled only by the filter color's alpha. The clicked child
        // then gets SRC_IN, which paints its icon in the primary color.
        for (int i = 0; i < bottomBar.getChildCount(); i++) {
            if (v.getId() == R.id.tab_shibie || v.getId() == R.id.fab) {
                continue;
            }
            bottomBar.getChildAt(i).setSelected(false);
            // Relies on each bottom-bar child being a LinearLayout whose first child is an
            // ImageView; any other layout throws ClassCastException here.
            ImageView iv = (ImageView) ((LinearLayout) bottomBar.getChildAt(i)).getChildAt(0);
            iv.setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.DST_IN);
            if (v.getId() == bottomBar.getChildAt(i).getId()) {
                iv.setColorFilter(getResources().getColor(R.color.primary_color), PorterDuff.Mode.SRC_IN);
            }
        }
        if (v.getId() != R.id.tab_shibie && v.getId() != R.id.fab) {
            v.setSelected(true);
        }
        switch (v.getId()) {
            case R.id.fab:
            case R.id.tab_shibie:
                // Recognition entry points need an account; without one the login screen opens,
                // and the transaction below commits with no operations.
                if (AccountUtils.getAccount() != null) {
                    startActivity(new Intent(this, FenleiActivity.class));
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            case R.id.tab_home:
                showFragment(fragmentTransaction, 0);
                break;
            case R.id.tab_zz:
                showFragment(fragmentTransaction, 1);
                break;
            case R.id.tab_nearby:
                showFragment(fragmentTransaction, 2);
                break;
            case R.id.tab_me:
                // Logged out, the me tab opens login for a result and leaves the visible fragment
                // as it is.
                if (AccountUtils.getAccount() != null) {
                    showFragment(fragmentTransaction, 3);
                } else {
                    startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_FOR_LOGIN);
                }
                break;
        }
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Shows and refreshes the chosen fragment and hides the rest; refresh runs on each selection,
     * even when that tab is already visible. Tracing idx 2: hide 0, hide 1, show and refresh 2,
     * hide 3. An index outside 0 to 3 hides all four and refreshes none.
     */
    private void showFragment(FragmentTransaction fragmentTransaction, int idx) {
        for (int i = 0; i < mTabs.size(); i++) {
            if (i == idx) {
                fragmentTransaction.show(mTabs.get(idx));
                mTabs.get(idx).refresh();
            } else {
                fragmentTransaction.hide(mTabs.get(i));
            }
        }
    }

    /**
     * Holds the time of the last back press that showed the exit toast; starting at 0 means the
     * first press always shows it.
     */
    private long mExitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // An open drawer is closed first and the press is consumed. Otherwise a press more than
        // 2000 ms after the last recorded one shows the toast and is consumed. For example, a
        // press at 10000 with mExitTime 0 records 10000; a press at 11500 gives 1500, not above
        // 2000, and falls through to the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mDrawer.isDrawerOpen(GravityCompat.START)) {
                mDrawer.closeDrawer(GravityCompat.START);
                return true;
            }
            if ((System.currentTimeMillis() - mExitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mExitTime = System.currentTimeMillis();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * These public methods reuse onClick, so the bar state and the visible fragment change
     * together; they need the layout and mTabs to be set up first.
     */
    public void initTabIndicator() {
        onClick(findViewById(R.id.tab_home));
    }

    public void showMeTab() {
        onClick(findViewById(R.id.tab_me));
    }

    public void showZhongzhiTab() {
        onClick(findViewById(R.id.tab_zz));
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Any drawer item tapped while logged out opens login and returns before the drawer is
        // closed.
        if (AccountUtils.getAccount() == null) {
            LoginActivity.start(this);
            return true;
        }
        int id = item.getItemId();
        if (id == R.id.menu_fav) {
            startActivity(new Intent(this, FavouriteActivity.class));
        } else if (id == R.id.menu_money) {
            startActivity(new Intent(this, ZijinguanliActivity.class));

        } else if (id == R.id.menu_setting) {
            startActivity(new Intent(this, SettingActivity.class));

        } else if (id == R.id.menu_auth) {
            startActivity(new Intent(this, ShimingActivity.class));
        } else if (id == R.id.menu_zhongchou) {
            startActivity(new Intent(this, RenchouListActivity.class));
        } else if (id == R.id.menu_nongzi) {
            startActivity(new Intent(this, OrderListActivity.class));
        } else if (id == R.id.menu_zhongzhi) {
            startActivity(new Intent(this, ZhongzhiGuanliActivity.class));
        } else if (id == R.id.menu_shibie) {
            startActivity(new Intent(this, ShibieListActivity.class));
        } else if (id == R.id.menu_dingdanfabu) {
            // Order publishing and order management both need a real-name-verified user (is_really
            // 1) whose group_id is "2"; anyone else only gets a toast saying enterprise
            // verification has not been passed.
            if (AccountUtils.getAccount().getUser().getIs_really() == 1
                    && AccountUtils.getAccount().getUser().getGroup_id().equals("2")) {
                startActivity(new Intent(this, DingdanfabuActivity.class));
            } else {
                ToastUtils.showShort("未通过企业认证");
            }
        } else if (id == R.id.menu_dingdanguanli) {
            if (AccountUtils.getAccount().getUser().getIs_really() == 1
                    && AccountUtils.getAccount().getUser().getGroup_id().equals("2")) {
                startActivity(new Intent(this, DingdanguanliActivity.class));
            } else {
                ToastUtils.showShort("未通过企业认证");
            }
        } else if (id == R.id.menu_xinxi) {
            startActivity(new Intent(this, XinxiGuanliActivity.class));
        }
        // Reached for every other item, including ids matched by no branch, so the drawer closes
        // after any choice made while logged in.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    public void openDrawer() {
        mDrawer.openDrawer(GravityCompat.START);
    }


    private void requestPermission() {
        // Requests location, camera and storage permission groups each time the activity is
        // created. A grant does nothing further; any denial, temporary or permanent, shows a toast
        // warning that the app may misbehave.
        PermissionUtils.permission("android.permission-group.LOCATION", "android.permission-group.CAMERA",
                        "android.permission-group.STORAGE")
                .rationale(new PermissionUtils.OnRationaleListener() {
                    @Override
                    public void rationale(final PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {

                    }
                })
                .callback(new PermissionUtils.FullCallback() {
                    @Override
                    public void onGranted(List<String> permissionsGranted) {
                        // permission agree.
                    }

                    @Override
                    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                        // permission denied, gen toast.

                        ToastUtils.showShort("用户拒绝了权限，程序将发生意想不到的问题");
                    }
                })
                .request();
    }

    /**
     * Throws if the package lookup fails; its only caller here sits inside the version-check try
     * block, so a failure just skips the update dialog.
     */
    private int getVersionCode() throws Exception {
        return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    }
}
