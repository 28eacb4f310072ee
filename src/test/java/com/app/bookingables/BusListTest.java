/*
 * Drives BusesAvailableActivity under Robolectric against BookingServer. The search helper writes
 * From, To and a fixed date into App's booking state, then builds the activity, which starts its
 * own bus fetch. One test checks the listed rows, the selection stored after a tap and how the
 * Verified label behaves when a row is rebound. The other checks the empty result and the path
 * taken when the server is stopped.
 */
package com.app.bookingables;

import static com.app.bookingables.Harness.pumpUntil;
import static com.app.bookingables.Harness.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.server.BookingServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BusListTest {

    @Rule
    public Harness harness = new Harness();

    private BusesAvailableActivity search(String from, String to) {
        BookingDetails state = App.getInstance().getBookingState();
        state.setFrom(from);
        state.setTo(to);
        state.setJourneyDate("15-01-2030");
        // setup() takes the activity through create, start and resume, so its fetch starts before
        // this returns.
        return Robolectric.buildActivity(BusesAvailableActivity.class).setup().get();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    // The route's buses are listed; a tap stores route, bus and id and opens the seat screen.
    @Test
    public void listsBusesAndOpensSeatSelection() throws Exception {
        BusesAvailableActivity buses = search("Pune", "Mumbai");
        // The answer arrives asynchronously; this waits until the activity's bus list holds
        // entries.
        pumpUntil(() -> buses.buses.size() > 0);
        RecyclerView list = buses.findViewById(R.id.l1);
        View first = row(list, 0).itemView;
        assertEquals("Sahyadri Travels", text(first, R.id.pd));
        // The expected p_ text is the ly string formatted with 14 for the first bus.
        assertEquals(buses.getString(R.string.ly, 14), text(first, R.id.p_));
        assertEquals("Deccan Line", text(row(list, 1).itemView, R.id.pd));
        // d8 stays hidden while buses are listed; the next test expects it visible on an empty
        // result.
        assertEquals(View.GONE, buses.findViewById(R.id.d8).getVisibility());

        first.performClick();
        BookingDetails state = App.getInstance().getBookingState();
        assertEquals("Pune", state.getSelectedRoute().getFrom());
        assertEquals("Sahyadri Travels", state.getSelectedBus().getName());
        assertEquals("101", state.getBusId());
        assertEquals(SeatSelectionActivity.class.getName(),
                shadowOf(buses).getNextStartedActivity().getComponent().getClassName());

        // The trusted bus's row, recycled for the untrusted one, hides its Verified label.
        assertEquals(View.VISIBLE, first.findViewById(R.id.q1).getVisibility());
        // Calls onBindViewHolder directly with position 1 to reuse the first row's holder, with no
        // scrolling needed.
        buses.busAdapter.onBindViewHolder(row(list, 0), 1);
        assertEquals(View.GONE, first.findViewById(R.id.q1).getVisibility());
    }

    // Rules "no bus found" (empty view and toast) and "server down" (error toast, list stays empty).
    @Test
    public void showsNoBusFoundAndServerErrors() throws Exception {
        BusesAvailableActivity none = search("Pune", "Nagpur");
        // The toast count keeps growing through the test: it is 1 after this search and 2 after
        // the next.
        pumpUntil(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("No bus found.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, none.findViewById(R.id.d8).getVisibility());
        assertEquals(0, none.busAdapter.getItemCount());

        // With the server stopped, the second search fails; its toast is checked only to exist and
        // to differ from the no-bus message.
        BookingServer.stop();
        BusesAvailableActivity down = search("Pune", "Mumbai");
        pumpUntil(() -> ShadowToast.shownToastCount() == 2);
        assertNotNull(ShadowToast.getTextOfLatestToast());
        assertNotEquals("No bus found.", ShadowToast.getTextOfLatestToast());
        // The failure adds no rows to the adapter.
        assertEquals(0, down.busAdapter.getItemCount());
    }
}
