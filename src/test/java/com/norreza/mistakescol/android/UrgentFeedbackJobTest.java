/*
 * Checks two user screens against the server after MoneySupport logs in: the urgent-type screen,
 * which saves the choice on the server and then locally, and the feedback screen, which refuses
 * blank text and closes after sending. The urgent screen gets its user through the "userEntity"
 * extra built from MoneySupport.user().
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.ui.user.FastTypeActivity;
import com.norreza.mistakescol.android.ui.user.SuggestionReportActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.norreza.mistakescol.android.MoneySupport.click;
import static com.norreza.mistakescol.android.MoneySupport.clickAndWait;
import static com.norreza.mistakescol.android.MoneySupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Urgent type and feedback. */
@RunWith(RobolectricTestRunner.class)
public class UrgentFeedbackJobTest {

    private static Activity fastType() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FastTypeActivity.class);
        intent.putExtra("userEntity", MoneySupport.user());
        return TestSupport.start(intent);
    }

    @Test
    public void urgentTypeIsSavedOnTheServerThenLocally() throws Exception {
        MoneySupport.login(true);
        Activity fast = fastType();
        assertEquals("不加急", text(fast, R.id.fast_type_tv));
        click(fast, R.id.fast_type_layout);
        // Row 0 of the type dialog is the urgent choice, shown with its label and saved as 1.
        TestSupport.pickType(0);
        assertEquals("加急", text(fast, R.id.fast_type_tv));
        // clickAndWait returns the toast the save produces; the screen finishes only on success.
        assertEquals("设置成功", clickAndWait(fast, R.id.save_tv));
        assertTrue(fast.isFinishing());
        // The user read back and the session both hold 1 after saving.
        assertEquals(1, MoneySupport.user().getIs_urgent());
        assertEquals(1, SessionManager.getInstance(fast).getUrgentType());
    }

    @Test
    public void noTypeChosenIsNotSaved() throws Exception {
        MoneySupport.login(true);
        // a stored type that matches no entry leaves the choice empty
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setUrgentType(0);
        Activity fast = fastType();
        assertEquals("", text(fast, R.id.fast_type_tv));
        // With nothing chosen the save is refused, the screen stays open and the user's value is
        // still 99.
        assertEquals("请选择加急类型", clickAndWait(fast, R.id.save_tv));
        assertFalse(fast.isFinishing());
        assertEquals(99, MoneySupport.user().getIs_urgent());
    }

    @Test
    public void feedbackIsSentAndTheScreenCloses() throws Exception {
        MoneySupport.login(true);
        Activity report = TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), SuggestionReportActivity.class));
        ((EditText) report.findViewById(R.id.content_et)).setText("   ");
        assertEquals("请填写意见反馈内容", clickAndWait(report, R.id.post_tv));
        assertFalse(report.isFinishing());
        ((EditText) report.findViewById(R.id.content_et)).setText("希望能支持按知识点整理错题");
        assertEquals("感谢您的反馈", clickAndWait(report, R.id.post_tv));
        assertTrue(report.isFinishing());
    }
}
