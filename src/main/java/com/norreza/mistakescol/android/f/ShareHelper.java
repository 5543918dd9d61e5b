/*
 * A process-wide singleton that builds a Umeng web share and reports its outcome as short toasts.
 * initSdk must run first, because it stores the application context the toasts need and starts
 * Umeng share. Without it, shares still go out but no toast appears.
 */
package com.norreza.mistakescol.android.f;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a web page (link, title, text, thumbnail) to QQ / WeChat / Moments through Umeng share.
 */
public class ShareHelper {

    private static ShareHelper instance;

    /**
     * Application context from initSdk, used only for the result toasts and null until initSdk
     * runs.
     */
    private Context context;

    private ShareHelper() {
    }

    public static synchronized ShareHelper getInstance() {
        if (instance == null) {
            instance = new ShareHelper();
        }
        return instance;
    }

    public void initSdk(Context context) {
        this.context = context.getApplicationContext();
        UMShareAPI.get(this.context);
    }

    public void share(Activity activity, String title, String content, String url, String imageUrl, SHARE_MEDIA media) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);
        web.setDescription(content);
        // A null or empty image URL leaves the card without a thumbnail.
        if (!TextUtils.isEmpty(imageUrl)) {
            web.setThumb(new UMImage(activity, imageUrl));
        }
        new ShareAction(activity).setPlatform(media).withMedia(web).setCallback(shareListener).share();
    }

    /**
     * One listener serves every share: success, failure and cancel each show a toast, and the
     * start event is ignored.
     */
    private final UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            toast("分享成功");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            toast("分享失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            toast("分享取消");
        }
    };

    private void toast(String text) {
        if (context != null) {
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }
}
