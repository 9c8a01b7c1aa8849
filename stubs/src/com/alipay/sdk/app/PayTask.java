// Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask). Billing is not rebuilt: every
// payment answers resultStatus 6001 (not paid). Only a test may change the answer, through
// setTestResultStatus; nothing in the app calls it.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String STATUS_NOT_PAID = "6001";

    private static volatile String testResultStatus;
    /** The order string of the last payV2 call, for tests. */
    public static volatile String lastOrderInfo;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK (call it off the main thread); answers not paid. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        lastOrderInfo = orderInfo;
        String status = testResultStatus != null ? testResultStatus : STATUS_NOT_PAID;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", STATUS_NOT_PAID.equals(status) ? "payment is not available" : "");
        return result;
    }

    public String getVersion() {
        return "stand-in";
    }

    /** For tests only: the resultStatus the next payments answer (null = not paid again). */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    /** For tests only: back to answering not paid. */
    public static void resetForTest() {
        testResultStatus = null;
        lastOrderInfo = null;
    }
}
