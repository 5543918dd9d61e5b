/*
 * Base for the account tests. Before each test it starts the backend and grants the runtime
 * permissions the screens ask for. It then offers static helpers that drive activities by view id,
 * read toasts and dialogs, and wait on conditions through TestSupport.waitFor. loggedIn chains
 * them: it adds an account to the backend, submits it on LoginActivity, dismisses the tip dialog
 * and waits for the login screen to finish. That leaves a session whose access token later calls
 * such as backendUserInfo reuse.
 */
package com.norreza.mistakescol.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.caltezo.util.SessionManager;
import com.norreza.mistakescol.android.ui.user.LoginActivity;
import com.norreza.mistakescol.backend.BackendServer;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** What the account tests share: typing, clicking, dialogs, a logged-in session made through LoginActivity. */
public abstract class AccountTestBase {

    /**
     * Seeded from the clock so separate JVMs tend to start at different points. Within one JVM,
     * incrementAndGet hands out each value once.
     */
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.nanoTime() % 10000000));

    protected BackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TestSupport.backend();
        // the user has granted what the app asks for
        org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                android.Manifest.permission.CALL_PHONE, android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.CAMERA, android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static SessionManager session() {
        return SessionManager.getInstance(app());
    }

    /** A phone number no other test has used in this JVM (the backend keeps one code a minute per phone). */
    protected static String newPhone() {
        // The modulo keeps eight digits after the 139 prefix, and %08d pads them: counter 42 gives
        // 13900000042.
        return String.format("139%08d", PHONES.incrementAndGet() % 100000000);
    }

    protected static Activity open(Class<? extends Activity> type) throws Exception {
        return TestSupport.start(new Intent(app(), type));
    }

    protected static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        TestSupport.tap(a.findViewById(id));
    }

    protected static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void waitToast(final String text) throws Exception {
        try {
            TestSupport.waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            // On timeout, the AssertionError from waitFor is replaced by an assertEquals, so the
            // failure message shows which toast appeared instead.
            assertEquals("toast", text, ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void waitFinished(final Activity a) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // True once finish() has been called on the activity.
                return a.isFinishing();
            }
        });
    }

    /** Waits until a dialog of this type is showing and returns it. */
    protected static <T extends Dialog> T waitDialog(final Class<T> type) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Checking isShowing as well keeps an earlier, dismissed dialog of the same type
                // from counting.
                return type.isInstance(d) && d.isShowing();
            }
        });
        return type.cast(ShadowDialog.getLatestDialog());
    }

    /** The view in this tree whose text is exactly this. */
    protected static View findText(View root, String text) {
        // Depth-first search, checking the root before its children, that returns the first exact
        // text match in child order, or null when none matches.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Creates an account on the backend and logs in with it through LoginActivity's account tab. */
    protected String loggedIn(String phone, String password, String name) throws Exception {
        // The account must exist in the backend before the login request below is sent.
        server.getBackend().addAccount(phone, password, name);
        final Activity login = open(LoginActivity.class);
        submitLogin(login, phone, password);
        // After a successful login a TipDialog is shown. Its know_tv is tapped, and the helper
        // then waits for the login screen to finish before reading the token.
        waitDialog(com.norreza.mistakescol.android.dialog.TipDialog.class);
        TestSupport.tap(ShadowDialog.getLatestDialog().findViewById(R.id.know_tv));
        waitFinished(login);
        return session().getAccessToken();
    }

    /** Types the account and password into LoginActivity's account tab and taps 登录. */
    protected static void submitLogin(Activity login, String account, String password) {
        type(login, R.id.account_phone_et, account);
        type(login, R.id.account_pwd_et, password);
        click(login, R.id.account_login_tv);
    }

    /** What the backend now answers to GET user/info for this session (its state, as JSON text). */
    protected String backendUserInfo() throws IOException {
        // Queries the backend with a separate OkHttpClient, outside the app's own request code, so
        // the answer is what the backend holds for this token. body().string() reads the whole
        // body.
        Request request = new Request.Builder().url(server.getBaseUrl() + "user/info")
                .header("access-token", session().getAccessToken()).build();
        return new OkHttpClient().newCall(request).execute().body().string();
    }
}
