/*
 * A stand-in for the PayU SDK's checkout screen, written from its caller PaymentActivity (through
 * PayUmoneyFlowManager). It takes no payment: it answers unpaid (RESULT_CANCELED) at once, unless a
 * test has set nextResponse.
 */
package com.payumoney.sdkui.ui.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.payumoney.core.entity.TransactionResponse;

public class PayUmoneyCheckoutActivity extends Activity {

    /**
     * Null by default. A test may set it: the next checkout then answers RESULT_OK with it under
     * INTENT_EXTRA_TRANSACTION_RESPONSE, and it is cleared.
     */
    public static TransactionResponse nextResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (nextResponse == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE,
                    nextResponse));
            nextResponse = null;
        }
        finish();
    }
}
