/*
 * Lists the buses for the journey held in the shared BookingDetails. onCreate reads the date and
 * cities from the booking state, fills the header, sets up an empty list and sends a search
 * through ApiClient with this activity as callback, then shows progress. onSuccess appends the
 * returned buses or shows the empty view d8 with a toast, and onError shows d8 with the error
 * text. Tapping a bus writes its route, bus and id into the booking state and opens
 * SeatSelectionActivity.
 */
package com.app.bookingables;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.BusInfo;
import com.app.bookingables.model.BusListResponse;
import com.app.bookingables.model.RequestEnvelope;

import java.util.ArrayList;
import java.util.List;

public class BusesAvailableActivity extends BaseActivity implements ApiClient.InfoCallback {

    Toolbar toolbar;

    private TextView dateLabel;
    private String journeyDate;
    private String fromCity;
    private String toCity;

    private RecyclerView resultsList;

    List<BusInfo> buses;
    private String routeSummary;
    BusAdapter busAdapter;

    TextView routeLabel;
    App app;
    SessionManager sessionManager;
    BookingDetails bookingState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);

        // d8 starts hidden and appears only when the search fails or finds no buses.
        findViewById(R.id.d8).setVisibility(View.GONE);

        app = App.getInstance();
        sessionManager = SessionManager.getInstance();

        bookingState = app.getBookingState();

        journeyDate = bookingState.getJourneyDate();
        fromCity = bookingState.getFrom();
        toCity = bookingState.getTo();
        // The summary is later rendered as HTML through Html.fromHtml in the header.
        routeSummary = sessionManager.formatRoute(fromCity, toCity);

        setupHeader();
        setupDate();

        setupList();

        RequestEnvelope req = new RequestEnvelope();

        // SearchRequest and SearchParams are inner classes, so each needs an enclosing
        // RequestEnvelope; throwaway envelopes serve that, and only req is sent.
        RequestEnvelope.SearchRequest search = (new RequestEnvelope()).new SearchRequest();
        search.data = (new RequestEnvelope()).new SearchParams().from(fromCity);
        search.data.to = toCity;
        search.data.date = journeyDate;

        req.setRequest(search);

        // The result comes back through onSuccess or onError on this activity.
        ApiClient.getInstance(this).searchBuses(this, req);

        showProgress();
    }

    private void setupHeader(){
        toolbar = (Toolbar) findViewById(R.id.n_);
        routeLabel = (TextView) findViewById(R.id.qt);
        routeLabel.setText(Html.fromHtml(routeSummary));
        assert getSupportActionBar() != null;
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setupDate(){
        dateLabel = (TextView) findViewById(R.id.qp);
        dateLabel.setText(journeyDate);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            // The home arrow acts as back.
            case android.R.id.home:
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

   /**
    * buses is the same list object the adapter holds, so onSuccess fills it in place and notifies
    * the adapter.
    */
   private void setupList(){
        resultsList = (RecyclerView) findViewById(R.id.l1);

        LinearLayoutManager lm = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        resultsList.setLayoutManager(lm);
        resultsList.setHasFixedSize(true);

        buses = new ArrayList<>();

        busAdapter = new BusAdapter(this, buses, routeSummary, journeyDate);
        resultsList.setAdapter(busAdapter);
    }

    /**
     * Holds references to the activity's list and strings, not copies, so changes to buses show
     * after a notify.
     */
    public class BusAdapter extends RecyclerView.Adapter {

        Activity context;
        List<BusInfo> buses;
        String routeSummary;
        String journeyDate;

        public BusAdapter(Activity context, List<BusInfo> buses, String routeSummary, String journeyDate) {
            this.context = context;
            this.buses = buses;
            this.routeSummary = routeSummary;
            this.journeyDate = journeyDate;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.b6, parent, false);
            BusViewHolder holder = new BusViewHolder(itemLayoutView);
            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

            final BusInfo bus = buses.get(position);
            BusViewHolder holder = (BusViewHolder) viewHolder;
            holder.nameText.setText(bus.getName());
            holder.typeText.setText(bus.getType());
            // The seat count is formatted into string ly as its single argument.
            String seats = this.context.getResources().getString(R.string.ly, bus.getSeatsAvailable());
            holder.seatsText.setText(seats);
            holder.timeText.setText(bus.getTime());
            holder.rateText.setText(String.valueOf(bus.getRate()));

            // The verified label shows only for trusted buses; a recycled row hides it again.
            if(bus.isTrusted()){
                holder.verifiedText.setVisibility(View.VISIBLE);
                holder.verifiedText.setText("Verified");
                holder.verifiedText.setTextColor(this.context.getResources().getColor(R.color.bu));
            }
            else {
                holder.verifiedText.setVisibility(View.GONE);
            }
            // The listener captures this row's bus and is replaced on every bind, so a recycled
            // row opens the bus it now shows.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(BusAdapter.this.context, SeatSelectionActivity.class);

                    // The intent carries no extras; the selection is passed only through the
                    // shared booking state.
                    app.getBookingState().setSelectedRoute(bus.getRoute());
                    app.getBookingState().setSelectedBus(bus);
                    app.getBookingState().setBusId(bus.getBus());

                    BusAdapter.this.context.startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            return buses.size();
        }

        public class BusViewHolder extends RecyclerView.ViewHolder {

            CardView cardView;
            TextView nameText, typeText, seatsText, timeText, rateText;
            TextView verifiedText;

            public BusViewHolder(View busView) {
                super(busView);

                cardView = (CardView)busView.findViewById(R.id.d4);

                nameText = (TextView)busView.findViewById(R.id.pd);
                typeText = (TextView)busView.findViewById(R.id.qr);
                seatsText = (TextView)busView.findViewById(R.id.p_);
                timeText = (TextView)busView.findViewById(R.id.r3);
                rateText = (TextView)busView.findViewById(R.id.qj);
                verifiedText = (TextView)busView.findViewById(R.id.q1);

            }
        }
    }

    @Override
    public void onSuccess(BusListResponse busListResponse) {

        hideProgress();

        // An unsuccessful response, null data and empty data all end in the same empty view and
        // toast.
        if(busListResponse.success){

            if(busListResponse.data == null) {
                findViewById(R.id.d8).setVisibility(View.VISIBLE);
                Toast.makeText(this, "No bus found.", Toast.LENGTH_SHORT).show();
            }
            else if(busListResponse.data.size() == 0) {
                findViewById(R.id.d8).setVisibility(View.VISIBLE);
                Toast.makeText(this, "No bus found.", Toast.LENGTH_SHORT).show();
            }
            else {

                // addAll appends, so results would pile up if onSuccess ran more than once.
                buses.addAll(busListResponse.data);
                busAdapter.notifyDataSetChanged();
            }
        }
        else {
            findViewById(R.id.d8).setVisibility(View.VISIBLE);
            Toast.makeText(this, "No bus found.", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onError(String error) {
        // The error string from ApiClient is shown unchanged.
        hideProgress();
        findViewById(R.id.d8).setVisibility(View.VISIBLE);
        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
    }
}
