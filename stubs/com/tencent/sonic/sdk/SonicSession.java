// Stand-in for Tencent VasSonic's SonicSession (com.tencent.sonic.sdk), which no registry here
// serves: fetches one page (from the cache interceptor, or from the connection the connection
// interceptor gives, else over HTTP) on a worker thread, and when the WebView asks for that URL
// hands it the fetched page; any other request, or a failed fetch, goes to the network as usual.
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class SonicSession {

    private static final long WAIT_SECONDS = 15;

    private final SonicEngine engine;
    private final String srcUrl;
    private final SonicSessionConfig config;
    private final CountDownLatch pageReady = new CountDownLatch(1);

    private SonicSessionClient sessionClient;
    private SonicSessionConnection connection;
    private volatile boolean fetchStarted;
    private volatile boolean destroyed;
    private volatile boolean pageServed;
    private volatile byte[] pageData;
    private volatile String pageCharset = "utf-8";
    private final Map<String, String> pageHeaders = new HashMap<>();

    SonicSession(SonicEngine engine, String srcUrl, SonicSessionConfig config) {
        this.engine = engine;
        this.srcUrl = srcUrl;
        this.config = config;
        if (config.supportLocalServer) {
            startFetch();
        }
    }

    public String getSrcUrl() {
        return srcUrl;
    }

    public boolean bindClient(SonicSessionClient client) {
        if (destroyed || sessionClient != null) {
            return false;
        }
        sessionClient = client;
        client.bindSession(this);
        return true;
    }

    public SonicSessionClient getSessionClient() {
        return sessionClient;
    }

    /**
     * Only the whole page is fetched, and it is kept only in memory. VasSonic also stores pages in
     * its disk cache and can update them by template and data diff.
     */
    private synchronized void startFetch() {
        if (fetchStarted) {
            return;
        }
        fetchStarted = true;
        String cached = SonicCacheInterceptor.getCacheData(config.cacheInterceptor, this);
        if (cached != null) {
            try {
                pageData = cached.getBytes("UTF-8");
            } catch (IOException e) {
                pageData = null;
            }
            pageReady.countDown();
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                fetch();
            }
        }, "SonicSession").start();
    }

    private void fetch() {
        try {
            SonicSessionConnection conn = null;
            if (config.connectionInterceptor != null) {
                // The intent is always empty in this stub, while VasSonic fills it with request
                // headers such as the cookie and the cached ETag.
                conn = config.connectionInterceptor.getConnection(this, new Intent());
            }
            if (conn == null) {
                conn = new SonicSessionConnection.DefaultImpl(this, new Intent());
            }
            connection = conn;
            if (destroyed || conn.connect() != 0 || conn.getResponseCode() != 200) {
                return;
            }
            InputStream in = conn.getResponseStream();
            if (in == null) {
                return;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while (!destroyed && (n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            Map<String, List<String>> fields = conn.getResponseHeaderFields();
            if (fields != null) {
                synchronized (pageHeaders) {
                    for (Map.Entry<String, List<String>> field : fields.entrySet()) {
                        if (field.getKey() != null && field.getValue() != null && !field.getValue().isEmpty()) {
                            pageHeaders.put(field.getKey(), field.getValue().get(0));
                        }
                    }
                }
            }
            String contentType = conn.getResponseHeaderField("Content-Type");
            if (contentType != null && contentType.toLowerCase().contains("charset=")) {
                pageCharset = contentType.substring(contentType.toLowerCase().indexOf("charset=") + 8).trim();
            }
            if (!destroyed) {
                pageData = out.toByteArray();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            pageReady.countDown();
        }
    }

    boolean onClientReady() {
        if (destroyed || sessionClient == null) {
            return false;
        }
        startFetch();
        sessionClient.loadUrl(srcUrl, null);
        return true;
    }

    /** Runs on the WebView's loading thread; waits for the fetch of the session's own URL. */
    Object onClientRequestResource(String url) {
        if (destroyed || pageServed || !srcUrl.equals(url)) {
            return null;
        }
        startFetch();
        try {
            pageReady.await(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        byte[] data = pageData;
        if (data == null || destroyed) {
            return null;
        }
        pageServed = true;
        Map<String, String> headers;
        synchronized (pageHeaders) {
            headers = new HashMap<>(pageHeaders);
        }
        return engine.getRuntime().createWebResourceResponse("text/html", pageCharset, new ByteArrayInputStream(data), headers);
    }

    /** The page is shown: its copy is no longer needed. */
    void onClientPageFinished(String url) {
        if (srcUrl.equals(url) && pageServed) {
            pageData = null;
        }
    }

    public void destroy() {
        destroyed = true;
        pageData = null;
        if (connection != null) {
            connection.disconnect();
        }
        sessionClient = null;
        pageReady.countDown();
    }
}
