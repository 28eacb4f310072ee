/*
 * Loads one saved Ticket by the id in the launching Intent and fills the ticket screen with it.
 * Each field goes through show, which puts the value into its label's format string and writes the
 * result into the matching text view. The journey date is stored as milliseconds, so it is turned
 * into day-month-year text first.
 */
package com.app.bookingables;

import android.os.Bundle;
import android.widget.TextView;

import com.app.bookingables.model.Ticket;
import com.orm.SugarRecord;

import org.joda.time.DateTime;

/**
 * Shows a saved ticket; its Sugar id comes in the extra App.appLabel.
 */
public class FullTicketActivity extends AppBarActivity {

    TextView titleView;
    Ticket ticket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.full_ticket);

        titleView = (TextView) findViewById(R.id.r7);
        titleView.setText(getResources().getString(R.string.ticket_title));

        // If the Intent has no such extra, the id falls back to 0.
        ticket = SugarRecord.findById(Ticket.class, getIntent().getLongExtra(App.appLabel, 0));

        show(R.id.ticketNumberText, R.string.ticket_number, ticket.ticketno);
        show(R.id.ticketOperatorText, R.string.ticket_operator, ticket.operator);
        show(R.id.ticketBusNumberText, R.string.ticket_bus_number, ticket.busno);
        show(R.id.ticketFromText, R.string.ticket_from, ticket.jfrom);
        show(R.id.ticketToText, R.string.ticket_to, ticket.jto);
        // jdate holds the journey date in milliseconds.
        show(R.id.ticketDateText, R.string.ticket_date,
                new DateTime(Long.parseLong(ticket.jdate)).toString("dd-MM-yyyy"));
        show(R.id.ticketTimeText, R.string.ticket_time, ticket.jtime);
        show(R.id.ticketSeatsText, R.string.ticket_seats, ticket.seatno);
        show(R.id.ticketBoardingText, R.string.ticket_boarding, ticket.boardingPoint);
        show(R.id.ticketDroppingText, R.string.ticket_dropping, ticket.droppingPoint);
        show(R.id.ticketContactText, R.string.ticket_contact, ticket.contact);
        show(R.id.ticketTransactionText, R.string.ticket_transaction, ticket.transid);
    }

    /**
     * The labelId string is a format that takes the value as its argument; a null value is shown
     * as an empty string, so a ticket with no contact still prints its label with nothing after
     * it.
     */
    private void show(int viewId, int labelId, String value) {
        ((TextView) findViewById(viewId)).setText(getString(labelId, value == null ? "" : value));
    }
}
