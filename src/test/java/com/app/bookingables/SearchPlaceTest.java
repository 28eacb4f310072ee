/*
 * A Robolectric test of SearchPlaceActivity. It seeds the shared route list in BookingDetails,
 * opens the screen for field "to", and checks the rows. It then types a filter and taps a row,
 * reading back the result intent the screen returns before it finishes.
 */
package com.app.bookingables;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchPlaceTest {

    // Lists the routes, filters ignoring case, hands the tapped one back.
    @Test
    public void listsFiltersAndReturnsPlace() {
        // Routes must be set before the screen is built, since the list is filled from them at
        // creation.
        App.getInstance().getBookingState().setRoutes(new ArrayList<>(Arrays.asList("Pune", "Mumbai", "Nashik", "Nagpur")));
        SearchPlaceActivity search = Robolectric.buildActivity(SearchPlaceActivity.class,
                new Intent().putExtra("for", "to")).setup().get();
        RecyclerView list = search.findViewById(R.id.l0);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Mumbai", ((TextView) Harness.row(list, 1).itemView.findViewById(R.id.qi)).getText().toString());

        ((EditText) search.findViewById(R.id.f2)).setText("nA");
        assertEquals(2, list.getAdapter().getItemCount());
        TextView row = Harness.row(list, 1).itemView.findViewById(R.id.qi);
        assertEquals("Nagpur", row.getText().toString());

        row.performClick();
        assertTrue(search.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        Intent result = shadowOf(search).getResultIntent();
        // The id "3" is Nagpur's index in the full route list, not its position 1 in the filtered
        // list. resultFor echoes the "for" extra the screen was opened with.
        assertEquals("3", result.getStringExtra("id"));
        assertEquals("Nagpur", result.getStringExtra("location"));
        assertEquals("to", result.getStringExtra("resultFor"));
    }
}
