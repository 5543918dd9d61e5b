// Stand-in for Tencent VasSonic's SonicSessionConnection (com.tencent.sonic.sdk), which no
// registry here serves: where a session's page comes from. Subclasses open it in
// internalConnect() (0 is success) and hand the body over from internalGetResponseStream();
// DefaultImpl fetches the session's URL over HTTP.
package com.tencent.sonic.sdk;

import android.content.Intent;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class SonicSessionConnection {

    protected final SonicSession session;
    protected final Intent intent;
    protected BufferedInputStream responseStream;

    public SonicSessionConnection(SonicSession session, Intent intent) {
        this.session = session;
        this.intent = intent != null ? intent : new Intent();
    }

    public synchronized int connect() {
        return internalConnect();
    }

    public synchronized BufferedInputStream getResponseStream() {
        if (responseStream == null) {
            responseStream = internalGetResponseStream();
        }
        return responseStream;
    }

    protected abstract int internalConnect();

    protected abstract BufferedInputStream internalGetResponseStream();

    public abstract void disconnect();

    public abstract int getResponseCode();

    public abstract Map<String, List<String>> getResponseHeaderFields();

    public abstract String getResponseHeaderField(String key);

    public static class DefaultImpl extends SonicSessionConnection {

        private HttpURLConnection connection;

        public DefaultImpl(SonicSession session, Intent intent) {
            super(session, intent);
        }

        @Override
        protected int internalConnect() {
            try {
                // A bare request with fixed 15-second timeouts and no extra headers. VasSonic's
                // DefaultImpl takes its timeouts from the session config and sends cookies and its
                // own cache headers.
                connection = (HttpURLConnection) new URL(session.getSrcUrl()).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return -1;
            }
        }

        @Override
        protected BufferedInputStream internalGetResponseStream() {
            try {
                return connection != null ? new BufferedInputStream(connection.getInputStream()) : null;
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void disconnect() {
            if (connection != null) {
                connection.disconnect();
            }
        }

        @Override
        public int getResponseCode() {
            try {
                return connection != null ? connection.getResponseCode() : -1;
            } catch (IOException e) {
                return -1;
            }
        }

        @Override
        public Map<String, List<String>> getResponseHeaderFields() {
            return connection != null ? connection.getHeaderFields() : new HashMap<String, List<String>>();
        }

        @Override
        public String getResponseHeaderField(String key) {
            return connection != null ? connection.getHeaderField(key) : null;
        }
    }
}
