// Stand-in for Tencent VasSonic's SonicCacheInterceptor (com.tencent.sonic.sdk), which no registry
// here serves: gives a session a cached page; null means none, and then the next interceptor in
// the chain is asked.
package com.tencent.sonic.sdk;

public abstract class SonicCacheInterceptor {

    private final SonicCacheInterceptor nextInterceptor;

    public SonicCacheInterceptor(SonicCacheInterceptor next) {
        nextInterceptor = next;
    }

    public abstract String getCacheData(SonicSession session);

    static String getCacheData(SonicCacheInterceptor interceptor, SonicSession session) {
        // With no interceptor this stub finds no cache, whereas VasSonic falls back to its own
        // disk cache.
        while (interceptor != null) {
            String data = interceptor.getCacheData(session);
            if (data != null) {
                return data;
            }
            interceptor = interceptor.nextInterceptor;
        }
        return null;
    }
}
