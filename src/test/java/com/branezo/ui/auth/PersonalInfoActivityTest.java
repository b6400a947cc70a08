/*
 * Robolectric tests for the profile screen: editing name and address, submitting with nothing
 * changed, and changing the mobile with an SMS code. Each test logs in with its own number and
 * waits for the screen's profile reply to fill its fields before acting. It then checks both the
 * server's user row, found by serverUser, and the local account in AccountUtils. The @After hook
 * clears the login between tests.
 */
package com.branezo.ui.auth;

import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoActivityTest {

    @After
    public void logOut() {
        // Clears the login so the next test starts logged out.
        AccountUtils.setAccount(null);
    }

    /**
     * Scans the server's users for an exact mobile match and returns null when none exists, e.g. a
     * number no account uses yet.
     */
    private static JSONObject serverUser(String mobile) throws Exception {
        for (Object row : TestSupport.server().store().getJSONArray("users")) {
            if (mobile.equals(((JSONObject) row).getString("mobile"))) {
                return (JSONObject) row;
            }
        }
        return null;
    }

    /** J22: a new name is submitted; the server message shows and server and local user hold it. */
    @Test
    public void editNameSavesOnServerAndLocally() throws Exception {
        TestSupport.login("13700000201");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        EditText name = activity.findViewById(R.id.name);
        // Typing only after the reply has filled the name means a late reply cannot overwrite the
        // new text.
        TestSupport.await(() -> name.getText().toString().equals(AccountUtils.getAccount().getUser().getName()));
        name.setText("王五");
        ((EditText) activity.findViewById(R.id.address)).setText("山东省济南市历下区");
        TestSupport.click(activity.findViewById(R.id.submit));
        TestSupport.await(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // Both the server row and the local user are checked, so the screen must update its stored
        // account as well as the server.
        assertEquals("王五", serverUser("13700000201").getString("name"));
        assertEquals("山东省济南市历下区", serverUser("13700000201").getString("address"));
        assertEquals("王五", AccountUtils.getAccount().getUser().getName());
    }

    /** J22 rule: submit with name and address untouched sends nothing (tapped before the profile reply fills them). */
    @Test
    public void unchangedSubmitSendsNothing() throws Exception {
        TestSupport.login("13700000202");
        // The whole row is kept as a JSON string, so any changed field shows up in the comparison.
        String before = serverUser("13700000202").toJSONString();
        PersonalInfoActivity activity;
        // Setup and the tap both have to be inside the block; setting up outside it would let the
        // profile reply fill the fields before the tap.
        synchronized (TestSupport.server()) { // holds the stand-in's replies back until the tap is done
            activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
            TestSupport.click(activity.findViewById(R.id.submit));
        }
        EditText name = activity.findViewById(R.id.name);
        // Once the lock is released, waiting for the reply to fill the name gives the tap time to
        // have any effect. No toast and an identical row then show that nothing was sent.
        TestSupport.await(() -> name.length() > 0);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals(before, serverUser("13700000202").toJSONString());
    }

    /** J23: phone → dialog → 获取验证码 → code → 确定; a wrong code shows the server message, the right one saves the mobile and closes. */
    @Test
    public void changeMobileWithCode() throws Exception {
        TestSupport.login("13700000203");
        PersonalInfoActivity activity = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        TextView phone = activity.findViewById(R.id.phone);
        // The phone field is filled by the profile reply; tapping it earlier would act on an empty
        // field.
        TestSupport.await(() -> phone.getText().toString().equals("13700000203"));

        // Tapping the phone opens a MaterialDialog that takes the new number and its SMS code.
        TestSupport.click(phone);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_phone)).setText("13700000204");
        TestSupport.click(dialog.findViewById(R.id.getCode));
        TestSupport.await(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) dialog.findViewById(R.id.et_code)).setText("x");
        // A wrong code gets the server's message as a toast, and the screen stays open.
        TestSupport.click(dialog.getActionButton(DialogAction.POSITIVE));
        TestSupport.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());

        TestSupport.click(phone);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_code)).setText(TestSupport.server().smsCode("13700000204", "3"));
        TestSupport.click(dialog.getActionButton(DialogAction.POSITIVE));
        TestSupport.await(activity::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13700000204", AccountUtils.getAccount().getUser().getMobile());
        // The row under the new mobile has the current user's id, so the existing user was changed
        // rather than a new one created.
        assertEquals(AccountUtils.getAccount().getUser().getId(), serverUser("13700000204").getString("id"));
    }
}
