// Stand-in for the Alipay SDK (com.alipay.sdk.app.PayTask): not the vendor's code; written from this app's calls.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Pays an order string. There is no Alipay app behind it, so every payment ends unpaid: the answer
 * is resultStatus "6001" (cancelled by the user), never success.
 */
public class PayTask {
    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's call and answers with the result map (resultStatus, result, memo). */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "用户取消支付");
        return result;
    }
}
