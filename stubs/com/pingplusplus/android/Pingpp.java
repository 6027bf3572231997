// Stand-in for the Ping++ payment SDK: no payment channel can be reached here, so every payment answers
// "cancel" (unpaid) through PaymentActivity; only a test's own call to answerNextPayment may make it answer otherwise.
package com.pingplusplus.android;

import android.app.Activity;
import android.content.Intent;

public class Pingpp {
    public static final int REQUEST_CODE_PAYMENT = 3215;

    static String nextAnswer = "cancel";

    public static void createPayment(Activity activity, String charge) {
        Intent intent = new Intent(activity, PaymentActivity.class);
        intent.putExtra(PaymentActivity.EXTRA_CHARGE, charge);
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }

    /** For tests only: the pay_result of the next payment ("success", "fail", "cancel"). */
    public static void answerNextPayment(String payResult) {
        nextAnswer = payResult;
    }
}
