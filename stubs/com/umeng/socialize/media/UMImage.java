// Stand-in for Umeng share (com.umeng.socialize), which no registry here serves. Nothing is shared
// and no one is signed in: sign-in and share answer onStart, then onError, on the main thread.
package com.umeng.socialize.media;

import android.content.Context;

/** An image by its URL. */
public class UMImage {

    private final String url;

    /**
     * Only the URL form exists here and the URL is just stored; Umeng's UMImage also takes files,
     * bitmaps and resource ids.
     */
    public UMImage(Context context, String url) {
        this.url = url;
    }
}
