// Stand-in for the Alipay SDK (com.alipay.sdk.app, not served). Paying needs Alipay's app and servers, so payV2 never
// pays: it answers at once with resultStatus 4000 (payment not done).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "4000");
        result.put("result", "");
        result.put("memo", "支付宝支付不可用");
        return result;
    }
}
