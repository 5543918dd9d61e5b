/*
 * Robolectric tests of the main screen's tabs against the TestSupport backend. They cover the home
 * tab's page count, notice and unread badge; the me tab's profile rows; the message list's paging,
 * opening and error reload; the mistakes list's paging; and the photo setup, which checks grade
 * and subject before opening the album. Each test makes its own account through MainJobs, seeds
 * messages or mistakes on the backend, and launches the main activity. It then polls with
 * TestSupport.waitFor until network results reach the views. Two tests point the system property
 * mistakescol.baseUrl at an unusable address, and they restore it in a finally block so later
 * requests reach the backend again.
 */
package com.norreza.mistakescol.android.main;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caltezo.util.event.EventBusUtils;
import com.caltezo.util.event.MessageEvent;
import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.photoalbumshow.PhotoAlbumShowActivity;
import com.norreza.mistakescol.android.ui.MainActivity;
import com.norreza.mistakescol.android.ui.main.TakeAPictureFragment;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.android.ui.user.MyPagesActivity;
import com.norreza.mistakescol.android.ui.user.OtherActivity;
import com.norreza.mistakescol.android.ui.user.UserInfoActivity;
import com.norreza.mistakescol.android.widget.NavigationButton;
import com.norreza.mistakescol.backend.BackendServer;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import static com.norreza.mistakescol.android.main.MainJobs.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Home, me, messages, mistakes collection, photo setup. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    private BackendServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
        // Sets the versions before every test, so the me tab's version row reports the app as up
        // to date.
        server.getBackend().setAppVersions("1.2", "");
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Casts straight to TextView, so it throws when the view is not inflated yet. That is why some
     * waits check the view for null before calling it.
     */
    private static String text(FragmentActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The unread count drawn on the message tab's navigation button.
     */
    private static int badge(FragmentActivity main) {
        return ((NavigationButton) main.findViewById(R.id.nav_item_msg)).getMsgCount();
    }

    /**
     * Pops the next activity start recorded on the application. Each call consumes one start, so
     * successive calls see the starts in the order they happened.
     */
    private String started() {
        return shadowOf(app).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void homeShowsNoticePagesBadgeAndRefreshesAndTilesSwitchTabs() throws Exception {
        final String phone = MainJobs.account("首页");
        MainJobs.login(phone);
        // On top of the welcome message every fresh account has, this makes two unread messages,
        // which the badge must show.
        server.getBackend().addMessage(phone, "通知", "内容");
        final FragmentActivity main = MainJobs.main();
        // The page count comes from the network, so it is polled rather than read right after
        // launch.
        TestSupport.waitFor(() -> text(main, R.id.buy_page_tv).equals("剩余页数：20页"));
        assertEquals("欢迎使用秒刷错题，拍照上传错题，打印整理一步完成。", text(main, R.id.gonggao_tv));
        assertEquals(2, badge(main));
        assertEquals(View.GONE, main.findViewById(R.id.upload_record_layout).getVisibility());
        // Added after the first load, so only a refresh can raise the badge to three.
        server.getBackend().addMessage(phone, "通知2", "内容2");
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener) shown(main)).onRefresh();
        TestSupport.waitFor(() -> badge(main) == 3);
        // A home tile switches the main container to another tab instead of starting an activity.
        MainJobs.click(main.findViewById(R.id.takeap_mistakes_layout));
        assertTrue(shown(main) instanceof TakeAPictureFragment);
    }

    @Test
    public void homeTilesNeedLoginWhenLoggedOut() throws Exception {
        // No login here, so the home tab shows the logged-out page text, and its tiles send the
        // user to LoginActivity.
        final FragmentActivity main = MainJobs.main();
        TestSupport.waitFor(() -> text(main, R.id.buy_page_tv).equals("暂无剩余页数"));
        MainJobs.click(main.findViewById(R.id.buy_page_layout));
        assertEquals(LoginActivity.class.getName(), started());
    }

    @Test
    public void meShowsProfileAndRowsLeadOn() throws Exception {
        final String phone = MainJobs.account("小明");
        MainJobs.login(phone);
        final FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_me));
        // The me fragment's views exist only once the tab has been shown, so the null check guards
        // text() until then.
        TestSupport.waitFor(() -> main.findViewById(R.id.username_tv) != null && text(main, R.id.username_tv).equals("小明"));
        assertEquals(phone, text(main, R.id.phone_tv));
        assertEquals("20页", text(main, R.id.leave_page_tv));
        // The contact number arrives separately from the profile, so it needs its own wait.
        TestSupport.waitFor(() -> text(main, R.id.call_us_tv).equals("400-000-0000"));
        assertEquals("当前已是最新版本", text(main, R.id.version_update_tv));
        MainJobs.click(main.findViewById(R.id.other_layout));
        assertEquals(OtherActivity.class.getName(), started());
        MainJobs.click(main.findViewById(R.id.leave_page_layout));
        assertEquals(MyPagesActivity.class.getName(), started());
        // no school yet: the print row asks for the profile first
        MainJobs.click(main.findViewById(R.id.copy_layout));
        assertEquals("请补充完整您的个人信息", ShadowToast.getTextOfLatestToast());
        // The third start in a row; the two started() calls above have already consumed the
        // earlier ones.
        Intent info = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), info.getComponent().getClassName());
        // The profile screen is asked to show its school, grade and class fields.
        assertTrue(info.getBooleanExtra("bShowSchoolGradeClass", false));
    }

    @Test
    public void messagesPageLoadMoreAndOpenOneMarksReadAndLowersBadge() throws Exception {
        final String phone = MainJobs.account("消息");
        MainJobs.login(phone);
        // Eleven messages plus the welcome message make twelve unread: a first page of ten rows,
        // then two more after load-more.
        for (int i = 1; i <= 11; i++) {
            server.getBackend().addMessage(phone, "消息" + i, "正文" + i);
        }
        final FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_msg));
        final ListView list = main.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) == 10);
        TestSupport.waitFor(() -> badge(main) == 12);
        ListAdapter adapter = list.getAdapter();
        // The load-more footer is the adapter's last position. rows() leaves it out of the count.
        MainJobs.click(TestSupport.row(list, adapter.getCount() - 1)); // the load-more footer
        TestSupport.waitFor(() -> rows(list) == 12);
        View first = TestSupport.row(list, 0);
        // The newest message, the last one added, heads the list.
        assertEquals("消息11", ((TextView) first.findViewById(R.id.close_title_tv)).getText().toString());
        MainJobs.click(first);
        // Opening a message marks it read on the server, so the badge falls from 12 to 11.
        TestSupport.waitFor(() -> badge(main) == 11);
        // A view fresh from the adapter reflects the row's current state: opened, with its content
        // shown.
        View opened = list.getAdapter().getView(0, null, list);
        assertEquals("正文11", ((TextView) opened.findViewById(R.id.open_content_tv)).getText().toString());
        assertEquals(View.VISIBLE, opened.findViewById(R.id.open_layout).getVisibility());
    }

    @Test
    public void leavingWhileAMessageOpensClosesTheLoadingDialog() throws Exception {
        final String phone = MainJobs.account("离开");
        MainJobs.login(phone);
        server.getBackend().addMessage(phone, "消息1", "正文1");
        // Starts MainActivity directly, without the splash, and keeps the controller so the test
        // can drive its lifecycle.
        ActivityController<? extends Activity> controller =
                TestSupport.controller(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        Activity main = controller.get();
        MainJobs.click(main.findViewById(R.id.nav_item_msg));
        final ListView list = main.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) > 0);
        // Saved so the finally block can point requests back at the backend.
        String base = System.getProperty("mistakescol.baseUrl");
        // a server that takes the request and never answers
        try (ServerSocket silent = new ServerSocket(0, 10, InetAddress.getLoopbackAddress())) {
            System.setProperty("mistakescol.baseUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/api/");
            MainJobs.click(TestSupport.row(list, 0));
            Dialog loading = ShadowDialog.getLatestDialog();
            assertTrue(loading.isShowing());
            // Tearing the activity down while the request is still pending must dismiss the
            // dialog.
            controller.pause().stop().destroy();
            assertFalse(loading.isShowing());
        } finally {
            System.setProperty("mistakescol.baseUrl", base);
        }
    }

    @Test
    public void messagesFirstLoadErrorShowsReloadWhichRecovers() throws Exception {
        MainJobs.login(MainJobs.account("出错"));
        final FragmentActivity main = MainJobs.main();
        String good = System.getProperty("mistakescol.baseUrl");
        // Points the first message load at an address it cannot reach, so the list's first load
        // fails.
        System.setProperty("mistakescol.baseUrl", "http://127.0.0.1:1/api/");
        try {
            MainJobs.click(main.findViewById(R.id.nav_item_msg));
            // The error toast marks the failed load. The finally block then restores the good
            // address, so the later reload succeeds.
            TestSupport.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        } finally {
            System.setProperty("mistakescol.baseUrl", good);
        }
        final ListView list = main.findViewById(R.id.listview);
        assertEquals(0, rows(list));
        // the error page with its reload button
        View reload = findShownClickable(main.findViewById(R.id.loadDataView));
        assertTrue(reload != null && !list.isShown());
        MainJobs.click(reload);
        // After recovery the list holds the account's single welcome message.
        TestSupport.waitFor(() -> rows(list) == 1);
        assertTrue(list.isShown());
    }

    @Test
    public void mistakesTabShowsHelperTipsAndAnEmptyList() throws Exception {
        MainJobs.login(MainJobs.account("错题"));
        final FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_mistakescol));
        TestSupport.waitFor(() -> main.findViewById(R.id.tip1_tv) != null
                && text(main, R.id.tip1_tv).equals("错题本将发送到您填写的邮箱"));
        assertEquals("更多错题本功能正在开发中", text(main, R.id.tip2_tv));
        // With no mistakes, the "my mistakes" header label stays hidden.
        TestSupport.waitFor(() -> main.findViewById(R.id.my_mistakescol_tv) != null
                && main.findViewById(R.id.my_mistakescol_tv).getVisibility() == View.GONE);
        assertEquals(0, rows(main.findViewById(R.id.listview)));
    }

    @Test
    public void mistakesRefreshAfterAnEmptyLoadShowsHeaderAndPagesToTheEnd() throws Exception {
        final String phone = MainJobs.account("错题集");
        MainJobs.login(phone);
        final FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_mistakescol));
        TestSupport.waitFor(() -> main.findViewById(R.id.my_mistakescol_tv) != null
                && main.findViewById(R.id.my_mistakescol_tv).getVisibility() == View.GONE);
        // Mistakes are added after the empty first load, so only the refresh below can bring them
        // in.
        for (int i = 1; i <= 11; i++) {
            server.getBackend().addMistake(phone, "一年级", "数学", i);
        }
        // the user pulls the list down
        android.support.v4.widget.SwipeRefreshLayout swipe = main.findViewById(R.id.swipe_refresh_layout);
        ((android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        final ListView list = main.findViewById(R.id.listview);
        TestSupport.waitFor(() -> rows(list) == 10);
        // Now that data exists, both the header label and the title row are shown.
        assertEquals(View.VISIBLE, main.findViewById(R.id.my_mistakescol_tv).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.title_layout).getVisibility());
        // Keeps the footer view so its text can be read after the last page loads.
        View footer = TestSupport.row(list, list.getAdapter().getCount() - 1);
        MainJobs.click(footer); // WkListView's load-more footer
        // Eleven mistakes: ten on the first page, one more after load-more.
        TestSupport.waitFor(() -> rows(list) == 11);
        // The footer switches to its end-of-list text once nothing is left to load.
        assertEquals("全部加载完成", visibleText((android.view.ViewGroup) footer));
    }

    /**
     * Codes of the MessageEvents received while this test instance is registered on the bus.
     */
    private final List<Integer> events = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        events.add(event.getCode());
    }

    @Test
    public void photoSetupAsksForSubjectThenNextShowsTipAndOpensAlbum() throws Exception {
        MainJobs.login(MainJobs.account("拍照"));
        final FragmentActivity main = MainJobs.main();
        MainJobs.click(main.findViewById(R.id.nav_item_takeapicture));
        // the layout already reads this; the rows show once the helper (grades, subjects) arrived
        TestSupport.waitFor(() -> main.findViewById(R.id.subject_tv) != null
                && text(main, R.id.subject_tv).equals("请选择您的科目") && main.findViewById(R.id.grades_layout).isShown());
        // Chooses the whole-page option; the album intent later carries type 1.
        MainJobs.click(main.findViewById(R.id.allpage_layout));
        MainJobs.click(main.findViewById(R.id.next_tv));
        // a new account has no grade in its profile yet
        assertEquals("请选择您的年级", ShadowToast.getTextOfLatestToast());
        // Grade position 0 shows its label and is sent to the album as grade "1".
        pick(main, R.id.grades_layout, 0);
        assertEquals("一年级", text(main, R.id.grades_tv));
        MainJobs.click(main.findViewById(R.id.next_tv));
        assertEquals("请选择您的科目", ShadowToast.getTextOfLatestToast());
        // Subject position 1 is sent to the album as subject "2", not as its label.
        pick(main, R.id.subject_layout, 1);
        assertEquals("数学", text(main, R.id.subject_tv));

        // Registered only around the final tap, so the list holds exactly the events that tap
        // posts. Unregistering in finally keeps this instance off the bus for other tests.
        EventBusUtils.register(this);
        try {
            MainJobs.click(main.findViewById(R.id.next_tv));
        } finally {
            EventBusUtils.unregister(this);
        }
        assertEquals(1, (int) events.get(0));
        Dialog tip = ShadowDialog.getLatestDialog();
        assertEquals("拍照须知", ((TextView) tip.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("请保证光线充足、题目完整清晰", ((TextView) tip.findViewById(R.id.content_tv)).getText().toString());
        // Acknowledging the tip opens the album with the chosen grade, subject and upload type.
        MainJobs.click(tip.findViewById(R.id.know_tv));
        Intent album = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoAlbumShowActivity.class.getName(), album.getComponent().getClassName());
        assertEquals("2", album.getStringExtra("subject"));
        assertEquals(1, album.getIntExtra("type", 0));
        assertEquals(99, album.getIntExtra("is_urgent", 0));
        assertEquals("1", album.getStringExtra("grade"));
    }

    /** Opens a TypeSelectDialog by its row and taps the entry at this position. */
    private static void pick(FragmentActivity main, int row, int position) throws Exception {
        // The row tap opens the selection dialog; TestSupport.pickType then chooses the entry.
        MainJobs.click(main.findViewById(row));
        TestSupport.pickType(position);
    }

    /** Data rows of a list (its header and footer views left out). */
    private static int rows(ListView list) {
        // A missing adapter counts as zero rows. For example, an adapter count of 11 with no
        // header and one footer gives 10 data rows.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** The text of a layout's visible TextView child (a list footer is laid out only when scrolled to). */
    private static String visibleText(android.view.ViewGroup layout) {
        // Looks only at direct children and returns the first visible TextView's text, or null
        // when there is none.
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof TextView && child.getVisibility() == View.VISIBLE) {
                return ((TextView) child).getText().toString();
            }
        }
        return null;
    }

    /**
     * Depth-first search that returns the first view that is shown (it and every ancestor visible)
     * and has a click listener, or null.
     */
    private static View findShownClickable(View view) {
        if (view.isShown() && view.hasOnClickListeners()) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findShownClickable(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
