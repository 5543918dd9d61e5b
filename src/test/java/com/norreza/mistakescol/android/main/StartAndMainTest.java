/*
 * Robolectric tests of app start and the main activity's frame. They cover the splash countdown
 * and skip, tab taps that need a login, expired-token logout, pressing back twice to exit, opening
 * a push notification, and the update flow from the version dialog through UpdateService and
 * UpdateLoading. setUp sets the backend's app versions, which the update tests override to have an
 * update offered or forced. It also marks external storage mounted, because the downloaded apk is
 * written there. Timed behaviour is driven by advancing the main looper with MainJobs.idleFor.
 */
package com.norreza.mistakescol.android.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.caltezo.util.SessionManager;
import com.caltezo.util.StorageUtils;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.service.UpdateService;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.UpdateLoading;
import com.norreza.mistakescol.android.ui.main.IndexFragment;
import com.norreza.mistakescol.android.ui.main.MsgFragment;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.widget.NumberProgressBar;
import com.norreza.mistakescol.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.norreza.mistakescol.android.main.MainJobs.idleFor;
import static com.norreza.mistakescol.android.main.MainJobs.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Launch, forced logout, exit, push opened, update, logged-out tab taps. */
@RunWith(RobolectricTestRunner.class)
public class StartAndMainTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        server.getBackend().setAppVersions("1.2", "");
        app = RuntimeEnvironment.getApplication();
        // the device has its shared storage mounted
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @Test
    public void launchWithTokenCountsDownThenSkipShowsFiveTabsOnIndex() throws Exception {
        MainJobs.login(MainJobs.account("启动"));
        Activity splash = TestSupport.launch();
        TextView jump = splash.findViewById(R.id.jump_tv);
        // The countdown starts at 5 and drops by one for each second of looper time.
        assertEquals("跳过5", jump.getText().toString());
        idleFor(1000);
        assertEquals("跳过4", jump.getText().toString());
        // Nothing has started yet; only the tap moves the app on.
        assertNull(shadowOf(app).peekNextStartedActivity());
        MainJobs.click(jump);
        assertTrue(splash.isFinishing());
        // The activity the skip started, taken without waiting.
        FragmentActivity main = (FragmentActivity) TestSupport.next(0);
        assertTrue(main instanceof MainActivity);
        String text = TestSupport.screenText(main.findViewById(R.id.fag_nav));
        // the Msg tab carries the unread badge of the welcome message
        assertEquals("首页\n拍错题\n消息\n1\n错题集\n我的\n", text);
        assertTrue(shown(main) instanceof IndexFragment);
    }

    @Test
    public void loggedOutTabTapOpensLoginForResult() throws Exception {
        // No login, so tabs that need an account do not switch.
        FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_me));
        org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), next.intent.getComponent().getClassName());
        // The login is started for a result, and the container stays on the index tab meanwhile.
        assertEquals(11, next.requestCode);
        assertTrue(shown(main) instanceof IndexFragment);
    }

    @Test
    public void expiredTokenLogsOutBackToIndex() throws Exception {
        String phone = MainJobs.account("过期");
        MainJobs.login(phone);
        final FragmentActivity main = MainJobs.main();
        // Expires the account's tokens on the backend, so the me tab's next request is rejected.
        server.getBackend().expireTokens(phone);
        MainJobs.click(main.findViewById(R.id.nav_item_me));
        TestSupport.waitFor(() -> "登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
        // Logout clears the stored token to an empty string.
        assertEquals("", SessionManager.getInstance(app).getAccessToken());
        // A fresh MainActivity opens on the index tab.
        FragmentActivity again = (FragmentActivity) TestSupport.next(0);
        assertTrue(again instanceof MainActivity);
        assertTrue(shown(again) instanceof IndexFragment);
    }

    @Test
    public void backTwiceExitsButNotAfterTheWindow() throws Exception {
        FragmentActivity main = MainJobs.main();
        // The first press only shows the exit hint.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // Waits 2.6 s, longer than the exit window, so the next press counts as a first press
        // again.
        idleFor(2600);
        main.onBackPressed();
        assertFalse(main.isFinishing());
        // This press falls within the window after the previous one, so the activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void openedPushLandsOnMsgTab() throws Exception {
        MainJobs.login(MainJobs.account("推送"));
        MainJobs.main();
        // A broadcast shaped like the push library's opened-notification action. Category and
        // package are set to this app so its receiver matches.
        Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED");
        push.addCategory(app.getPackageName());
        push.setPackage(app.getPackageName());
        push.putExtra("cn.jpush.android.MESSAGE", "您有一条新消息");
        app.sendBroadcast(push);
        // Advances the looper, so the broadcast is delivered and the receiver runs.
        MainJobs.idleFor(10);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The start comes from a receiver, not an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Starting the recorded intent shows where it lands: the message tab.
        FragmentActivity main = (FragmentActivity) TestSupport.start(started);
        assertTrue(shown(main) instanceof MsgFragment);
    }

    @Test
    public void newVersionTipDialogStartsUpdateServiceWhichDownloadsWithNotification() throws Exception {
        // A newer remote version with an empty second value gives an optional update, which the
        // service intent reports as force_update 0.
        server.getBackend().setAppVersions("9.9", "");
        // Lets the app request package installs, so the update path can proceed.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        MainJobs.main();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("版本更新", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("发现新版本，更新后体验更多功能", ((TextView) dialog.findViewById(R.id.content_tv)).getText().toString());
        MainJobs.click(dialog.findViewById(R.id.yes_tv));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
        // The download URL is built from the backend's base URL.
        assertEquals(server.getBaseUrl() + "download/app.apk", service.getStringExtra("appurl"));
        assertEquals(0, service.getIntExtra("force_update", -1));

        // Robolectric does not run started services itself, so the service is built and given the
        // recorded intent by hand.
        Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
        final NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The service keeps App.isDownloading set while it downloads, so its clearing marks the
        // end.
        TestSupport.waitFor(() -> !App.isDownloading);
        Notification last = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("下载完成，点击安装", shadowOf(last).getContentText().toString());
        // The apk lands in the msctApp folder on external storage, under the name the service
        // intent carries.
        File apk = new File(new File(android.os.Environment.getExternalStorageDirectory(), "msctApp"),
                service.getStringExtra("appname"));
        assertTrue(apk + " missing", apk.length() > 0);
    }

    @Test
    public void declinedForcedUpdateExitsTheApp() throws Exception {
        // With both values set to the newer version the update is forced, so declining it finishes
        // the main activity.
        server.getBackend().setAppVersions("9.9", "9.9");
        FragmentActivity main = MainJobs.main();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.no_tv));
        assertTrue(main.isFinishing());
    }

    @Test
    public void updateLoadingDownloadsTheUrlWithProgress() throws Exception {
        Intent intent = new Intent(app, UpdateLoading.class);
        intent.putExtra("url", server.getBaseUrl() + "download/app.apk");
        final Activity loading = TestSupport.start(intent);
        final NumberProgressBar bar = loading.findViewById(R.id.numberbar1);
        // Waits until the bar's maximum holds the real file size (above the initial 100) and its
        // progress has reached that maximum.
        TestSupport.waitFor(() -> field(bar, "max") > 100 && field(bar, "progress") == field(bar, "max"));
        File apk = new File(StorageUtils.getDirectory(app, "msctApp", true), "app.apk");
        // 256 * 1024 = 262144 bytes, the size of the apk the backend serves.
        assertEquals(256 * 1024, apk.length());
        assertEquals(256 * 1024, field(bar, "max"));
        // the stand-in's apk is not signed like this app, so no installer opens
        assertFalse(loading.isFinishing());
    }

    @Test
    public void updateLoadingTellsAFailedDownload() throws Exception {
        Intent intent = new Intent(app, UpdateLoading.class);
        // A loopback port the download cannot use, so UpdateLoading must report a failure.
        intent.putExtra("url", "http://127.0.0.1:9/download/app.apk");
        // Clears earlier toasts, so the wait below sees only this screen's failure toast.
        ShadowToast.reset();
        TestSupport.start(intent);
        TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
    }

    /** What the bar draws (it has no getters). */
    private static int field(NumberProgressBar bar, String name) throws Exception {
        // Reads a private int field by reflection; a field missing or renamed on the bar makes
        // this throw.
        java.lang.reflect.Field f = NumberProgressBar.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(bar);
    }
}
