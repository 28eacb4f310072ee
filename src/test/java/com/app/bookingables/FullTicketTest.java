/*
 * A Robolectric test that saves two Ticket rows and opens FullTicketActivity with the second row's
 * database id under the App.appLabel extra. It then compares every labelled text view against the
 * saved fields. The first row exists so that a screen showing whichever row comes first would fail
 * the checks.
 */
package com.app.bookingables;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.app.bookingables.model.Ticket;

import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FullTicketTest {

    // The saved ticket whose id comes under App.appLabel is shown, its date as dd-MM-yyyy.
    @Test
    public void showsSavedTicket() {
        Ticket other = new Ticket();
        other.ticketno = "1000";
        other.save();
        Ticket ticket = new Ticket();
        ticket.ticketno = "1001";
        ticket.operator = "Sahyadri Travels";
        ticket.busno = "MH12 AB 1234";
        ticket.jfrom = "Pune";
        ticket.jto = "Mumbai";
        // jdate is stored as a string of epoch milliseconds for 15 Jan 2030 21:00 in the default
        // time zone. The screen must turn this back into "Date: 15-01-2030".
        ticket.jdate = String.valueOf(new DateTime(2030, 1, 15, 21, 0).getMillis());
        ticket.jtime = "21:00";
        // The trailing comma is kept as stored, and the screen shows it unchanged.
        ticket.seatno = "L1,L2,";
        ticket.boardingPoint = "Swargate";
        ticket.droppingPoint = "Dadar";
        ticket.contact = "9800000101";
        ticket.transid = "T1";
        ticket.save();
        // getId has a value only after save(), so the extra is read after both saves.
        Intent intent = new Intent(App.getInstance(), FullTicketActivity.class).putExtra(App.appLabel, ticket.getId());
        FullTicketActivity screen = Robolectric.buildActivity(FullTicketActivity.class, intent).setup().get();
        // ids and shown are parallel arrays. Index i of each gives a view and the exact text it
        // must hold, so both must keep the same order and length.
        int[] ids = {R.id.ticketNumberText, R.id.ticketOperatorText, R.id.ticketBusNumberText, R.id.ticketFromText,
                R.id.ticketToText, R.id.ticketDateText, R.id.ticketTimeText, R.id.ticketSeatsText,
                R.id.ticketBoardingText, R.id.ticketDroppingText, R.id.ticketContactText, R.id.ticketTransactionText};
        String[] shown = {"Ticket number: 1001", "Operator: Sahyadri Travels", "Bus number: MH12 AB 1234", "From: Pune",
                "To: Mumbai", "Date: 15-01-2030", "Time: 21:00", "Seats: L1,L2,", "Boarding point: Swargate",
                "Dropping point: Dadar", "Contact: 9800000101", "Transaction id: T1"};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) screen.findViewById(ids[i])).getText().toString());
        }
    }
}
