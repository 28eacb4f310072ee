/*
 * Robolectric tests that drive SeatSelectionActivity through the Harness rule and helpers.
 * openSeats opens the screen, taps go to a view inside each row holder, and the assertions read
 * row labels, the joined seat numbers, the formatted total and the activity started next. The
 * steps are seats first, then boarding point, then dropping point. Each route choice is read back
 * from the BookingDetails that App.getInstance().getBookingState() returns. One test first books a
 * seat through ApiClient and pumps the looper until the callback reports success, so that the
 * screen opened afterwards shows that seat as taken.
 */
package com.app.bookingables;

import static com.app.bookingables.Harness.openSeats;
import static com.app.bookingables.Harness.pumpUntil;
import static com.app.bookingables.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BookSeatResult;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.Seat;
import com.app.bookingables.model.ServiceResponse;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SeatSelectionTest {

    @Rule
    public Harness harness = new Harness();

    /**
     * Clicks the view with id co inside the holder at this position, not the row's itemView, so
     * the test reaches the same listener a user's tap does.
     */
    private static void tap(SeatSelectionActivity seats, int position) {
        row(seats.seatGrid, position).itemView.findViewById(R.id.co).performClick();
    }

    private static String label(SeatSelectionActivity seats, int position) {
        return ((TextView) row(seats.seatGrid, position).itemView.findViewById(R.id.qk)).getText().toString();
    }

    private static String text(SeatSelectionActivity seats, int id) {
        return ((TextView) seats.findViewById(id)).getText().toString();
    }

    /**
     * Formats through SessionManager so that the expected text matches whatever formatting the
     * activity applies. For example, fare(1300) is compared as text, not as a number.
     */
    private static String fare(int amount) {
        return SessionManager.getInstance().formatFare(amount);
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
     * next activity the screen started.
     */
    private static String started(SeatSelectionActivity seats) {
        return shadowOf(seats).getNextStartedActivity().getComponent().getClassName();
    }

    // Seats with a running total, boarding point, dropping point, then the passenger screen.
    @Test
    public void selectsSeatsAndPointsThenOpensPassengerInfo() throws Exception {
        SeatSelectionActivity seats = openSeats("Pune", "Mumbai", 0);
        // Opening with 0 shows 9 items in the lower-deck grid, and position 0 is L1.
        assertEquals(9, seats.seatGrid.getAdapter().getItemCount());
        assertEquals("L1", label(seats, 0));
        tap(seats, 0);
        tap(seats, 1);
        assertEquals("L1,L2", text(seats, R.id.qh));
        // Two seats give fare(1300). Deselecting L1 below leaves fare(650), so each seat here
        // costs 650.
        assertEquals(fare(1300), text(seats, R.id.r9));
        tap(seats, 0);
        assertEquals("L2", text(seats, R.id.qh));
        assertEquals(fare(650), text(seats, R.id.r9));
        // L2's selected row, recycled for the free L3, draws L3 as free.
        RecyclerView.ViewHolder held = row(seats.seatGrid, 1);
        seats.seatAdapter.onBindViewHolder((SeatSelectionActivity.SeatAdapter.SeatHolder) held, 2);
        assertEquals(seats.getResources().getColor(R.color.ck),
                ((TextView) held.itemView.findViewById(R.id.qk)).getCurrentTextColor());

        // Clicking p8 makes cj visible. Picking the first item of list l2 then makes cl visible,
        // and picking the second item of l4 completes the route and starts the next screen.
        seats.findViewById(R.id.p8).performClick();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.cj).getVisibility());
        row((RecyclerView) seats.findViewById(R.id.l2), 0).itemView.performClick();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.cl).getVisibility());
        row((RecyclerView) seats.findViewById(R.id.l4), 1).itemView.performClick();
        BookingDetails state = App.getInstance().getBookingState();
        assertEquals("Swargate", state.getSelectedBoardingPoint());
        assertEquals("Borivali", state.getSelectedDroppingPoint());
        assertEquals(1, state.getSelectedSeats().size());
        assertEquals("L2", state.getSelectedSeats().get(0).getSeatNo());
        // getTotalprice holds the formatted text, so it is compared with fare(650) and not with
        // 650.
        assertEquals(fare(650), state.getTotalprice());
        assertEquals(PassengerInfoActivity.class.getName(), started(seats));
        // The booking state, with its seats and route points, can be written with Java serialization.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(state);
    }

    // Rule "8-seat limit and deck switch": 4 lower + 4 upper seats, the ninth tap only shows the limit.
    @Test
    public void takesAtMostEightSeatsAcrossDecks() throws Exception {
        SeatSelectionActivity seats = openSeats("Pune", "Mumbai", 0);
        for (int position = 0; position < 4; position++) {
            tap(seats, position);
        }
        // Clicking rb switches to the upper deck, which has 6 items with U1 first. The four lower
        // seats stay selected.
        seats.findViewById(R.id.rb).performClick();
        assertEquals(6, seats.seatGrid.getAdapter().getItemCount());
        assertEquals("U1", label(seats, 0));
        // Five taps after four lower seats: the ninth only raises the toast checked below, so the
        // joined text ends at U4.
        for (int position = 0; position < 5; position++) {
            tap(seats, position);
        }
        assertEquals("SeatSelectionActivity.101", ShadowToast.getTextOfLatestToast());
        assertEquals("L1,L2,L3,L4,U1,U2,U3,U4", text(seats, R.id.qh));
        // Eight seats at 650 each give fare(5200).
        assertEquals(fare(8 * 650), text(seats, R.id.r9));
        // Clicking q5 returns to the 9-item lower deck with L1 first.
        seats.findViewById(R.id.q5).performClick();
        assertEquals(9, seats.seatGrid.getAdapter().getItemCount());
        assertEquals("L1", label(seats, 0));
    }

    // Rules "booked seat" (not selectable) and "empty boarding/dropping lists are skipped".
    @Test
    public void bookedSeatIsNotSelectableAndEmptyPointListsAreSkipped() throws Exception {
        // Books L1 on bus "301" for this date, so that the seat screen opened afterwards has a
        // taken seat.
        ServiceResponse booking = new ServiceResponse();
        booking.request.data.bus = "301";
        booking.request.data.date = new DateTime(2030, 1, 15, 12, 0).getMillis();
        Seat seat = new Seat();
        seat.setSeatNo("L1");
        booking.request.data.seat = new ArrayList<>();
        booking.request.data.seat.add(seat);
        // An array, because the anonymous callback can only capture effectively final locals.
        // onError leaves the flag false, so pumpUntil keeps pumping.
        boolean[] booked = {false};
        ApiClient.getInstance(App.getInstance()).bookSeat(new ApiClient.BookSeatCallback() {
            public void onSuccess(ServiceResponse response) {
                booked[0] = response.isSuccess();
            }

            public void onError(BookSeatResult error) {
            }
        }, booking);
        pumpUntil(() -> booked[0]);

        // This opening shows the bus booked above, so the tap on L1 at position 0 selects nothing.
        SeatSelectionActivity seats = openSeats("Nashik", "Nagpur", 0);
        tap(seats, 0);
        assertEquals(0, seats.selectedSeats.size());
        // A free seat's row, recycled for the booked L1, takes no tap either.
        SeatSelectionActivity.SeatAdapter.SeatHolder free = (SeatSelectionActivity.SeatAdapter.SeatHolder) row(seats.seatGrid, 2);
        seats.seatAdapter.onBindViewHolder(free, 0);
        free.seatContainer.performClick();
        assertEquals(0, seats.selectedSeats.size());
        // Binds position 2 back so that the next tap hits a holder for its own seat. In this grid,
        // position 2 is L2.
        seats.seatAdapter.onBindViewHolder(free, 2);
        tap(seats, 2);
        seats.findViewById(R.id.p8).performClick();
        assertEquals(PassengerInfoActivity.class.getName(), started(seats));
        assertEquals("L2", App.getInstance().getBookingState().getSelectedSeats().get(0).getSeatNo());
    }

    // Rule: a bus with no upper deck shows its lower deck, in as many columns as its first seat's type.
    @Test
    public void singleDeckBusShowsItsLowerDeck() throws Exception {
        // Opening with 1 gives a bus whose grid has 3 items and a span count of 3.
        SeatSelectionActivity seats = openSeats("Nashik", "Nagpur", 1);
        assertEquals(3, seats.seatGrid.getAdapter().getItemCount());
        assertEquals(3, ((GridLayoutManager) seats.seatGrid.getLayoutManager()).getSpanCount());
        assertEquals("L1", label(seats, 0));
    }

    // Rule "Back asks before leaving": dialog on step 1 with seats, step 2 back to 1, none selected leaves.
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        SeatSelectionActivity seats = openSeats("Pune", "Mumbai", 0);
        tap(seats, 0);
        // With one seat selected, Back shows a dialog. Its negative button only dismisses it, and
        // the test waits for that before checking that the activity is still open.
        seats.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("SeatSelectionActivity.102",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("App.116", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("App.117", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        pumpUntil(() -> !dialog.isShowing());
        assertFalse(seats.isFinishing());

        seats.findViewById(R.id.p8).performClick();
        // On the second step, Back returns to the first step, where ck is visible again, instead
        // of leaving.
        seats.onBackPressed();
        assertEquals(View.VISIBLE, seats.findViewById(R.id.ck).getVisibility());
        assertFalse(seats.isFinishing());
        // L1 was still selected, so this tap deselects it. With no seats selected, Back finishes
        // the activity without a dialog.
        tap(seats, 0);
        seats.onBackPressed();
        assertTrue(seats.isFinishing());
    }
}
