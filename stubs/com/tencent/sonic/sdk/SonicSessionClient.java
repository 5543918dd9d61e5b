// Stand-in for Tencent VasSonic's SonicSessionClient (com.tencent.sonic.sdk), which no registry
// here serves: the WebView side of a session. The app's subclass loads URLs into its WebView; the
// WebView client asks requestResource() for each request and reports pageFinish().
package com.tencent.sonic.sdk;

import android.os.Bundle;

public abstract class SonicSessionClient {

    private SonicSession session;

    void bindSession(SonicSession session) {
        this.session = session;
    }

    /** The WebView is set up: the session has it load the page. */
    public boolean clientReady() {
        return session != null && session.onClientReady();
    }

    /** The page the session fetched, for its own URL (a WebResourceResponse made by the runtime); null otherwise. */
    public Object requestResource(String url) {
        return session != null ? session.onClientRequestResource(url) : null;
    }

    public void pageFinish(String url) {
        if (session != null) {
            session.onClientPageFinished(url);
        }
    }

    public abstract void loadUrl(String url, Bundle extraData);
}
