/*
 * Shared helpers for the Robolectric tests: one BackendServer per JVM, direct HTTP calls to it,
 * activity starts, user-like taps and scrolls, screen text and images, and waits. The main looper
 * runs only when told to, so every helper that expects the app to react runs it; the waits also
 * sleep in real time, because replies come in on OkHttp threads. backend() must run before a test
 * starts any activity, since it rebinds HttpManager and App.netHelper to the current Application.
 */
package com.norreza.mistakescol.android;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import com.caltezo.http.HttpManager;
import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.base.App;
import com.norreza.mistakescol.android.dialog.TypeSelectDialog;
import com.norreza.mistakescol.android.entity.LoginEntity;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.android.profile.UserProfileFiller;
import com.norreza.mistakescol.backend.BackendServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, started once per test JVM, and a wait that runs the main looper. */
public final class TestSupport {

    /** One frame: the time in which a requested layout is done. */
    private static final Duration FRAME = Duration.ofMillis(16);

    /**
     * Created once per JVM and never stopped here; tests that stop it restart it on the same port.
     */
    private static BackendServer server;

    private TestSupport() {
    }

    /**
     * Starts the stand-in on a free port of 127.0.0.1 and points api.AppConfig at it. Robolectric
     * makes a new App for each test but keeps statics, so HttpManager is made anew for this App as
     * it is in a new process.
     */
    public static synchronized BackendServer backend() throws Exception {
        // The HttpManager singleton keeps the Context it was built with; when that is an
        // Application from an earlier test, the singleton is cleared and rebuilt for the current
        // one and stored in App.netHelper.
        Field instance = HttpManager.class.getDeclaredField("instance");
        Field context = HttpManager.class.getDeclaredField("context");
        instance.setAccessible(true);
        context.setAccessible(true);
        if (context.get(instance.get(null)) != RuntimeEnvironment.getApplication()) {
            instance.set(null, null);
            Field netHelper = App.class.getDeclaredField("netHelper");
            netHelper.setAccessible(true);
            netHelper.set(null, HttpManager.getInstance(RuntimeEnvironment.getApplication()));
        }
        if (server == null) {
            server = new BackendServer();
            // Port 0 lets the system pick a free port; the resulting base URL is published as a
            // system property.
            server.start(0);
            System.setProperty("mistakescol.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** Sends a form to the stand-in (with the token when there is one), checks status 1, returns the reply. */
    public static String post(String path, String token, String... form) throws Exception {
        FormBody.Builder body = new FormBody.Builder();
        // The form is name, value pairs; an odd count throws at form[i + 1].
        for (int i = 0; i < form.length; i += 2) {
            body.add(form[i], form[i + 1]);
        }
        Request.Builder request = new Request.Builder().url(backend().getBaseUrl() + path);
        if (token != null) {
            request.header("access-token", token);
        }
        // A fresh OkHttpClient sends this, not HttpManager, so no app callback sees it;
        // try-with-resources closes the response.
        try (Response response = new OkHttpClient().newCall(request.post(body.build()).build()).execute()) {
            String reply = response.body().string();
            // Any status other than 1 fails the test, with the reply as the message.
            assertEquals(reply, 1, ResponseUtil.getStatus(reply));
            return reply;
        }
    }

    /** Logs the account in on the stand-in and keeps the token the way LoginActivity does. */
    public static String logIn(String phone, String password) throws Exception {
        String token = JsonUtils.fromJson(ResponseUtil.getData(post("user/login", null, "device_id", "test",
                "account", phone, "password", password)), LoginEntity.class).getAccess_token();
        SessionManager.getInstance(RuntimeEnvironment.getApplication()).setAccessToken(token);
        return token;
    }

    /** Keeps the helper info and the user's profile in the session, as the app does after a login. */
    public static void loadSession() throws Exception {
        SessionManager session = SessionManager.getInstance(RuntimeEnvironment.getApplication());
        // helper/info goes without a token and user/info with the stored one, so logIn has to run
        // first.
        session.saveHelperInfo(ResponseUtil.getData(post("helper/info", null)));
        UserProfileFiller.fillUserInfo(session, JsonUtils.fromJson(
                ResponseUtil.getData(post("user/info", session.getAccessToken())), UserEntity.class));
    }

    /** Starts the manifest's launcher activity as the system does, and runs the main looper. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // the user has granted what the app asks for
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertNotNull("no launcher activity", intent);
        return start(intent);
    }

    /** Creates, starts and shows the activity the intent names, as the system would. */
    public static Activity start(Intent intent) throws Exception {
        return controller(intent).get();
    }

    /** As start, giving the controller that can take the activity on to its end. */
    public static ActivityController<? extends Activity> controller(Intent intent) throws Exception {
        // ButterKnife takes taps again once the looper has run; a looper reset between tests drops that
        Field taps = DebouncingOnClickListener.class.getDeclaredField("enabled");
        taps.setAccessible(true);
        taps.set(null, true);
        // The intent's component names the class; an intent without a component throws here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs what the lifecycle posted, so first layout and posted work are done before the test
        // looks.
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    /** Runs the main looper for the given time, then starts the activity that was asked for last. */
    public static Activity next(long millis) throws Exception {
        // Looper time is advanced, so delayed posts fire without a real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        return start(intent);
    }

    /**
     * Taps the view as a user can: only when it is shown, has a size and lies inside its window
     * (a scrolling screen scrolls it into view first); then runs the main looper, after which
     * ButterKnife takes the next tap too.
     */
    public static void tap(View view) {
        assertNotNull("no such view", view);
        shadowOf(Looper.getMainLooper()).idle();
        // A hidden view fails instead of being clicked, which performClick alone would allow.
        assertTrue("not shown: " + view, view.isShown());
        // Asks scrolling parents to bring the whole view on screen at once; the frame after lets
        // that layout finish.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        Rect visible = new Rect();
        // getGlobalVisibleRect returns false when no part of the view lies in the window, so an
        // off-screen or zero-size view fails.
        assertTrue("no size or outside the window: " + view, view.getWidth() > 0 && view.getHeight() > 0
                && view.getGlobalVisibleRect(visible) && !visible.isEmpty());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row that the list shows at this position (headers and footers count), scrolled to as a user swipes. */
    public static View row(android.widget.ListView list, int position) {
        // Scrolls half a list height per step until the position is laid out or the list can move
        // no further: a list 800 high moves 400 each time.
        while (position > list.getLastVisiblePosition() && list.canScrollList(1)) {
            list.scrollListBy(list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        while (position < list.getFirstVisiblePosition() && list.canScrollList(-1)) {
            list.scrollListBy(-list.getHeight() / 2);
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        // Child indexes count from the first visible position: position 7 with first visible 5
        // gives child 2.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("row " + position + " is not shown", row);
        return row;
    }

    /** Waits for the TypeSelectDialog to show, taps its row at this position (scrolled into view), sees it close. */
    public static void pickType(int position) throws Exception {
        // The dialog may open only after a request, so the looper runs until the latest dialog is
        // a shown TypeSelectDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TypeSelectDialog
                && ShadowDialog.getLatestDialog().isShowing());
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        // Null when the row is still not laid out after the scroll, which fails the assert.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no item " + position, holder);
        tap(holder.itemView.findViewById(R.id.content_layout));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The wheels of a picker, in layout order. */
    public static List<NumberPicker> wheels(View root) {
        List<NumberPicker> found = new ArrayList<>();
        // Depth-first, so wheels come out in layout order; a NumberPicker's own children are not
        // searched.
        if (root instanceof NumberPicker) {
            found.add((NumberPicker) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(wheels(((ViewGroup) root).getChildAt(i)));
            }
        }
        return found;
    }

    /** The texts of the shown TextViews, in layout order, one a line. */
    public static String screenText(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // A hidden view skips its whole subtree.
        if (!view.isShown()) {
            return;
        }
        // Empty TextViews add nothing, so blank fields give no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void savePng(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Each side is at least 1 because createBitmap refuses zero; a window not laid out gives a
        // 1x1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper while the given real time passes, so that replies can come in. */
    public static void settle(long millis) throws Exception {
        // Runs posted work and sleeps 5 ms in turn, so results posted from network threads get run
        // within the time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before each looper run, so one already true returns at once.
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
