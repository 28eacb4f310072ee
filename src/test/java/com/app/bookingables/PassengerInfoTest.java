/*
 * Robolectric tests of PassengerInfoActivity, reached through the whole flow against the server:
 * search, bus list, seat screen, then this screen. open() picks the seats, and type() and
 * passenger() fill the screen's fields or a passenger row. The tests click view bl and watch
 * whether PaymentActivity is started for a result. They feed payment results back and see a Ticket
 * row saved, the server's refusal shown, or the failure message when the server is down. Ticket
 * rows and the server's bookings persist through a test, so later steps depend on earlier ones.
 */
package com.app.bookingables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.app.bookingables.app.PaymentActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.Ticket;
import com.app.bookingables.model.UserProfile;
import com.app.bookingables.server.BookingServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PassengerInfoTest {

    @Rule
    public Harness harness = new Harness();

    /** Bus 101 Pune->Mumbai, the lower-deck seats at the given grid positions, first boarding and dropping point. */
    public static PassengerInfoActivity open(int... positions) throws InterruptedException {
        SeatSelectionActivity seats = Harness.openSeats("Pune", "Mumbai", 0);
        for (int position : positions) {
            // Each position is an adapter position in list l3, laid out by Harness.row before the
            // click. In the first test, positions 0 and 1 end up as seats L1 and L2.
            Harness.row(seats.findViewById(R.id.l3), position).itemView.performClick();
        }
        seats.findViewById(R.id.p8).performClick();
        Harness.row(seats.findViewById(R.id.l2), 0).itemView.performClick();
        Harness.row(seats.findViewById(R.id.l4), 0).itemView.performClick();
        PassengerInfoActivity info = Harness.next(seats, PassengerInfoActivity.class);
        // The empty loop drains every intent started for a result while the screen was opening.
        // After it, the tests' assertNull checks and reads see only what their own clicks started.
        while (shadowOf(info).getNextStartedActivityForResult() != null) {
        }
        return info;
    }

    /** Types into field {@code id} of passenger row {@code row}, or of the screen when row is -1. */
    public static void type(PassengerInfoActivity info, int row, int id, String text) {
        // A negative row looks the view up on the screen itself. Otherwise the list l5 is laid out
        // and the id is found inside that row's item view.
        TextView view = row < 0 ? info.findViewById(id)
                : Harness.row((RecyclerView) info.findViewById(R.id.l5), row).itemView.findViewById(id);
        view.setText(text);
    }

    /** Gives passenger row {@code row} a gender (the first radio) and an age. */
    public static void passenger(PassengerInfoActivity info, int row) {
        Harness.row((RecyclerView) info.findViewById(R.id.l5), row).itemView.findViewById(R.id.kg).performClick();
        type(info, row, R.id.er, "30");
    }

    private static void fillGuest(PassengerInfoActivity info, String name, String email, String phone, String address) {
        type(info, -1, R.id.ew, name);
        type(info, -1, R.id.et, email);
        type(info, -1, R.id.eq, phone);
        type(info, -1, R.id.en, address);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    // A guest books through payment (hold), ticket saved, dialog opens the ticket; rules (c) seat taken, (d) server down.
    @Test
    public void guestBooksSeatsAndSavesTicket() throws Exception {
        PassengerInfoActivity info = open(0, 1);
        fillGuest(info, "Ravi", "ravi@example.com", "9876543210", "12 MG Road");
        // The two rows get different radios, kg and kf, and ages 34 and 31.
        Harness.row((RecyclerView) info.findViewById(R.id.l5), 0).itemView.findViewById(R.id.kg).performClick();
        type(info, 0, R.id.er, "34");
        Harness.row((RecyclerView) info.findViewById(R.id.l5), 1).itemView.findViewById(R.id.kf).performClick();
        type(info, 1, R.id.er, "31");
        info.findViewById(R.id.bl).performClick();
        IntentForResult payment = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(PaymentActivity.class.getName(), payment.intent.getComponent().getClassName());

        // The transid of the saved ticket is taken from txnid, as the "0000" check below shows.
        Intent hold = new Intent().putExtra("txnid", "0000").putExtra("confirmmode", 0);
        shadowOf(info).receiveResult(payment.intent, Activity.RESULT_OK, hold);
        // The ticket is saved only after the server answers, so the test waits until exactly one
        // row exists.
        Harness.pumpUntil(() -> Ticket.count(Ticket.class) == 1);
        Ticket ticket = Ticket.listAll(Ticket.class).get(0);
        assertEquals("1001", ticket.ticketno);
        assertEquals("L1,L2,", ticket.seatno);
        assertEquals("0000", ticket.transid);
        assertEquals("Sahyadri Travels", ticket.operator);
        assertEquals(450, BookingServer.ticket("1001").get("stPrice").getAsInt());
        // 1300 is twice the 650 base fare shown for one seat in the next test, matching the two
        // seats booked.
        assertEquals(1300, BookingServer.ticket("1001").get("total").getAsInt());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PassengerInfoActivity.107", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent shown = shadowOf(info).getNextStartedActivity();
        assertEquals(FullTicketActivity.class.getName(), shown.getComponent().getClassName());
        // The ticket screen gets the saved row's id as a long under App.appLabel, the same way
        // FullTicketTest opens it.
        assertEquals((long) ticket.getId(), shown.getLongExtra(App.appLabel, 0));

        // Sending the same result again books L1 and L2 a second time. The server refuses with a
        // message naming L1.
        shadowOf(info).receiveResult(payment.intent, Activity.RESULT_OK, hold);
        Harness.pumpUntil(() -> "Seat L1 is already booked.".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, the same result leads to the failure toast. The final count of
        // 1 shows that neither failed attempt saved a ticket.
        BookingServer.stop();
        shadowOf(info).receiveResult(payment.intent, Activity.RESULT_OK, hold);
        Harness.pumpUntil(() -> App.S(App.failureMessageKey).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, Ticket.count(Ticket.class));
    }

    // Rules (a) field checks stop at the first bad field, (b) each passenger needs age and gender,
    // (c) extra persons total and limit; the login prompt.
    @Test
    public void guestChecksAndExtraPersons() throws Exception {
        PassengerInfoActivity info = open(0);
        // Each case gives name, e-mail, phone, address and the expected suffix of the error in pw.
        // Each case fixes the field the previous one failed on: empty name gives 111, bad e-mail
        // 104, five-digit phone 105, empty address 106. So only the first bad field is reported.
        String[][] cases = {{"", "", "", "", "111"}, {"Ravi", "ravi@", "", "", "104"},
                {"Ravi", "ravi@example.com", "98765", "", "105"}, {"Ravi", "ravi@example.com", "9876543210", "", "106"}};
        for (String[] c : cases) {
            fillGuest(info, c[0], c[1], c[2], c[3]);
            info.findViewById(R.id.bl).performClick();
            assertEquals("PassengerInfoActivity." + c[4], text(info, R.id.pw));
            assertNull(shadowOf(info).getNextStartedActivityForResult());
        }
        // All guest fields now pass, but passenger row 0 has no gender or age yet, so a dialog
        // stops payment.
        type(info, -1, R.id.en, "12 MG Road");
        info.findViewById(R.id.bl).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PassengerInfoActivity.100", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        passenger(info, 0);
        // Two extra persons at 200 each on the 650 fare give 1050 in r9. Two is over the limit, so
        // clicking opens the 112 dialog. One extra gives 850, and payment starts.
        type(info, 0, R.id.eu, "2");
        assertEquals(SessionManager.getInstance().formatPrice(650 + 2 * 200), text(info, R.id.r9));
        info.findViewById(R.id.bl).performClick();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("PassengerInfoActivity.112", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertNull(shadowOf(info).getNextStartedActivityForResult());
        type(info, 0, R.id.eu, "1");
        assertEquals(SessionManager.getInstance().formatPrice(650 + 200), text(info, R.id.r9));
        info.findViewById(R.id.bl).performClick();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // The marker passed to LoginActivity is the one LoginTest shows sending the user back to
        // PassengerInfoActivity after login.
        info.findViewById(R.id.ip).performClick();
        Intent login = shadowOf(info).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("Cnajsdhj", login.getStringExtra(App.S(App.sourceKeyId)));
    }

    /** Stores a logged-in user, as a login does. */
    public static void logIn() {
        // Only SessionManager is filled; App's session is left as it was.
        UserProfile user = new UserProfile();
        user.setFname("Asha");
        user.setEmail("asha@example.com");
        user.setContact("9800000001");
        SessionManager.getInstance().saveUser(user);
        SessionManager.getInstance().setLoggedIn(true);
    }

    // A logged-in user sees the profile prefilled and goes to payment without checks.
    @Test
    public void loggedInUserIsPrefilled() throws Exception {
        logIn();
        PassengerInfoActivity info = open(0);
        assertEquals("Asha", text(info, R.id.ew));
        assertEquals("asha@example.com", text(info, R.id.et));
        assertEquals("9800000001", text(info, R.id.eq));
        // The address is emptied, yet payment still starts, which shows the guest field checks are
        // skipped for a logged-in user.
        type(info, -1, R.id.en, "");
        passenger(info, 0);
        info.findViewById(R.id.bl).performClick();
        assertEquals(PaymentActivity.class.getName(),
                shadowOf(info).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
