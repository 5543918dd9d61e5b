/*
 * Gives the money and page tests a logged-in user and a set of waits that run the Robolectric
 * looper until a condition holds. login registers a fresh phone on the shared test backend and
 * logs in through it. With full set, it posts name, grade and school with the token, then loads
 * the session so screens see that token. user() reads the account back with the same token. The
 * wait helpers hand TestSupport.waitFor a condition on the latest toast, the latest dialog or a
 * view's text, so call login before starting any screen.
 */
package com.norreza.mistakescol.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.caltezo.http.JsonUtils;
import com.caltezo.http.ResponseUtil;
import com.caltezo.util.SessionManager;
import com.caltezo.widget.LoadingDialog;
import com.norreza.mistakescol.android.entity.UserEntity;
import com.norreza.mistakescol.backend.BackendServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/** A logged-in session for the pages and money jobs, prepared as LoginActivity prepares it. */
final class MoneySupport {

    /**
     * Counter shared by every test in the JVM, so each login gets a distinct phone. login is
     * synchronized, so two callers never take the same number.
     */
    private static int nextPhone = 1;

    private MoneySupport() {
    }

    /**
     * A new account on the stand-in, logged in: the token, the helper info and the user info are
     * stored in the app's session the way LoginActivity stores them. full: name, grade and school
     * set, so hasFullProfile() holds. Returns the phone.
     */
    static synchronized String login(boolean full) throws Exception {
        BackendServer server = TestSupport.backend();
        // Granted up front, so screens that check these permissions on start carry on instead of
        // stopping to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The counter is padded to four digits, so the first call gives 13800000001. Past 9999 the
        // number gains a digit.
        String phone = String.format("1380000%04d", nextPhone++);
        server.getBackend().addAccount(phone, "abc123", "张同学");
        String token = TestSupport.logIn(phone, "abc123");
        if (full) {
            // The full profile is posted straight to the backend with the token rather than typed
            // into screens. The school call adds the area ids the print and profile screens later
            // show.
            TestSupport.post("user/update", token, "username", "张同学", "mobile", phone, "role", "1", "grade", "8");
            TestSupport.post("user/school", token, "school", "第一中学", "province_id", "110000", "city_id", "110100",
                    "area_id", "110101");
        }
        // Runs last, so the session it loads reflects the profile just posted.
        TestSupport.loadSession();
        return phone;
    }

    /** The user info the stand-in answers for the session's token, as the screens parse it. */
    static UserEntity user() throws Exception {
        return user(SessionManager.getInstance(RuntimeEnvironment.getApplication()).getAccessToken());
    }

    private static UserEntity user(String token) throws Exception {
        // ResponseUtil.getData takes the data part of the reply, which JsonUtils maps onto
        // UserEntity.
        return JsonUtils.fromJson(data(TestSupport.post("user/info", token)), UserEntity.class);
    }

    private static String data(String reply) {
        return ResponseUtil.getData(reply);
    }

    static void click(Activity activity, int id) {
        TestSupport.tap(activity.findViewById(id));
    }

    /** Clicks the view and runs the looper until a toast shows (the reply came) or the activity finished. */
    static String clickAndWait(final Activity activity, int id) throws Exception {
        // Cleared first, so a toast left by an earlier step cannot end the wait before this
        // click's reply arrives.
        ShadowToast.reset();
        click(activity, id);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // isFinishing covers screens that close without a toast; in that case the returned
                // text may be null.
                return ShadowToast.getTextOfLatestToast() != null || activity.isFinishing();
            }
        });
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the looper until a toast shows. */
    static void waitForToast() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
    }

    /** Runs the looper until the screen's loading dialog has closed (its reply came). */
    static void waitForLoading() throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // Also true when no dialog or some other dialog is the latest, so the wait ends at
                // once if no loading dialog was ever shown.
                return !(d instanceof LoadingDialog) || !d.isShowing();
            }
        });
    }

    /** Runs the looper until the view shows this text. */
    static void waitForText(final Activity activity, final int id, final String text) throws Exception {
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View v = activity.findViewById(id);
                // A view not yet inflated keeps the wait going; a view that is not a TextView
                // makes the cast throw.
                return v != null && text.equals(((TextView) v).getText().toString());
            }
        });
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
