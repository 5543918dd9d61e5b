// Stand-in for OkGo 3's HttpHeaders (com.lzy.okgo.model): request headers by name, in order.
package com.lzy.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders {

    public static final String HEAD_KEY_USER_AGENT = "User-Agent";

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        // Nulls are stored here; OkGo 3 skips them.
        headersMap.put(key, value);
    }

    public void put(HttpHeaders headers) {
        if (headers != null) {
            headersMap.putAll(headers.headersMap);
        }
    }
}
