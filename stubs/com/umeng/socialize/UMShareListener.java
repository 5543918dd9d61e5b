// Stand-in for Umeng share (com.umeng.socialize), which no registry here serves. Nothing is shared
// and no one is signed in: sign-in and share answer onStart, then onError, on the main thread.
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public interface UMShareListener {
    void onStart(SHARE_MEDIA platform);

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
