/*
 * Runs the search screen. On create it asks ApiClient for route names and stores them in App's
 * shared booking state. Tapping From or To opens SearchPlaceActivity for a result, and
 * onActivityResult writes the answer into both the text view and the booking state. The date
 * picker answers through onDateSet. Search opens BusesAvailableActivity only when all three texts
 * are filled. The progress indicator shown on create is hidden by either API callback.
 */
package com.app.bookingables;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.City;

import org.joda.time.DateTime;

import java.util.ArrayList;

/**
 * Main screen: the user picks From, To and a journey date into the booking state, then searches
 * the buses.
 */
public class HomeActivity extends AppBarActivity implements ApiClient.RouteCallback,
        DatePickerDialog.OnDateSetListener {

    /**
     * Tags place-picker launches, so onActivityResult can ignore results from anything else.
     */
    private static final int placeRequestCode = 1;

    TextView titleView;
    TextView fromText, toText, dateText;
    BookingDetails bookingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);

        titleView = (TextView) findViewById(R.id.r7);
        titleView.setText(getResources().getString(R.string.home_title));

        // Held by App, so what this screen sets here can be read by any screen that asks App for
        // the booking state.
        bookingState = App.getInstance().getBookingState();

        fromText = (TextView) findViewById(R.id.fromText);
        toText = (TextView) findViewById(R.id.toText);
        dateText = (TextView) findViewById(R.id.dateText);
        // All four clicks go to onClick below, which routes them by view id.
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
        dateText.setOnClickListener(this);
        findViewById(R.id.searchButton).setOnClickListener(this);

        showProgress();
        // The progress shown just above stays up until onSuccess or onError hides it.
        ApiClient.getInstance(this).getRoutes(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fromText:
                // The field name is sent as the "for" extra; onActivityResult reads the answer's
                // "resultFor" extra to tell From from To.
                pickPlace("from");
                break;
            case R.id.toText:
                pickPlace("to");
                break;
            case R.id.dateText:
                DateTime today = DateTime.now();
                // Opens on today. DatePickerDialog counts months from 0 and Joda from 1, so March
                // is 3 in Joda and 2 here.
                new DatePickerDialog(this, this, today.getYear(), today.getMonthOfYear() - 1,
                        today.getDayOfMonth()).show();
                break;
            case R.id.searchButton:
                // Checks only the texts on screen, not the booking state behind them.
                if (TextUtils.isEmpty(fromText.getText()) || TextUtils.isEmpty(toText.getText())
                        || TextUtils.isEmpty(dateText.getText())) {
                    Toast.makeText(this, R.string.home_missing_fields, Toast.LENGTH_SHORT).show();
                } else {
                    startActivity(new Intent(this, BusesAvailableActivity.class));
                }
                break;
            default:
                // The drawer's entries.
                super.onClick(v);
        }
    }

    private void pickPlace(String field) {
        Intent intent = new Intent(this, SearchPlaceActivity.class);
        intent.putExtra("for", field);
        startActivityForResult(intent, placeRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Drops other request codes, a cancelled pick and a result with no Intent.
        if (requestCode != placeRequestCode || resultCode != RESULT_OK || data == null) {
            return;
        }
        String location = data.getStringExtra("location");
        // Any other resultFor, including a missing one, is treated as To.
        if ("from".equals(data.getStringExtra("resultFor"))) {
            fromText.setText(location);
            bookingState.setFrom(location);
        } else {
            toText.setText(location);
            bookingState.setTo(location);
        }
    }

    /**
     * The date picker's answer; month counts from 0. Sets the journey date text and its DateTime
     * together.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // Builds midnight in the default time zone; the picker's 2030, 0, 15 becomes 15-01-2030 in
        // the text.
        DateTime date = new DateTime(year, month + 1, dayOfMonth, 0, 0);
        String text = date.toString("dd-MM-yyyy");
        dateText.setText(text);
        bookingState.setJourneyDate(text);
        bookingState.setJourneyDateDate(date);
    }

    @Override
    public void onSuccess(BaseResponse response) {
        hideProgress();
        ArrayList<String> routes = new ArrayList<>();
        // A response without data stores an empty list rather than null.
        if (response.getData() != null) {
            for (City city : response.getData()) {
                routes.add(city.getName());
            }
        }
        bookingState.setRoutes(routes);
    }

    @Override
    public void onError(String errorMessage) {
        hideProgress();
        Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
    }
}
