/*
 * Robolectric tests of PaymentActivity. open() uses PassengerInfoTest's helpers to log in, pick
 * two seats, add passengers and submit. It then builds PaymentActivity from the intent that
 * PassengerInfoActivity passed to startActivityForResult, so the screen gets the same extras as in
 * the app. The tests check the fare lines, the Confirm hold result, and how the Pay flow handles
 * each PayU answer. Results are read back from the activity's result code and intent.
 */
package com.app.bookingables.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.app.bookingables.Harness;
import com.app.bookingables.PassengerInfoActivity;
import com.app.bookingables.PassengerInfoTest;
import com.app.bookingables.R;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyCheckoutActivity;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

    @Rule
    public Harness harness = new Harness();

    /** A logged-in user with seats L1 and L2 (sleepers), one extra person on L1, submitted to payment. */
    private static PaymentActivity open() throws InterruptedException {
        PassengerInfoTest.logIn();
        PassengerInfoActivity info = PassengerInfoTest.open(0, 1);
        PassengerInfoTest.passenger(info, 0);
        PassengerInfoTest.passenger(info, 1);
        // Types "1" into the eu field of the first passenger. The payment screen then shows an
        // extra charge of 200.
        PassengerInfoTest.type(info, 0, R.id.eu, "1");
        info.findViewById(R.id.bl).performClick();
        Intent intent = shadowOf(info).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(PaymentActivity.class, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns null while no snackbar is shown, so pumpUntil can poll for one.
     */
    private static String snackbar(Activity activity) {
        TextView view = activity.findViewById(android.support.design.R.id.snackbar_text);
        return view == null ? null : view.getText().toString();
    }

    // Fare, extra-person charge and total; the info popup; Confirm returns a held booking.
    @Test
    public void showsFareAndConfirmsHold() throws Exception {
        PaymentActivity pay = open();
        assertEquals("1300", text(pay, R.id.r0));
        assertEquals("200", text(pay, R.id.r_));
        // Total 1500 = fare 1300 + extra 200.
        assertEquals("1500", text(pay, R.id.r8));
        pay.findViewById(R.id.br).performClick();
        TextView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.r5);
        assertEquals("PaymentActivity.107", popup.getText().toString());
        // Confirm finishes with RESULT_OK, txnid "0000" and confirmmode 0. The successful payment
        // below gives confirmmode 1.
        pay.findViewById(R.id.bj).performClick();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("0000", shadowOf(pay).getResultIntent().getStringExtra("txnid"));
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("confirmmode", -1));
    }

    // Pay fetches the hash and starts PayU; its cancel or an unreadable answer shows the snackbar, a success
    // the dialog returning the txnid.
    @Test
    public void payStartsPayUAndHandlesItsAnswers() throws Exception {
        PaymentActivity pay = open();
        // Pay first fetches the hash, so the test waits until a result-bearing activity start
        // appears.
        pay.findViewById(R.id.bf).performClick();
        Harness.pumpUntil(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
        assertEquals(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, started.requestCode);
        // Only create() runs on the checkout activity. The test hands whatever result code and
        // intent it set back to the payment screen, which answers with the cancel snackbar.
        PayUmoneyCheckoutActivity checkout = Robolectric.buildActivity(PayUmoneyCheckoutActivity.class, started.intent)
                .create().get();
        shadowOf(pay).receiveResult(started.intent, shadowOf(checkout).getResultCode(), shadowOf(checkout).getResultIntent());
        Harness.pumpUntil(() -> snackbar(pay) != null);
        assertEquals("Transaction cancelled. You can try again.", snackbar(pay));

        // A payuResponse of "{}" has no status key, so org.json's "No value for status" message
        // ends up in the snackbar.
        TransactionResponse unreadable = new TransactionResponse(TransactionResponse.a_2.SUCCESSFUL, "{}", null);
        pay.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, unreadable));
        Harness.pumpUntil(Duration.ofMillis(16), () -> "No value for status".equals(snackbar(pay)));

        // status 0 with a result string holding nested JSON. The txnid T1 from it is returned
        // after the dialog's positive button is pressed.
        TransactionResponse paid = new TransactionResponse(TransactionResponse.a_2.SUCCESSFUL,
                "{\"status\":0,\"result\":\"{\\\"txnid\\\":\\\"T1\\\"}\"}", null);
        pay.onActivityResult(PayUmoneyFlowManager.REQUEST_CODE_PAYMENT, Activity.RESULT_OK,
                new Intent().putExtra(PayUmoneyFlowManager.INTENT_EXTRA_TRANSACTION_RESPONSE, paid));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the click's follow-up work runs before finishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pay.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        assertEquals("T1", shadowOf(pay).getResultIntent().getStringExtra("txnid"));
        assertEquals(1, shadowOf(pay).getResultIntent().getIntExtra("confirmmode", -1));
    }
}
