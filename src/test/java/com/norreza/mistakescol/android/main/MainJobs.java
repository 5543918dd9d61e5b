/*
 * Shared steps for the main-screen Robolectric tests. They create a uniquely numbered account on
 * the test backend, log it in through TestSupport, launch the app past the splash screen into the
 * main activity, and read which fragment the main container shows. When a test needs a logged-in
 * start, account() and login() must run before main(). main() first resets App.isDownloading and
 * App.pendingTab, so static state left by one test does not steer the next. All waiting is done by
 * draining or advancing Robolectric's main looper.
 */
package com.norreza.mistakescol.android.main;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.norreza.mistakescol.android.R;
import com.norreza.mistakescol.android.TestSupport;
import com.norreza.mistakescol.android.base.App;


import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the main-screen tests share: an account, its login as LoginActivity stores it, the shown tab. */
final class MainJobs {

    /**
     * Source of account phone numbers. Each account() call takes the next value, so accounts made
     * in one run get distinct phones even though the backend keeps them all. The clock seed varies
     * the starting point between runs.
     */
    private static final AtomicInteger NEXT = new AtomicInteger((int) (System.nanoTime() % 9000));

    private MainJobs() {
    }

    /** A fresh account on the stand-in; returns its phone (password "secret1"). */
    static String account(String name) throws Exception {
        // Pads the counter to eight digits behind a three-digit prefix to make an eleven-digit
        // phone. For example, a counter value of 42 gives "13900000042".
        String phone = "139" + String.format("%08d", NEXT.incrementAndGet());
        TestSupport.backend().getBackend().addAccount(phone, "secret1", name);
        return phone;
    }

    /** Logs in on the stand-in and stores the token the way LoginActivity does. */
    static void login(String phone) throws Exception {
        TestSupport.logIn(phone, "secret1");
    }

    /** Launches the app from its manifest and goes on to MainActivity (skipping a countdown). */
    static FragmentActivity main() throws Exception {
        // Clears the static flags before launch, so an earlier test's download or pending tab
        // choice cannot change where the main activity opens.
        App.isDownloading = false;
        App.pendingTab = -1;
        Activity splash = TestSupport.launch();
        // Taps the skip label only while the splash shows a non-empty countdown. Otherwise no tap
        // is made and next() simply waits for the following activity.
        if (splash.findViewById(R.id.jump_tv).isShown()
                && ((android.widget.TextView) splash.findViewById(R.id.jump_tv)).getText().length() > 0) {
            click(splash.findViewById(R.id.jump_tv));
        }
        // The activity started after the splash; the cast assumes it is a FragmentActivity.
        return (FragmentActivity) TestSupport.next(200);
    }

    /** The fragment the main container shows now. */
    static Fragment shown(FragmentActivity main) {
        // Drains the looper first, so pending fragment transactions are committed before the
        // container is read.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static void click(android.view.View view) {
        TestSupport.tap(view);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
