/*
 * A process-wide singleton that asks Umeng for WeChat platform info and forwards each stage to the
 * last LoginCallback set: start, success with the user map, error, or cancel. The Umeng listener
 * is one fixed field that reads listener only when an event arrives. setListener must therefore
 * come before loginWeixin, and a later setListener redirects the results of a request already
 * running.
 */
package com.norreza.mistakescol.android.f;

import android.app.Activity;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * WeChat sign-in through Umeng share: the user info map ("openid", "name", ...) goes to the
 * listener set before loginWeixin.
 */
public class LoginHelper {

    private static LoginHelper instance;

    /**
     * Only one callback is held and each setListener replaces it; while it is null, every event is
     * dropped.
     */
    private LoginCallback listener;

    private LoginHelper() {
    }

    /**
     * Creation is lazy and runs under the class lock, so concurrent first calls still share one
     * instance.
     */
    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    public void setListener(LoginCallback listener) {
        this.listener = listener;
    }

    public void loginWeixin(Activity activity) {
        UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
    }

    /**
     * Created with the instance and reused for every request; the error's Throwable and the action
     * code are not passed on.
     */
    private final UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (listener != null) {
                listener.onSuccess(platform, data);
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            if (listener != null) {
                listener.onFailure();
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            if (listener != null) {
                listener.onCancel();
            }
        }
    };

    public interface LoginCallback {
        void onSuccess(SHARE_MEDIA media, Map<String, String> map);

        void onCancel();

        void onFailure();

        void onStart();
    }
}
