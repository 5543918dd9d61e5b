/*
 * Runs one Alipay payV2 call on a fresh thread, reduces its answer to success or failure, and
 * calls back on the main thread.
 */
package com.norreza.mistakescol.android.pay.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * Runs an Alipay payment off the main thread and reports the outcome on the main thread.
 */
public class AlipayTask {
    /** resultStatus of a payment that went through. */
    private static final String STATUS_SUCCESS = "9000";

    public interface PayCallback {
        void onSuccess();

        void onFailure();
    }

    /**
     * Hands the signed order string to the Alipay SDK; onSuccess when it reports 9000, else
     * onFailure.
     */
    public static void pay(final String orderInfo, final Activity activity, final PayCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean paid = false;
                try {
                    // payV2 blocks until the payment ends, hence the worker thread; the thread
                    // holds the activity until then.
                    Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                    // Any other status, a null map or an exception counts as failure, so the
                    // callback cannot tell a cancel from a decline.
                    paid = result != null && STATUS_SUCCESS.equals(result.get("resultStatus"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                final boolean success = paid;
                // The handler was created on the main looper before the thread started, so both
                // callbacks run on the UI thread.
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure();
                        }
                    }
                });
            }
        }).start();
    }
}
