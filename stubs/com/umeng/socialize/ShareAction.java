// Stand-in for Umeng share (com.umeng.socialize), which no registry here serves. Nothing is shared
// and no one is signed in: sign-in and share answer onStart, then onError, on the main thread.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMWeb web;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** There is no platform to share to, so the share ends in onError. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener callback = listener;
        // Without a callback nothing happens at all in this stub, whereas Umeng still runs the
        // share.
        if (callback == null) {
            return;
        }
        UMShareAPI.get(activity).post(new Runnable() {
            @Override
            public void run() {
                callback.onStart(target);
                callback.onError(target, new UnsupportedOperationException("no " + target + " share in this build"));
            }
        });
    }
}
