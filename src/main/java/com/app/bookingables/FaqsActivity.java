/*
 * Shows the FAQ screen: onCreate inflates the faqs layout, then setupToolbar writes the title into
 * the r7 view and turns on the action bar's up button with the fo icon.
 */
package com.app.bookingables;

import android.os.Bundle;
import android.widget.TextView;

public class FaqsActivity extends AppBarActivity {

    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.faqs);
        setupToolbar();
    }

    /**
     * Runs after setContentView, which inflates the layout holding the title view.
     */
    private void setupToolbar(){
        titleView = (TextView) findViewById(R.id.r7);
        titleView.setText(getResources().getString(R.string.faqs_title));
        assert getSupportActionBar() != null;
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fo);
        // Makes the home button act as up; the icon set just above replaces its default arrow.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

}
