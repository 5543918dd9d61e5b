// Stand-in for Alipay's PayTask (com.alipay.sdk.app), which no registry here serves. It is a
// billing stand-in: no payment can be made through it, so every call reports that the user
// cancelled ("6001") and nothing is paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    /** Blocking, like the SDK's; the result has resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        // orderInfo and isShowPayLoading are ignored, and no payment screen appears.
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消");
        return result;
    }
}
