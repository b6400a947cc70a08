/*
 * Robolectric tests of the crowdfunding detail screen and the subscription flow that runs from it
 * to the order screen. Each test seeds projects, subscriptions or comments into the server store
 * through CrowdSeeds. open() then starts the detail activity for a project id and waits until the
 * name is filled. The tests drive the tabs, the buy popup, the number dialog and the order
 * activity. Results are checked on views, toasts, started intents and rows read back from the
 * store. The @After hook clears the account, so no login carries over into another test;
 * subscribeRulesAndGates starts logged out and relies on this.
 */
package com.branezo.ui.home.zhongchoumore;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;
import com.branezo.ui.auth.AccountUtils;
import com.branezo.ui.auth.AddressManagerActivity;
import com.branezo.ui.auth.LoginActivity;
import com.branezo.ui.home.mall.OrderInfoActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ZhongchouDetailsActivityTest {

    @After
    public void logOut() {
        // Clears the logged-in account after each test.
        AccountUtils.setAccount(null);
    }

    private static ZhongchouDetailsActivity open(String projectId) throws Exception {
        ZhongchouDetailsActivity activity = Robolectric.buildActivity(ZhongchouDetailsActivity.class,
                new Intent().putExtra("crowd_funding_id", projectId)).setup().get();
        // The name is set only after the project reply arrives, so a non-empty name marks the
        // screen as loaded.
        TestSupport.await(() -> activity.mName.getText().length() > 0);
        return activity;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Returns the newest popup in the application. It serves for both the buy popup and the
     * payment popup, depending on what was tapped last.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The mu popup of btn_buy: the amount typed in the number dialog. */
    private static void typeMu(PopupWindow buy, String mu) throws Exception {
        // Tapping the amount opens a number dialog. Submitting it hands the typed value to the
        // popup, which applies the range checks tested below.
        TestSupport.click(buy.getContentView().findViewById(R.id.tv_goodsNumber));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(mu);
        TestSupport.click(dialog.findViewById(R.id.submit));
    }

    /** J49: image, progress, subscribed and remaining mu, type names, total, deposit, cycle; the four tabs. */
    @Test
    public void viewProject() throws Exception {
        // This login only creates the user and gives its id. The account is then cleared, so the
        // detail screen is viewed logged out.
        TestSupport.login("13500100001");
        String subscriber = AccountUtils.getAccount().getUser().getId();
        AccountUtils.setAccount(null);
        // A 50-mu project owned by user "2" with 20 mu taken, matching the single 20-mu
        // subscription seeded next.
        String id = CrowdSeeds.project("详情测试", "2", "50", "20", "0");
        CrowdSeeds.subscription(subscriber, id, "20", "2", "1", "");
        JSONObject comment = new JSONObject();
        comment.put("id", "9" + id);
        comment.put("crowd_funding_id", id);
        comment.put("user_id", subscriber);
        comment.put("content", "土壤怎么样？");
        comment.put("create_time", 1767600000);
        synchronized (TestSupport.server()) {
            TestSupport.server().store().getJSONArray("project_comments").add(comment);
        }

        ZhongchouDetailsActivity activity = open(id);
        assertEquals("详情测试", activity.mName.getText().toString());
        // Progress is 20 of 50 mu, which gives 40.00%. The remaining amount is 50 - 20 = 30.0.
        assertEquals("众筹进度:40.00%", activity.mProgressText.getText().toString());
        assertEquals("已众筹20.0亩", activity.mShare.getText().toString());
        assertEquals("可众筹30.0亩", activity.mCanShare.getText().toString());
        assertEquals("企业认购", activity.mUserTypeName.getText().toString());
        assertEquals("山东", activity.mAddressTypeName.getText().toString());
        assertEquals("春季", activity.mSeasonTypeName.getText().toString());
        assertEquals("蔬菜", activity.mClassTypeName.getText().toString());
        assertEquals("50.0亩", activity.mAllShare.getText().toString());
        // The deposit of 300 comes from the seeded project that CrowdSeeds.project copies.
        assertEquals("￥300.0", activity.mCostPrice.getText().toString());
        assertEquals("120天", activity.mCropCycle.getText().toString());
        assertTrue(shadowOf(activity.mXmDescrib).getLastLoadDataWithBaseURL().data.contains("<p>详情测试介绍</p>"));

        TestSupport.click(activity.findViewById(R.id.tab2));
        assertEquals(View.VISIBLE, activity.mQyInfo.getVisibility());
        // Tab 2 shows the owner's company information, loaded into a WebView as HTML.
        assertTrue(shadowOf(activity.mQyInfo).getLastLoadDataWithBaseURL().data.contains("李四农业合作社"));

        TestSupport.click(activity.findViewById(R.id.tab3));
        assertEquals(View.VISIBLE, activity.mRgList.getVisibility());
        CrowdSeeds.layout(activity.mRgList);
        // Child 0 is the summary row: one subscriber and a total of 20. The seeded subscription
        // follows at index 1.
        assertEquals("认购人数:1 | 合计:20", text(activity.mRgList.getChildAt(0), R.id.number));
        assertEquals("用户0001", text(activity.mRgList.getChildAt(1), R.id.name));
        assertEquals("20", text(activity.mRgList.getChildAt(1), R.id.fenshu));
        assertEquals("已认购", text(activity.mRgList.getChildAt(1), R.id.status));

        TestSupport.click(activity.findViewById(R.id.tab4));
        assertEquals(View.VISIBLE, activity.mRgMsgList.getVisibility());
        CrowdSeeds.layout(activity.mRgMsgList);
        // Child 0 of the comment list is the input row that commentOnProject types into, so the
        // seeded comment sits at index 1.
        assertEquals("土壤怎么样？", text(activity.mRgMsgList.getChildAt(1), R.id.content));
    }

    /** J50: a logged-in user's comment goes over https, whole (&, # in it): the server's message, and the reloaded list shows it. */
    @Test
    public void commentOnProject() throws Exception {
        // The user is logged in but not real-name; posting a comment is only gated by login.
        CrowdSeeds.login("13500100002", false, false);
        String id = CrowdSeeds.project("留言测试", "2", "50", "0", "0");
        ZhongchouDetailsActivity activity = open(id);
        TestSupport.click(activity.findViewById(R.id.tab4));
        RecyclerView msgs = activity.mRgMsgList;
        CrowdSeeds.layout(msgs);
        // Before any comment, the list holds only the input row.
        assertEquals(1, msgs.getChildCount());
        ((EditText) msgs.getChildAt(0).findViewById(R.id.editText)).setText("什么时候收获？施肥&浇水 #2");
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            TestSupport.click(msgs.getChildAt(0).findViewById(R.id.submit));
            // The list reloads after the reply, so the wait lays it out again until a second child
            // exists.
            TestSupport.await(() -> {
                CrowdSeeds.layout(msgs);
                return msgs.getChildCount() == 2;
            });
        }
        assertEquals("留言成功", ShadowToast.getTextOfLatestToast());
        assertEquals("什么时候收获？施肥&浇水 #2", text(msgs.getChildAt(1), R.id.content));
        assertEquals("用户0002", text(msgs.getChildAt(1), R.id.name));
        assertEquals(id, CrowdSeeds.row("project_comments", "content", "什么时候收获？施肥&浇水 #2").getString("crowd_funding_id"));
    }

    /** J51: +1 and a typed 2.36 (kept as 2.4), the default address, 提交, Alipay (answers unpaid): the order is stored unpaid and the mu taken. */
    @Test
    public void subscribeAndPayDeposit() throws Exception {
        // Real-name is set because btn_buy is refused with a real-name toast otherwise, as
        // subscribeRulesAndGates shows.
        CrowdSeeds.login("13500100003", true, false);
        OrderInfoActivityTest.addAddress("王认购", "13500100099", "农业路1号", "1");
        // A 10-mu project with nothing subscribed.
        String id = CrowdSeeds.project("认购测试", "2", "10", "0", "0");
        ZhongchouDetailsActivity activity = open(id);
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        PopupWindow buy = popup();
        assertTrue(buy.isShowing());
        assertTrue(shadowOf((android.webkit.WebView) buy.getContentView().findViewById(R.id.content))
                .getLastLoadDataWithBaseURL().data.contains("认购合同"));
        TestSupport.click(buy.getContentView().findViewById(R.id.tv_jia));
        // One tap of + brings the amount to 2.0.
        assertEquals("2.0", text(buy.getContentView(), R.id.tv_goodsNumber));
        typeMu(buy, "2.36");
        // The typed 2.36 is shown as 2.4, one decimal place.
        assertEquals("2.4", text(buy.getContentView(), R.id.tv_goodsNumber));
        TestSupport.click(buy.getContentView().findViewById(R.id.btn_yes));

        Intent order = TestSupport.started(activity, ZhongchouOrderinfoActivity.class);
        ZhongchouOrderinfoActivity info = Robolectric.buildActivity(ZhongchouOrderinfoActivity.class, order).setup().get();
        TestSupport.await(() -> "王认购".equals(info.mName.getText().toString()));
        assertEquals("2.4", text(info.findViewById(android.R.id.content), R.id.mu_number));
        // 2.4 mu at a deposit of 300 gives 720.00.
        assertEquals("￥720.00", info.mTotalTotalMoney.getText().toString());
        TestSupport.click(info.findViewById(R.id.submit));
        PopupWindow pay = popup();
        TestSupport.click(pay.getContentView().findViewById(R.id.zhifubao));
        TestSupport.click(pay.getContentView().findViewById(R.id.btn_yes));
        // Choosing Alipay ends with a cancel toast here, so the order is left unpaid.
        TestSupport.await(() -> "用户中途取消".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject sub = CrowdSeeds.row("subscriptions", "crowd_funding_id", id);
        assertEquals("2.4", sub.getString("share"));
        assertEquals("alipay", sub.getString("pay_code"));
        assertEquals("0", sub.getString("rgdd_status"));
        assertEquals("1", sub.getString("one_status"));
        // The project's share has grown from 0 to 2.4 although payment did not complete.
        assertEquals("2.4", CrowdSeeds.row("projects", "id", id).getString("share"));
    }

    /** J51 rules with fractional mu: + stops at 5 of 5.5 left; − keeps a typed 0.5 above zero. */
    @Test
    public void fractionalMuStaysInRange() throws Exception {
        CrowdSeeds.login("13500100005", true, false);
        // 10 mu with 4.5 taken leaves 5.5.
        ZhongchouDetailsActivity activity = open(CrowdSeeds.project("半亩测试", "2", "10", "4.5", "0"));
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        PopupWindow buy = popup();
        for (int i = 0; i < 5; i++) {
            TestSupport.click(buy.getContentView().findViewById(R.id.tv_jia));
        }
        // Five taps stop at 5.0, because one more step would pass the 5.5 left.
        assertEquals("5.0", text(buy.getContentView(), R.id.tv_goodsNumber));
        typeMu(buy, "0.5");
        TestSupport.click(buy.getContentView().findViewById(R.id.tv_jian));
        // Minus from 0.5 leaves it at 0.5 rather than reaching zero.
        assertEquals("0.5", text(buy.getContentView(), R.id.tv_goodsNumber));
    }

    /** J51 rules: the real-name gate, no mu left, at most the remaining mu, the agreement, the address; J50's login gate. */
    @Test
    public void subscribeRulesAndGates() throws Exception {
        // "full" has all 10 of its mu taken; openId has 3 of 10 left.
        String full = CrowdSeeds.project("已满测试", "2", "10", "10", "0");
        String openId = CrowdSeeds.project("规则测试", "2", "10", "7", "0");
        ZhongchouDetailsActivity activity = open(openId);
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        // Logged out, buying is refused with the real-name toast.
        assertEquals("请实名认证", ShadowToast.getTextOfLatestToast());
        TestSupport.click(activity.findViewById(R.id.tab4));
        CrowdSeeds.layout(activity.mRgMsgList);
        // Posting a comment while logged out starts the login screen.
        TestSupport.click(activity.mRgMsgList.getChildAt(0).findViewById(R.id.submit));
        assertNotNull(TestSupport.started(activity, LoginActivity.class));

        CrowdSeeds.login("13500100004", true, false);
        TestSupport.click(open(full).findViewById(R.id.btn_buy));
        assertEquals("剩余亩数不足", ShadowToast.getTextOfLatestToast());

        // The screen is reopened after logging in so that it sees the new account.
        activity = open(openId);
        TestSupport.click(activity.findViewById(R.id.btn_buy));
        PopupWindow buy = popup();
        for (int i = 0; i < 3; i++) {
            TestSupport.click(buy.getContentView().findViewById(R.id.tv_jia));
        }
        assertEquals("3.0", text(buy.getContentView(), R.id.tv_goodsNumber));
        typeMu(buy, "3.5");
        // 3.5 is more than the 3 mu left, so it is refused and the amount stays at 3.0.
        assertEquals("超出购买数量", ShadowToast.getTextOfLatestToast());
        assertEquals("3.0", text(buy.getContentView(), R.id.tv_goodsNumber));
        // The first tap unchecks the agreement, which starts checked (subscribeAndPayDeposit
        // confirms without touching it). The second tap checks it again.
        TestSupport.click(buy.getContentView().findViewById(R.id.checkbox));
        TestSupport.click(buy.getContentView().findViewById(R.id.btn_yes));
        assertEquals("请先同意协议", ShadowToast.getTextOfLatestToast());
        TestSupport.click(buy.getContentView().findViewById(R.id.checkbox));
        TestSupport.click(buy.getContentView().findViewById(R.id.btn_yes));

        // No address yet: 请选择地址; then one chosen in the address screen, and WeChat.
        ZhongchouOrderinfoActivity info = Robolectric.buildActivity(ZhongchouOrderinfoActivity.class,
                TestSupport.started(activity, ZhongchouOrderinfoActivity.class)).setup().get();
        // This user has no address yet, so the choose-address row is shown.
        TestSupport.await(() -> info.mChooseAddressLayout.getVisibility() == View.VISIBLE);
        TestSupport.click(info.findViewById(R.id.submit));
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        String addressId = OrderInfoActivityTest.addAddress("赵选择", "13500100099", "农业路1号", "0");
        TestSupport.click(info.mChooseAddressLayout);
        // The address screen is started for a result. Its reply is fed back directly, carrying the
        // id of the address just added.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(AddressManagerActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("address_id", addressId)
                .putExtra("name", "赵选择").putExtra("phone", "13500100099").putExtra("address", "河南省郑州市金水区农业路1号"));
        assertEquals("赵选择", info.mName.getText().toString());
        TestSupport.click(info.findViewById(R.id.submit));
        // The payment popup is confirmed without choosing Alipay, and the subscription is stored
        // with "weixin".
        TestSupport.click(popup().getContentView().findViewById(R.id.btn_yes));
        JSONObject project = CrowdSeeds.row("projects", "id", openId);
        // The project's share reaches 7 + 3 = 10 once the order has been stored.
        TestSupport.await(() -> "10".equals(project.getString("share")));
        JSONObject sub = CrowdSeeds.row("subscriptions", "crowd_funding_id", openId);
        assertEquals("weixin", sub.getString("pay_code"));
        assertEquals(addressId, sub.getString("address_id"));
    }
}
