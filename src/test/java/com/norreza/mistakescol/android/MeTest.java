/*
 * Tests the Me tab of MainActivity: changing the password, logging out through the confirm dialog,
 * and the Other screen's call, cache-clear and guide entries. meTab logs in a fresh account, opens
 * MainActivity, switches to Me and polls until the username shows, so each test starts from a
 * loaded profile. Both the password change and the logout must clear the session token and put the
 * main screen back on its index tab.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.norreza.mistakescol.android.dialog.TipDialog;
import com.norreza.mistakescol.android.ui.BrowserActivity;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.ui.user.ModifyPwdActivity;
import com.norreza.mistakescol.android.ui.user.OperationReadActivity;
import com.norreza.mistakescol.android.ui.user.OtherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the Me tab: change password then logout, Other and OperationReadActivity, logout. */
@RunWith(RobolectricTestRunner.class)
public class MeTest extends AccountTestBase {

    /** Logs in, opens MainActivity and its Me tab, and waits until it shows the user. */
    private Activity meTab(String name) throws Exception {
        // A new phone on every call, so the tests never share an account.
        loggedIn(newPhone(), "secret1", name);
        final Activity main = open(MainActivity.class);
        click(main, R.id.nav_item_me);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Checks for null first, because the username view may not be in the view
                // hierarchy yet right after the tab click.
                return main.findViewById(R.id.username_tv) != null && name.equals(text(main, R.id.username_tv));
            }
        });
        return main;
    }

    @Test
    public void changePasswordThenLoggedOut() throws Exception {
        Activity main = meTab("小周");
        click(main, R.id.modify_pwd_layout);
        // The modify screen is opened for a result, which main receives later through
        // receiveResult.
        ShadowActivity.IntentForResult toModify = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ModifyPwdActivity.class.getName(), toModify.intent.getComponent().getClassName());
        Activity modify = TestSupport.start(toModify.intent);

        // The new passwords differ, so the entry is rejected on the device before the server
        // checks the old password.
        type(modify, R.id.old_pwd_et, "secret9");
        type(modify, R.id.new_pwd_et, "newpw1");
        type(modify, R.id.new_pwd_again_et, "newpw2");
        click(modify, R.id.comfirm_tv);
        assertEquals("两个输入密码不一致，请重新设置", toast());
        type(modify, R.id.new_pwd_again_et, "newpw1");
        click(modify, R.id.comfirm_tv);
        waitToast("原密码错误");
        assertFalse(modify.isFinishing());

        // The old-password field drops the '#' character, so the typed text stays at the correct
        // password.
        type(modify, R.id.old_pwd_et, "secret1#");
        assertEquals("secret1", text(modify, R.id.old_pwd_et));
        click(modify, R.id.comfirm_tv);
        waitToast("密码修改成功，请重新登录");
        assertTrue(modify.isFinishing());
        // Result code 1111 is what main acts on below by clearing the session and opening
        // LoginActivity.
        assertEquals(1111, shadowOf(modify).getResultCode());

        // Robolectric does not pass the result back on its own, so it is handed to main here.
        shadowOf(main).receiveResult(toModify.intent, 1111, null);
        assertTrue(session().getAccessToken() == null || session().getAccessToken().isEmpty());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Gives the tab switch time to finish before the index tab's selected state is read.
        TestSupport.settle(200);
        assertTrue(main.findViewById(R.id.nav_item_index).isSelected());
    }

    @Test
    public void logoutAfterConfirming() throws Exception {
        Activity main = meTab("小吴");
        click(main, R.id.login_out_tv);
        TipDialog confirm = waitDialog(TipDialog.class);
        // Choosing no keeps the session unchanged.
        TestSupport.tap(confirm.findViewById(R.id.no_tv));
        assertFalse(session().getAccessToken().isEmpty());

        click(main, R.id.login_out_tv);
        TestSupport.tap(waitDialog(TipDialog.class).findViewById(R.id.yes_tv));
        assertTrue(session().getAccessToken() == null || session().getAccessToken().isEmpty());
        // Treats a null username and an empty one alike.
        assertEquals("", session().getUsername() == null ? "" : session().getUsername());
        TestSupport.settle(200);
        assertTrue(main.findViewById(R.id.nav_item_index).isSelected());
    }

    @Test
    public void otherScreenCallsClearsAndOpensGuides() throws Exception {
        Activity main = meTab("小郑");
        click(main, R.id.other_layout);
        Activity other = TestSupport.start(shadowOf(main).getNextStartedActivity());
        assertTrue(other instanceof OtherActivity);
        // The number shown on the screen is the one the call intent must dial.
        assertEquals("400-000-0000", text(other, R.id.call_us_tv));

        click(other, R.id.call_us_layout);
        Intent call = shadowOf(other).getNextStartedActivity();
        // ACTION_CALL places the call directly, with the number as a tel: URI.
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:400-000-0000"), call.getData());

        click(other, R.id.clear_rom_layout);
        waitToast("清除缓存成功");

        click(other, R.id.oper_read_layout);
        Intent guide = shadowOf(other).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals("操作必读", guide.getStringExtra(BrowserActivity.EXTRA_TITLE));
        // The guide opens in BrowserActivity with a URL on the test server.
        assertTrue(guide.getStringExtra(BrowserActivity.EXTRA_URL).startsWith(server.getBaseUrl()));

        // OperationReadActivity is opened directly, and its screen text must begin with the same
        // guide title.
        Activity read = open(OperationReadActivity.class);
        assertTrue(TestSupport.screenText(read.getWindow().getDecorView()).startsWith("操作必读"));
    }
}
