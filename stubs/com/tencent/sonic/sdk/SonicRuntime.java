// Stand-in for Tencent VasSonic's SonicRuntime (com.tencent.sonic.sdk), which no registry here
// serves: the app's glue to the platform. The app's subclass turns a page stream into the
// object its WebView client returns from shouldInterceptRequest (a WebResourceResponse).
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.InputStream;
import java.util.Map;

public abstract class SonicRuntime {

    protected final Context context;

    public SonicRuntime(Context context) {
        this.context = context;
    }

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers);
}
