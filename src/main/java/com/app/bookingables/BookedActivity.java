/*
 * Shows the booked screen inside the drawer layout of AppBarActivity, then sets its title text and
 * a home-as-up button with its own indicator drawable.
 */
package com.app.bookingables;

import android.os.Bundle;
import android.widget.TextView;

public class BookedActivity extends AppBarActivity {

    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a3);
        // Must follow setContentView, which creates the toolbar and the r7 view.
        setupToolbar();
    }

    private void setupToolbar(){
        titleView = (TextView) findViewById(R.id.r7);
        titleView.setText(getResources().getString(R.string.j6));
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
