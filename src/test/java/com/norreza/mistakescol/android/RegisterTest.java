/*
 * Drives the account screens end to end against the running BackendServer: the login screen hands
 * off to a two-step registration and to the forgot-password screen. Each test starts the next
 * activity from the intent the previous screen recorded in Robolectric, so the
 * startActivityForResult chain and its result codes are checked along with toasts and dialogs. SMS
 * codes are read back from the server by phone and purpose, so each test uses a fresh phone number
 * from newPhone.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;

import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.ui.user.ForgetPwdActivity;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.ui.user.LoginPwdActivity;
import com.norreza.mistakescol.android.ui.user.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Register in two steps and forgot password, with the checks both screens make. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    @Test
    public void registerInTwoStepsThenBackToLogin() throws Exception {
        String phone = newPhone();
        Activity login = open(LoginActivity.class);
        click(login, R.id.account_register_tv);
        ShadowActivity.IntentForResult toRegister = shadowOf(login).getNextStartedActivityForResult();
        // The login screen opens registration for result with request code 11; the register screen
        // is started from that very intent so its extras carry over.
        assertEquals(11, toRegister.requestCode);
        Activity register = TestSupport.start(toRegister.intent);

        type(register, R.id.phone_et, phone);
        click(register, R.id.get_code_tv);
        waitToast("验证码已发送");
        // The server keeps the last code sent per phone and purpose, and "register_mobile" has to
        // match the purpose the register screen requests.
        type(register, R.id.code_et, server.lastSmsCode(phone, "register_mobile"));
        click(register, R.id.next_tv);
        // Next without a role stops on a toast, after the code has been filled in.
        assertEquals("请选择您的身份", toast());
        click(register, R.id.identified_layout);
        // Row 1 of the type dialog shows one role label and hands on role 2, as the asserts below
        // show, so the row index and the role value differ.
        TestSupport.pickType(1);
        assertEquals("家长", text(register, R.id.identified_tv));
        click(register, R.id.next_tv);
        // Next sends a request before it opens the password step, so the looper is run until that
        // activity-for-result appears.
        waitFor(register);
        ShadowActivity.IntentForResult toPwd = shadowOf(register).getNextStartedActivityForResult();
        assertEquals(LoginPwdActivity.class.getName(), toPwd.intent.getComponent().getClassName());
        assertEquals(2, toPwd.intent.getIntExtra("role", 0));

        Activity pwd = TestSupport.start(toPwd.intent);
        assertTrue(text(pwd, R.id.tip_tv).contains("注册即送20页"));
        type(pwd, R.id.name_et, "小王");
        type(pwd, R.id.email_et, "wang@example.com");
        // the password takes digits, letters and underscore only
        type(pwd, R.id.pwd_et, "abc123#");
        // The trailing '#' is dropped by the field, so six characters remain and the confirmation
        // below must match those six.
        assertEquals("abc123", text(pwd, R.id.pwd_et));
        type(pwd, R.id.pwd_again_et, "abc124");
        click(pwd, R.id.register_tv);
        // A mismatched confirmation is refused with a toast and no success dialog.
        assertEquals("两个输入密码不一致，请重新设置", toast());
        type(pwd, R.id.pwd_again_et, "abc123");
        click(pwd, R.id.register_tv);
        TipDialog tip = waitDialog(TipDialog.class);
        assertTrue(TestSupport.screenText(tip.getWindow().getDecorView()).contains("恭喜您注册成功"));
        TestSupport.tap(tip.findViewById(R.id.know_tv));
        // Tapping the dialog's button finishes the password step with result code 1111, and the
        // server has credited 20 pages to the new phone.
        assertTrue(pwd.isFinishing());
        assertEquals(1111, shadowOf(pwd).getResultCode());
        assertEquals(20.0, server.getBackend().pagesLeft(phone), 0);

        // Robolectric does not deliver results between activities by itself, so 1111 is fed back
        // to the register screen, which must pass the same code on and finish.
        shadowOf(register).receiveResult(toPwd.intent, 1111, null);
        assertTrue(register.isFinishing());
        assertEquals(1111, shadowOf(register).getResultCode());
    }

    @Test
    public void passwordStepRefusesAShortPassword() throws Exception {
        // Starts the password step directly with the extras the register screen would pass,
        // skipping the SMS step.
        Intent intent = new Intent(app(), LoginPwdActivity.class);
        intent.putExtra("mobile", newPhone());
        intent.putExtra("code", "123456");
        intent.putExtra("role", 1);
        Activity pwd = TestSupport.start(intent);
        type(pwd, R.id.name_et, "小李");
        type(pwd, R.id.email_et, "li@example");
        click(pwd, R.id.register_tv);
        // The email check comes first: an address with no dot after the '@' is refused before the
        // password is looked at.
        assertEquals("请输入正确的邮箱格式", toast());
        type(pwd, R.id.email_et, "li@example.com");
        type(pwd, R.id.pwd_et, "12345");
        type(pwd, R.id.pwd_again_et, "12345");
        click(pwd, R.id.register_tv);
        // Five characters is below the 6-12 range, so the screen stays open.
        assertEquals("请设置6-12位登录密码", toast());
        assertFalse(pwd.isFinishing());
    }

    @Test
    public void forgotPasswordSetsANewOne() throws Exception {
        String phone = newPhone();
        // The account exists beforehand with an old password, so the reset has one to replace.
        server.getBackend().addAccount(phone, "old123", "小赵");
        Activity login = open(LoginActivity.class);
        click(login, R.id.account_forget_pwd_tv);
        // Forgot-password is opened with a plain startActivity, not for result.
        Activity forget = TestSupport.start(shadowOf(login).getNextStartedActivity());
        assertTrue(forget instanceof ForgetPwdActivity);

        type(forget, R.id.phone_et, phone);
        click(forget, R.id.get_code_tv);
        waitToast("验证码已发送");
        String code = server.lastSmsCode(phone, "find_password_mobile");
        // Chooses a code sure to differ from the one sent: if the real code is "000000", "111111"
        // is typed instead.
        type(forget, R.id.code_et, code.equals("000000") ? "111111" : "000000");
        type(forget, R.id.pwd_et, "new123#");
        assertEquals("new123", text(forget, R.id.pwd_et));
        type(forget, R.id.pwd_again_et, "new123");
        click(forget, R.id.comfirm_tv);
        // The wrong code is refused by the server and the screen stays open for another try.
        waitToast("验证码错误");
        assertFalse(forget.isFinishing());

        type(forget, R.id.code_et, code);
        click(forget, R.id.comfirm_tv);
        waitToast("密码重置成功，请重新登录");
        assertTrue(forget.isFinishing());

        // the new password logs in
        submitLogin(login, phone, "new123");
        // Logging in shows a TipDialog that must be dismissed before the login screen finishes.
        TestSupport.tap(waitDialog(TipDialog.class).findViewById(R.id.know_tv));
        waitFinished(login);
        // A non-empty token in the session shows the new password was accepted.
        assertFalse(session().getAccessToken().isEmpty());
    }

    /**
     * Polls the main looper until the activity has started another for result; peek leaves it in
     * place so the test can then take it with getNextStartedActivityForResult.
     */
    private static void waitFor(final Activity a) throws Exception {
        TestSupport.waitFor(new java.util.concurrent.Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(a).peekNextStartedActivityForResult() != null;
            }
        });
    }
}
