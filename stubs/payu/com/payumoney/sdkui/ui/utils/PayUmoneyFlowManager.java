/*
 * A stand-in for the PayU SDK's PayUmoneyFlowManager, written from its caller PaymentActivity: it
 * opens the stand-in checkout screen for a result.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;

import com.payumoney.core.d_2;

public class PayUmoneyFlowManager {

    public static final int REQUEST_CODE_PAYMENT = 10000;
    public static final String INTENT_EXTRA_TRANSACTION_RESPONSE = "INTENT_EXTRA_TRANSACTION_RESPONSE";

    /** Starts PayUmoneyCheckoutActivity for REQUEST_CODE_PAYMENT with the parameters as extra "params". */
    public static void startPayUMoneyFlow(d_2.a_2 params, Activity activity, int style, boolean overrideResultScreen) {
        Intent intent = new Intent(activity, PayUmoneyCheckoutActivity.class);
        intent.putExtra("params", params.a());
        activity.startActivityForResult(intent, REQUEST_CODE_PAYMENT);
    }
}
