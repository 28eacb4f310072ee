package com.app.bookingables;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.server.BookingServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.joda.time.DateTime;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;

/** Test helpers: the booking server stand-in around each test, the main looper, screen hand-overs. */
public class Harness extends ExternalResource {

    @Override
    protected void before() throws Throwable {
        BookingServer.start();
    }

    @Override
    protected void after() {
        BookingServer.stop();
    }

    /** Runs the main looper, where Retrofit answers, until the condition holds (10 s at most). */
    public static void pumpUntil(BooleanSupplier condition) throws InterruptedException {
        pumpUntil(Duration.ZERO, condition);
    }

    /** The same, moving the looper's clock by {@code step} each round, so that frames run too. */
    public static void pumpUntil(Duration step, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(step);
            Thread.sleep(5);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Builds the screen that {@code from} started last, after checking that it is {@code type}. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lays a list out so that its rows exist, and returns row {@code position}. */
    public static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list.findViewHolderForAdapterPosition(position);
    }

    /** Searches from, to and a date through the bus list, taps bus {@code index}: the seat screen. */
    public static SeatSelectionActivity openSeats(String from, String to, int index) throws InterruptedException {
        BookingDetails state = App.getInstance().getBookingState();
        DateTime date = new DateTime(2030, 1, 15, 0, 0);
        state.setFrom(from);
        state.setTo(to);
        state.setJourneyDate(date.toString("dd-MM-yyyy"));
        state.setJourneyDateDate(date);
        BusesAvailableActivity buses = Robolectric.buildActivity(BusesAvailableActivity.class).setup().get();
        pumpUntil(() -> buses.buses.size() > 0);
        row(buses.findViewById(R.id.l1), index).itemView.performClick();
        SeatSelectionActivity seats = next(buses, SeatSelectionActivity.class);
        pumpUntil(() -> seats.lowerSeats.size() > 0);
        return seats;
    }
}
