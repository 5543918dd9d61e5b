package com.caltezo.util.sonic;

import android.content.Context;
import android.os.Build;
import android.webkit.WebResourceResponse;

import com.tencent.sonic.sdk.SonicRuntime;

import java.io.InputStream;
import java.util.Map;

/**
 * The app's Sonic runtime: pages the session fetched reach the WebView as WebResourceResponses.
 */
public class SonicRuntimeImpl extends SonicRuntime {

    public SonicRuntimeImpl(Context context) {
        super(context);
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data, Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && headers != null && !headers.isEmpty()) {
            response.setResponseHeaders(headers);
        }
        return response;
    }
}
