/*
 * Saves two tickets one day (86400000 ms) either side of SessionManager's current date, and checks
 * that Ticket.findNew returns only the later one.
 */
package com.app.bookingables;

import static org.junit.Assert.assertEquals;

import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.Ticket;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TicketTest {

    // findNew returns only the saved tickets whose journey is after now.
    @Test
    public void findNewKeepsOnlyFutureJourneys() {
        long now = SessionManager.getInstance().getCurrentDate();
        // Journey dates are stored as millisecond strings.
        String[][] saved = {{"1001", String.valueOf(now - 86400000L)}, {"1002", String.valueOf(now + 86400000L)}};
        for (String[] fields : saved) {
            Ticket ticket = new Ticket();
            ticket.ticketno = fields[0];
            ticket.jdate = fields[1];
            ticket.save();
        }
        ArrayList<Ticket> found = Ticket.findNew();
        assertEquals(1, found.size());
        assertEquals("1002", found.get(0).ticketno);
    }
}
