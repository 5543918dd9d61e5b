/*
 * Tests LoginActivity's password and SMS login paths against the backend that AccountTestBase
 * exposes as server, checking the session store, the activity result and the toasts. A successful
 * login finishes the activity with result code 100. An account's first login shows a TipDialog,
 * which must be dismissed before the activity finishes. The SMS test also checks that a running
 * countdown carries over to a screen opened meanwhile. The last test checks that errors found on
 * the device and errors refused by the server leave the session empty and the screen open.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.view.View;

import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.ui.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Password login, SMS login with its countdown, and the checks LoginActivity makes. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    /** Taps the SMS login tab. */
    private static void smsTab(Activity login) {
        // Finds the tab by its visible label inside tabLayout and taps it.
        TestSupport.tap(findText(login.findViewById(R.id.tabLayout), "短信验证登录"));
    }

    @Test
    public void passwordLoginShowsFirstLoginTipThenFillsSession() throws Exception {
        String phone = newPhone();
        // addAccount returns the new account's member number, which is used later as the login
        // name.
        String memberNo = server.getBackend().addAccount(phone, "secret1", "小明");
        Activity login = open(LoginActivity.class);
        submitLogin(login, phone, "secret1");

        TipDialog tip = waitDialog(TipDialog.class);
        assertTrue(TestSupport.screenText(tip.getWindow().getDecorView()).contains("欢迎使用秒刷错题"));
        // The token is already stored while the tip is showing, yet the activity stays open until
        // know is tapped.
        assertFalse(session().getAccessToken().isEmpty());
        assertFalse(login.isFinishing());
        TestSupport.tap(tip.findViewById(R.id.know_tv));

        waitFinished(login);
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("小明", session().getUsername());
        assertTrue(backendUserInfo().contains(memberNo));
        // the name is known, so no profile screen is asked for
        assertNull(shadowOf(login).getNextStartedActivity());

        // the second login is not a first one: no tip, straight to the user
        session().clear();
        // Logs in with the member number instead of the phone, so the account field accepts both.
        Activity again = open(LoginActivity.class);
        submitLogin(again, memberNo, "secret1");
        waitFinished(again);
        assertEquals(100, shadowOf(again).getResultCode());
        assertFalse(session().getAccessToken().isEmpty());
    }

    @Test
    public void firstLoginWithNoTipGoesStraightToTheUser() throws Exception {
        String phone = newPhone();
        server.getBackend().addAccount(phone, "secret1", "小亮");
        // Returns the previous tip, which finally restores so later tests still get the dialog.
        String tip = server.getBackend().setFirstLoginTip("");
        try {
            // Clears the session so no earlier test leaves this one logged in.
            session().clear();
            Activity login = open(LoginActivity.class);
            submitLogin(login, phone, "secret1");
            waitFinished(login);
            assertEquals(100, shadowOf(login).getResultCode());
            assertEquals("小亮", session().getUsername());
        } finally {
            server.getBackend().setFirstLoginTip(tip);
        }
    }

    @Test
    public void smsLoginCountsDownThenLogsIn() throws Exception {
        String phone = newPhone();
        server.getBackend().addAccount(phone, "secret1", "小红");
        Activity login = open(LoginActivity.class);
        smsTab(login);
        type(login, R.id.phone_phone_et, phone);
        click(login, R.id.phone_get_code_tv);
        waitToast("验证码已发送");
        // During the countdown the get-code link is hidden and the countdown view is shown in its
        // place.
        assertEquals(View.GONE, login.findViewById(R.id.phone_get_code_tv).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_countdownview).getVisibility());

        // a screen opened meanwhile resumes the countdown rather than offering a new code
        Activity register = open(RegisterActivity.class);
        assertEquals(View.GONE, register.findViewById(R.id.get_code_tv).getVisibility());

        // Moves the main looper clock 61 seconds ahead, far enough for the countdown to finish, as
        // the checks below require.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.VISIBLE, login.findViewById(R.id.phone_get_code_tv).getVisibility());
        assertEquals(View.GONE, login.findViewById(R.id.phone_countdownview).getVisibility());

        // Reads the code the backend recorded for the login_mobile type, which is what the
        // get-code tap requested.
        type(login, R.id.phone_code_et, server.lastSmsCode(phone, "login_mobile"));
        click(login, R.id.phone_login_tv);
        TestSupport.tap(waitDialog(TipDialog.class).findViewById(R.id.know_tv));
        waitFinished(login);
        assertEquals(100, shadowOf(login).getResultCode());
        assertEquals("小红", session().getUsername());
    }

    @Test
    public void mistakesAreToldAndNothingIsStored() throws Exception {
        String phone = newPhone();
        server.getBackend().addAccount(phone, "secret1", "小刚");
        Activity login = open(LoginActivity.class);

        type(login, R.id.account_phone_et, phone);
        click(login, R.id.account_login_tv);
        // An empty password is caught on the device, so the toast is read at once without waiting
        // for the server.
        assertEquals("请输入您的登录密码", toast());

        type(login, R.id.account_pwd_et, "wrong11");
        click(login, R.id.account_login_tv);
        waitToast("账号或密码错误");
        assertTrue(session().getAccessToken() == null || session().getAccessToken().isEmpty());
        assertFalse(login.isFinishing());

        smsTab(login);
        // Dropping the first digit leaves a 10-digit number that fails the format check. No SMS
        // request reaches the backend, as the null lastSmsCode shows.
        type(login, R.id.phone_phone_et, phone.substring(1));
        click(login, R.id.phone_get_code_tv);
        assertEquals("您输入的手机号码格式不正确，请重新输入", toast());
        assertNull(server.lastSmsCode(phone.substring(1), "login_mobile"));

        // a wrong SMS code is refused by the server and said on the screen
        type(login, R.id.phone_phone_et, phone);
        // A code the backend never issued, so the server refuses it.
        type(login, R.id.phone_code_et, "000000x");
        click(login, R.id.phone_login_tv);
        waitToast("验证码已失效，请重新获取");
        assertFalse(login.isFinishing());
    }
}
