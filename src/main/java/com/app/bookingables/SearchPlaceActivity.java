/*
 * Lets the user pick a place from the route names in App's booking state, filtering the list as
 * they type. onCreate reads the "for" extra, sets up the toolbar, then builds the search box and
 * the results list. Each route string becomes a Place whose first argument is its list index as
 * text, and the "for" value goes to LocationAdapter unchanged.
 */
package com.app.bookingables;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.widget.EditText;

import com.app.bookingables.adapter.LocationAdapter;
import com.app.bookingables.model.Place;

import java.util.ArrayList;
import java.util.List;

public class SearchPlaceActivity extends AppCompatActivity {

    Toolbar toolbar;
    RecyclerView resultsList;
    EditText searchInput;
    LocationAdapter adapter;
    List<Place> places;
    String forTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ag);

        // Null when the launching intent has no "for" extra; it is passed to the adapter as it is.
        forTarget = getIntent().getStringExtra("for");

        toolbar = (Toolbar) findViewById(R.id.nb);

        assert getSupportActionBar() != null;
        setSupportActionBar(toolbar);

        getSupportActionBar().setHomeAsUpIndicator(R.drawable.es);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setupSearch();
        setupResults();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if(id == android.R.id.home){

            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupSearch(){

        searchInput = (EditText) findViewById(R.id.f2);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The whole current text of the field is sent on every change, not just the edited
                // part.
                String query = searchInput.getText().toString();
                adapter.filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void setupResults(){

        resultsList = (RecyclerView) findViewById(R.id.l0);
        resultsList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        resultsList.setHasFixedSize(true);

        places = new ArrayList<>();

        ArrayList<String> routes = App.getInstance().getBookingState().getRoutes();
        // A null or empty route list leaves places empty, so the adapter starts with no rows.
        // Example: routes of size 2 give Places with ids "0" and "1".
        if(routes != null && routes.size() != 0){
            for (int i = 0; i < routes.size(); i ++){

                places.add(new Place(Integer.toString(i), routes.get(i)));
            }
        }

        adapter = new LocationAdapter(this, places, forTarget );
        resultsList.setAdapter(adapter);
    }

}
