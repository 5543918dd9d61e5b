/*
 * Opens screens that nothing in the app starts, each from its own Intent, and checks what they
 * show. RuiJieRealEstateActivity is checked for its banner's auto-advance and its seven category
 * tabs bound to a ViewPager. CommutityDetActivity is checked in three network states by stopping
 * the shared BackendServer and binding a raw ServerSocket on the same port: a reply held back so
 * the loading view is seen, a screen destroyed before the reply, and nothing listening. Each test
 * that stops the server restarts it on that port in finally, since TestSupport keeps one server
 * per JVM and the app's base URL points at that port.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.norreza.mistakescol.android.ui.businessModule.CategoryFragment;
import com.norreza.mistakescol.android.ui.businessModule.ReveHotelActivity;
import com.norreza.mistakescol.android.ui.businessModule.RuiJieRealEstateActivity;
import com.norreza.mistakescol.android.ui.community.CommutityDetActivity;
import com.norreza.mistakescol.backend.BackendServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The sample screens (nothing in the app opens them, so each is started by its Intent). */
@RunWith(RobolectricTestRunner.class)
public class SampleScreensTest {

    /**
     * The JVM-wide server from TestSupport.backend; fetched before each test so HttpManager is
     * bound to the current Application.
     */
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.backend();
    }

    private static Activity open(Class<? extends Activity> screen) throws Exception {
        return TestSupport.start(new Intent(RuntimeEnvironment.getApplication(), screen));
    }

    /**
     * The whole window's shown text, one TextView per line.
     */
    private static String text(Activity activity) {
        return TestSupport.screenText(activity.getWindow().getDecorView());
    }

    @Test
    public void ruiJieShowsBannerAndSevenCategoryTabs() throws Exception {
        Activity screen = open(RuiJieRealEstateActivity.class);
        String text = text(screen);
        assertTrue(text, text.contains("示例置业"));
        // Tab titles are a fixed prefix plus one character of the given string for each index 0 to
        // 6.
        for (int i = 0; i < 7; i++) {
            assertTrue(text, text.contains("分类" + "一二三四五六七".charAt(i)));
        }
        // The banner view holds its ViewPager as first child, and two pages are expected.
        ViewPager banner = (ViewPager) ((ViewGroup) screen.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(2, banner.getAdapter().getCount());
        // Advancing the paused clock by 2.1 seconds turns the banner from page 0 to page 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(1, banner.getCurrentItem());

        // tapping the fourth tab turns the pager to its CategoryFragment
        ViewPager pager = screen.findViewById(R.id.viewpager);
        assertEquals(7, pager.getAdapter().getCount());
        // The tab strip's first child holds one view per tab, so child 3 is the fourth tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.slidingTab)).getChildAt(0);
        TestSupport.tap(tabs.getChildAt(3));
        // The page change is posted, so the looper runs before the current item is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(pager.getAdapter().instantiateItem(pager, 3) instanceof CategoryFragment);
    }

    @Test
    public void reveHotelShowsItsTitle() throws Exception {
        assertTrue(text(open(ReveHotelActivity.class)).contains("示例酒店"));
    }

    @Test
    public void commutityDetShowsLoadingThenContent() throws Exception {
        // the stand-in's port answers through a socket the test holds, so the loading state is seen
        int port = server.getPort();
        // Stopping frees the port so the socket below can bind it while the app keeps sending to
        // the same base URL.
        server.stop();
        // The app's request waits in accept and gets no reply until the test writes one, which
        // holds the screen in its loading state for the asserts.
        try (ServerSocket slowServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
            final Activity screen = open(CommutityDetActivity.class);
            final View content = ((ViewGroup) screen.findViewById(R.id.loadDataView)).getChildAt(0);
            // Blocks until the screen's request connects; only then are the title and the loading
            // text checked.
            Socket request = slowServer.accept();
            assertTrue(text(screen).contains("详情"));
            assertTrue(text(screen).contains("加载中"));
            // A minimal success body: status 1 with an empty data object is enough for the content
            // view to be shown.
            byte[] body = "{\"status\":1,\"msg\":\"\",\"data\":{}}".getBytes("UTF-8");
            // Content-Length and Connection: close let the client read the whole body and end the
            // exchange without waiting for more.
            request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                    + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
            request.getOutputStream().write(body);
            request.close();
            // The reply is read on another thread, so the main looper is run until the content
            // view is shown.
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return content.isShown();
                }
            });
            assertFalse(text(screen).contains("加载中"));
        } finally {
            // Restarts the shared server on the same port even when an assert fails, so later
            // tests still reach it.
            server.start(port);
        }
    }

    @Test
    public void commutityDetLeftBeforeTheReplyDoesNotCrash() throws Exception {
        // the user leaves while the detail is loading; the reply comes after the screen is gone
        int port = server.getPort();
        server.stop();
        // Collects errors RxJava would otherwise pass to its default handler; the test passes only
        // if this list stays empty.
        final List<Throwable> crashes = new ArrayList<>();
        RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                crashes.add(e);
            }
        });
        try (ServerSocket slowServer = new ServerSocket(port, 5, InetAddress.getByName("127.0.0.1"))) {
            // setup() takes the screen through create, start and resume, which sends the detail
            // request.
            ActivityController<CommutityDetActivity> screen = Robolectric.buildActivity(CommutityDetActivity.class).setup();
            Socket request = slowServer.accept();
            // The screen is destroyed while its request is still unanswered.
            screen.pause().stop().destroy();
            byte[] body = "{\"status\":1,\"msg\":\"\",\"data\":{}}".getBytes("UTF-8");
            // The write may fail if the client has already closed the connection; that outcome is
            // accepted.
            try {
                request.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
                        + body.length + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                request.getOutputStream().write(body);
            } catch (SocketException hungUp) {
                // the app cancelled the call when the screen went away
            }
            request.close();
            // Half a second of real time lets a late delivery reach the main looper and the error
            // handler.
            TestSupport.settle(500);
            assertEquals(new ArrayList<Throwable>(), crashes);
        } finally {
            // Clears the handler so later tests in this JVM get RxJava's default handling back.
            RxJavaPlugins.setErrorHandler(null);
            server.start(port);
        }
    }

    @Test
    public void commutityDetShowsErrorWhenTheServerIsDown() throws Exception {
        int port = server.getPort();
        server.stop();
        try {
            // With nothing listening the connection is refused, and the screen should turn to its
            // failure text.
            final Activity screen = open(CommutityDetActivity.class);
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text(screen).contains("加载失败");
                }
            });
            // The content view stays hidden after a failed load.
            assertFalse(((ViewGroup) screen.findViewById(R.id.loadDataView)).getChildAt(0).isShown());
        } finally {
            server.start(port);
        }
    }
}
