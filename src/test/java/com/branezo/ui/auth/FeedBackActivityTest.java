package com.branezo.ui.auth;

import android.app.Dialog;
import android.widget.EditText;

import com.alibaba.fastjson.JSONObject;
import com.branezo.R;
import com.branezo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {

    /** J26: the typed text is sent over https, whole (&, # and = in it), the screen closes at once, the server stores it and its message shows. */
    @Test
    public void feedbackIsStored() throws Exception {
        String text = "希望增加天气预报 & 灌溉提醒 #J26 a=b";
        try (AutoCloseable https = TestSupport.httpsOnly()) {
            FeedBackActivity activity = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ((EditText) dialog.findViewById(R.id.editText)).setText(text);
            TestSupport.click(dialog.findViewById(R.id.submit));
            assertTrue(activity.isFinishing());
            TestSupport.await(() -> "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast()));
        }
        assertTrue(TestSupport.server().store().getJSONArray("feedback").stream()
                .anyMatch(row -> text.equals(((JSONObject) row).getString("content"))));
    }

    /** J26 rule: a 401st character typed at the end, or a paste past the limit, leaves 400 with the cursor at the end. */
    @Test
    public void textIsCutAt400() throws Exception {
        Robolectric.buildActivity(FeedBackActivity.class).setup();
        EditText text = ShadowDialog.getLatestDialog().findViewById(R.id.editText);
        text.setText(new String(new char[400]).replace('\0', '字'));
        text.setSelection(400);
        text.getText().insert(400, "多");
        assertEquals(400, text.length());
        assertEquals(400, text.getSelectionStart());
        text.getText().insert(400, "再多些");
        assertEquals(400, text.length());
        assertEquals(400, text.getSelectionStart());
    }
}
