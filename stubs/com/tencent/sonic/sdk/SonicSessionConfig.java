// Stand-in for Tencent VasSonic's SonicSessionConfig (com.tencent.sonic.sdk), which no registry
// here serves: per-session settings.
package com.tencent.sonic.sdk;

public class SonicSessionConfig {

    /** When true the page is fetched as soon as the session is made, before the WebView is ready. */
    final boolean supportLocalServer;
    final SonicCacheInterceptor cacheInterceptor;
    final SonicSessionConnectionInterceptor connectionInterceptor;

    private SonicSessionConfig(Builder builder) {
        supportLocalServer = builder.supportLocalServer;
        cacheInterceptor = builder.cacheInterceptor;
        connectionInterceptor = builder.connectionInterceptor;
    }

    public static class Builder {
        private boolean supportLocalServer;
        private SonicCacheInterceptor cacheInterceptor;
        private SonicSessionConnectionInterceptor connectionInterceptor;

        public Builder setSupportLocalServer(boolean support) {
            supportLocalServer = support;
            return this;
        }

        public Builder setCacheInterceptor(SonicCacheInterceptor interceptor) {
            cacheInterceptor = interceptor;
            return this;
        }

        public Builder setConnectionInterceptor(SonicSessionConnectionInterceptor interceptor) {
            connectionInterceptor = interceptor;
            return this;
        }

        /**
         * This stub holds only these three settings. VasSonic's config also holds a session mode,
         * timeouts and account settings that change how sessions run.
         */
        public SonicSessionConfig build() {
            return new SonicSessionConfig(this);
        }
    }
}
