/*
 * Stand-in for the Alipay SDK com.alipay.sdk.app (not served by any registry): a plain stand-in
 * that lets the code run. pay answers unpaid (resultStatus 6001, the user left the payment) unless
 * a test's own call to setResultStatus set another status.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private static volatile String resultStatus = "6001";

    public PayTask(Activity activity) {
    }

    /** For tests: the status every later pay answers with. */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Ignores both arguments, while Alipay's own pay runs that order and blocks.
     */
    public String pay(String orderInfo, boolean showLoading) {
        return "resultStatus={" + resultStatus + "};memo={};result={}";
    }
}
