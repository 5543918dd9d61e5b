package com.norreza.mistakescol.android;

import android.os.Looper;

import com.norreza.mistakescol.backend.BackendServer;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The backend stand-in, started once per test JVM, and a wait that runs the main looper. */
public final class TestSupport {

    private static BackendServer server;

    private TestSupport() {
    }

    /** Starts the stand-in on a free port of 127.0.0.1 and points api.AppConfig at it. */
    public static synchronized BackendServer backend() throws Exception {
        if (server == null) {
            server = new BackendServer();
            server.start(0);
            System.setProperty("mistakescol.baseUrl", server.getBaseUrl());
        }
        return server;
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }
}
