// Stand-in for Tencent VasSonic's SonicEngine (com.tencent.sonic.sdk), which no registry here
// serves: the process-wide engine that makes sessions.
package com.tencent.sonic.sdk;

public class SonicEngine {

    private static SonicEngine instance;

    private final SonicRuntime runtime;
    private final SonicConfig config;

    private SonicEngine(SonicRuntime runtime, SonicConfig config) {
        this.runtime = runtime;
        this.config = config;
    }

    /** True once createInstance has run. */
    public static synchronized boolean isGetInstanceAllowed() {
        return instance != null;
    }

    public static synchronized SonicEngine createInstance(SonicRuntime runtime, SonicConfig config) {
        if (instance == null) {
            instance = new SonicEngine(runtime, config);
        }
        return instance;
    }

    public static synchronized SonicEngine getInstance() {
        if (instance == null) {
            throw new IllegalStateException("SonicEngine::createInstance() needs to be called before SonicEngine::getInstance()!");
        }
        return instance;
    }

    public SonicRuntime getRuntime() {
        return runtime;
    }

    /** A new session that starts fetching url; null for an empty url. */
    public SonicSession createSession(String url, SonicSessionConfig sessionConfig) {
        if (url == null || url.length() == 0) {
            return null;
        }
        // Every call makes a new session in this stub. VasSonic's engine reuses a preloaded
        // session for the URL, and returns null when it finds sonic unavailable.
        return new SonicSession(this, url, sessionConfig != null ? sessionConfig : new SonicSessionConfig.Builder().build());
    }
}
