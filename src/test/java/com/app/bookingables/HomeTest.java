/*
 * A Robolectric test of HomeActivity's search form. It waits for the route list to arrive from the
 * server. It fills From and To by returning fake results from SearchPlaceActivity, and sees Search
 * refused while the date is empty. It then sets a date through the DatePickerDialog and sees
 * Search start BusesAvailableActivity. All values are read back from the BookingDetails held by
 * App.
 */
package com.app.bookingables;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.app.bookingables.model.BookingDetails;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    @Rule public Harness harness = new Harness();

    /**
     * Clicks the field, checks that SearchPlaceActivity was started for a result with extra "for"
     * set to field, then answers it with RESULT_OK. The reply carries id, location and resultFor,
     * the same keys SearchPlaceActivity returns.
     */
    private static void pick(HomeActivity home, int view, String field, String place) {
        home.findViewById(view).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SearchPlaceActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(field, started.intent.getStringExtra("for"));
        // Clearing the queue stops this started search screen from showing up in later checks,
        // such as the assertNull after the refused Search.
        shadowOf(home).clearNextStartedActivities();
        // receiveResult matches the reply to its request through the intent that was started, so
        // the same intent object is passed back.
        shadowOf(home).receiveResult(started.intent, Activity.RESULT_OK,
                new Intent().putExtra("id", "0").putExtra("location", place).putExtra("resultFor", field));
    }

    // Routes loaded, From/To/date picked, Search opens the bus list; rule: a field empty blocks Search.
    @Test
    public void homePicksRouteAndDateThenSearches() throws Exception {
        BookingDetails state = App.getInstance().getBookingState();
        // BookingDetails is shared through App and can still hold values from an earlier test.
        // Clearing it here means the wait below proves the routes came from this screen's load.
        state.setRoutes(null);
        state.setFrom(null);
        state.setTo(null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Harness.pumpUntil(() -> state.getRoutes() != null);
        assertEquals(Arrays.asList("Pune", "Mumbai", "Nashik", "Nagpur"), state.getRoutes());

        pick(home, R.id.fromText, "from", "Pune");
        pick(home, R.id.toText, "to", "Mumbai");
        assertEquals("Pune", state.getFrom());
        assertEquals("Mumbai", state.getTo());
        assertEquals("Mumbai", home.toText.getText().toString());

        home.findViewById(R.id.searchButton).performClick();
        // From and To are set and only the date is empty, so this shows that one missing field is
        // enough to block Search.
        assertEquals(home.getString(R.string.home_missing_fields), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(home).getNextStartedActivity());

        home.findViewById(R.id.dateText).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so month 0 is January. The state then holds "15-01-2030"
        // and a DateTime at midnight of that day.
        picker.updateDate(2030, 0, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work that the positive button posted, so the date listener has updated the
        // state before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15-01-2030", state.getJourneyDate());
        assertEquals("15-01-2030", home.dateText.getText().toString());
        assertEquals(new DateTime(2030, 1, 15, 0, 0), state.getJourneyDateDate());

        home.findViewById(R.id.searchButton).performClick();
        assertEquals(BusesAvailableActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
