/*
 * Runs a bus booking flow in three steps: pick seats on a lower or upper deck grid, pick a
 * boarding point, then pick a dropping point, and finally hand the choice to
 * PassengerInfoActivity. onCreate reads the route, date and bus from the shared booking state,
 * asks ApiClient for the seat layout and builds the three lists. The layout arrives in onSuccess,
 * which fills the per-deck seat lists and redraws the grid. currentStep (1 to 4) decides which
 * panel showStep makes visible, and the back key, the up arrow and onResume all move it through
 * showStep. Chosen seats live in selectedSeats with their price sum in totalPrice, and both reach
 * the booking state only when step 4 starts.
 */
package com.app.bookingables;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.DropPoint;
import com.app.bookingables.model.HashResponse;
import com.app.bookingables.model.RequestEnvelope;
import com.app.bookingables.model.Route;
import com.app.bookingables.model.Seat;
import com.app.bookingables.model.SeatLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * Acts as the click listener for the deck tabs, the two arrows and the proceed button, and
 * receives the seat-layout reply as ApiClient's StatusCallback.
 */
public class SeatSelectionActivity extends BaseActivity implements View.OnClickListener, ApiClient.StatusCallback {
    /**
     * Integer keys passed to the native S method to get the step labels, the seat-limit toast and
     * the leave-confirmation message; onCreate sets them before any S call.
     */
    int seatStepKey, seatLimitMessageKey, leaveMessageKey, boardingStepKey, droppingStepKey;
    TextView seatStepLabel;
    TextView boardingStepLabel;
    TextView droppingStepLabel;
    TextView busNameText;
    TextView lowerDeckTab, upperDeckTab;
    LinearLayout selectedSeatsPanel;
    LinearLayout summaryPanel;
    LinearLayout hintPanel;
    ImageView collapseArrow;
    ImageView expandArrow;
    TextView selectedSeatsText;
    TextView totalPriceText;
    TextView proceedButton;
    ConstraintLayout seatPanel;
    ConstraintLayout boardingPanel;
    ConstraintLayout droppingPanel;
    RecyclerView boardingList;
    RecyclerView droppingList;
    CoordinatorLayout coordinatorLayout;
    /**
     * True while the lower deck is in the grid; the two deck tabs flip it and refreshSeatGrid
     * reads it.
     */
    boolean showingLowerDeck;
    /**
     * Running sum of getPrice over the selected seats, kept in step with selectedSeats by the seat
     * click handler: adding a 500 seat and a 650 seat gives 1150, and removing the first leaves
     * 650.
     */
    int totalPrice;
    String routeTitle;
    String journeyDate;
    String busId;
    RecyclerView seatGrid;
    App app;
    SessionManager fareFormatter;
    ApiClient seatLayoutLoader;
    Route selectedRoute;
    BookingDetails bookingSession;
    List<Seat> lowerSeats;
    List<Seat> upperSeats;
    /**
     * The list the seat adapter actually draws; refreshSeatGrid refills it from lowerSeats or
     * upperSeats.
     */
    List<Seat> displayedSeats;
    SeatLayout seatLayout;
    /**
     * Selected seats keyed by seat number; a LinkedHashMap keeps pick order, so the joined seat
     * text and the list handed on at step 4 follow the order of taps.
     */
    LinkedHashMap<String, Seat> selectedSeats;
    List<DropPoint> boardingPoints;
    List<DropPoint> droppingPoints;
    SeatAdapter seatAdapter;
    BoardingPointAdapter boardingAdapter;
    DroppingPointAdapter droppingAdapter;
    EditText boardingSearch, droppingSearch;
    Toolbar toolbar;
    TextView titleText, dateText;
    /**
     * Step on screen: 1 seats, 2 boarding points, 3 dropping points, 4 passenger screen launched.
     */
    int currentStep;
    AlertDialog confirmDialog;

    static {
        // Loads the native library that implements S; this runs once when the class is loaded,
        // before any S call.
        System.loadLibrary("app");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance starts on the lower deck at step 1 with nothing priced.
        totalPrice = 0;
        showingLowerDeck = true;
        currentStep = 1;
        setContentView(R.layout.ah);
        seatStepKey = 100;
        seatLimitMessageKey = 101;
        leaveMessageKey = 102;
        boardingStepKey = 103;
        droppingStepKey = 104;
        app = App.getInstance();
        bookingSession = app.getBookingState();
        fareFormatter = SessionManager.getInstance();

        selectedRoute = bookingSession.getSelectedRoute();
        seatLayoutLoader = ApiClient.getInstance(this);

        routeTitle = selectedRoute.getDisplayTitle();
        journeyDate = bookingSession.getJourneyDate();
        busId = bookingSession.getBusId();

        lowerDeckTab = findViewById(R.id.q5);
        upperDeckTab = findViewById(R.id.rb);
        busNameText = findViewById(R.id.pe);
        lowerDeckTab.setOnClickListener(this);
        upperDeckTab.setOnClickListener(this);

        // The order matters: requestSeatLayout creates displayedSeats and selectedSeats, which
        // showStep(1) reads; setupSeatGrid creates lowerSeats and upperSeats, which onSuccess
        // fills; the boarding and dropping lists must exist before showStep checks their sizes.
        setupToolbar();
        bindViews();
        requestSeatLayout();
        setupSeatGrid();
        setupBoardingList();
        setupDroppingList();
        showStep(1);
    }

    private void requestSeatLayout() {
        // The progress indicator stays up until onSuccess or onError hides it.
        showProgress();
        RequestEnvelope params = new RequestEnvelope();
        // SearchRequest and SearchParams are inner classes, so each needs an enclosing
        // RequestEnvelope; only params is sent.
        RequestEnvelope.SearchRequest search = new RequestEnvelope().new SearchRequest();
        search.data = new RequestEnvelope().new SearchParams()
                .bus(busId)
                .date(journeyDate)
                .from(selectedRoute.getFrom())
                .to(selectedRoute.getTo());
        params.setRequest(search);
        // New empty collections here discard any earlier seat choice.
        displayedSeats = new ArrayList<>();
        selectedSeats = new LinkedHashMap<>();
        // The reply comes back through this activity's onSuccess or onError.
        seatLayoutLoader.fetchSeatLayout(this, params);
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.nc);
        titleText = findViewById(R.id.qz);
        dateText = findViewById(R.id.qw);
        // The route line is built by formatRoute and rendered as HTML.
        titleText.setText(Html.fromHtml(fareFormatter.formatRoute(selectedRoute.getFrom(), selectedRoute.getTo())));
        dateText.setText(bookingSession.getJourneyDate());
        assert getSupportActionBar() != null;
        this.setSupportActionBar(toolbar);
        // Shows an up arrow with the fg icon and hides the bar title, since titleText and dateText
        // already show the route and date.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow takes the same path as the back key, so it also steps back through the flow
        // or asks to confirm leaving.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    private void bindViews() {
        seatStepLabel = findViewById(R.id.qo);
        boardingStepLabel = findViewById(R.id.qm);
        droppingStepLabel = findViewById(R.id.qn);
        seatPanel = findViewById(R.id.ck);
        boardingPanel = findViewById(R.id.cj);
        droppingPanel = findViewById(R.id.cl);
        // The bus name comes from the booking state, not from the seat-layout reply.
        busNameText.setText(bookingSession.getSelectedBus().getName());
        coordinatorLayout = findViewById(R.id.cm);
        hintPanel = findViewById(R.id.i_);
        summaryPanel = findViewById(R.id.i9);
        collapseArrow = findViewById(R.id.h1);
        expandArrow = findViewById(R.id.gs);
        // Both arrows go to onClick: gs brings back the hint panel and h1 brings up the summary
        // panel.
        collapseArrow.setOnClickListener(this);
        expandArrow.setOnClickListener(this);
        selectedSeatsPanel = findViewById(R.id.selectedSeatsPanel);
        selectedSeatsText = findViewById(R.id.qh);
        totalPriceText = findViewById(R.id.r9);
        proceedButton = findViewById(R.id.p8);
        proceedButton.setOnClickListener(this);
        boardingSearch = findViewById(R.id.f0);
        droppingSearch = findViewById(R.id.f1);

        boardingSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke refilters the boarding list against the whole current text of the
                // field.
                String query = SeatSelectionActivity.this.boardingSearch.getText().toString();
                boardingAdapter.filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        droppingSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same for the dropping list, whose filter looks at location only.
                String query = SeatSelectionActivity.this.droppingSearch.getText().toString();
                droppingAdapter.filter(query);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Switches the visible panel to a step and highlights that step's label; a step whose point
     * list is empty is skipped in the direction of travel.
     */
    public void showStep(int targetStep) {
        // Keeps the step being left, because each case overwrites this.currentStep before its
        // empty-list check.
        int currentStep = this.currentStep;
        switch (targetStep) {
            case 1:
                this.currentStep = 1;
                coordinatorLayout.setVisibility(View.VISIBLE);
                // With seats already chosen the chosen-seats bar shows; otherwise the hint panel
                // shows.
                if (selectedSeats.size() != 0) {
                    selectedSeatsPanel.setVisibility(View.VISIBLE);
                    summaryPanel.setVisibility(View.GONE);
                    hintPanel.setVisibility(View.GONE);
                } else {
                    selectedSeatsPanel.setVisibility(View.GONE);
                    summaryPanel.setVisibility(View.GONE);
                    hintPanel.setVisibility(View.VISIBLE);
                }
                seatPanel.setVisibility(View.VISIBLE);
                boardingPanel.setVisibility(View.GONE);
                droppingPanel.setVisibility(View.GONE);
                // Only the active step's label goes through formatLabel and HTML; the other two
                // show plain text.
                seatStepLabel.setText(Html.fromHtml(fareFormatter.formatLabel(S(seatStepKey))));
                boardingStepLabel.setText(S(boardingStepKey));
                droppingStepLabel.setText(S(droppingStepKey));
                break;
            case 2:
                this.currentStep = 2;
                // No boarding points: coming back from step 3 or 4 goes on to step 1, otherwise
                // forward to step 3. From step 1, 1 > 2 is false, so step 3 is shown.
                if (boardingPoints.size() == 0) {
                    int step = currentStep > targetStep ? 1 : 3;
                    showStep(step);
                    return;
                }
                seatPanel.setVisibility(View.GONE);
                boardingPanel.setVisibility(View.VISIBLE);
                droppingPanel.setVisibility(View.GONE);
                seatStepLabel.setText(S(seatStepKey));
                boardingStepLabel.setText(Html.fromHtml(fareFormatter.formatLabel(S(boardingStepKey))));
                droppingStepLabel.setText(S(droppingStepKey));
                break;
            case 3:
                this.currentStep = 3;
                // No dropping points: moving back from step 4 lands on step 2, while moving
                // forward from step 1 or 2 goes straight to step 4, which launches the passenger
                // screen.
                if (droppingPoints.size() == 0) {
                    int step = currentStep > targetStep ? 2 : 4;
                    showStep(step);
                    return;
                }
                seatPanel.setVisibility(View.GONE);
                boardingPanel.setVisibility(View.GONE);
                droppingPanel.setVisibility(View.VISIBLE);
                seatStepLabel.setText(S(seatStepKey));
                boardingStepLabel.setText(S(boardingStepKey));
                droppingStepLabel.setText(Html.fromHtml(fareFormatter.formatLabel(S(droppingStepKey))));
                break;
            case 4:
                this.currentStep = 4;
                // The total is taken from the shown text, already formatted by formatFare, not
                // from the int totalPrice.
                app.getBookingState().setTotalprice(totalPriceText.getText().toString());
                // A copy of the selected seats in pick order goes to the booking state for the
                // next screen.
                ArrayList<Seat> selectedSeatList = new ArrayList<>(selectedSeats.values());
                app.getBookingState().setSelectedSeats(selectedSeatList);
                Intent intent = new Intent(this, PassengerInfoActivity.class);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from the passenger screen returns to step 3, or, with no dropping points, on
        // to step 2, since the previous step 4 is greater than 3.
        if (currentStep == 4) {
            showStep(currentStep - 1);
        }
    }

    private void setupSeatGrid() {
        seatGrid = findViewById(R.id.l3);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        seatGrid.setLayoutManager(gridLayoutManager);
        seatGrid.setHasFixedSize(true);
        seatGrid.setNestedScrollingEnabled(false);
        // Both deck lists start empty and are filled only in onSuccess, so until the reply arrives
        // the grid has no seats.
        lowerSeats = new ArrayList<>();
        upperSeats = new ArrayList<>();
        seatAdapter = new SeatAdapter();
        seatGrid.setAdapter(seatAdapter);
    }

    @Override
    public void onClick(View v) {
        // Clicks from the deck tabs, the two arrows and the proceed button all land here, told
        // apart by view id.
        switch (v.getId()) {
            case R.id.gs:
                hintPanel.setVisibility(View.VISIBLE);
                summaryPanel.setVisibility(View.GONE);
                return;
            case R.id.h1:
                hintPanel.setVisibility(View.GONE);
                summaryPanel.setVisibility(View.VISIBLE);
                return;
            case R.id.p8:
                // Proceed hides the seat screen and the bottom bars, then showStep(2) may go on to
                // the dropping step or the passenger screen when lists are empty.
                seatPanel.setVisibility(View.GONE);
                boardingPanel.setVisibility(View.VISIBLE);
                selectedSeatsPanel.setVisibility(View.GONE);
                summaryPanel.setVisibility(View.GONE);
                hintPanel.setVisibility(View.GONE);
                coordinatorLayout.setVisibility(View.GONE);
                showStep(2);
                return;
            case R.id.q5:
                // Tapping the deck tab already shown does nothing.
                if (!showingLowerDeck) {
                    showingLowerDeck = true;
                    refreshSeatGrid();
                    return;
                }
                return;
            case R.id.rb:
                if (showingLowerDeck) {
                    showingLowerDeck = false;
                    refreshSeatGrid();
                    return;
                }
                return;
        }
    }

    /**
     * showingLowerDeck true shows the lower deck and false shows the upper; the q5 and rb tabs
     * switch it. Setting the adapter again makes the grid rebind every seat view for the new deck.
     */
    private void refreshSeatGrid() {
        displayedSeats.clear();
        seatGrid.setAdapter(seatAdapter);
        if (showingLowerDeck) {
            displayedSeats.addAll(lowerSeats);
            // The tab for the deck shown gets the aa text colour and a8 background; the other tab
            // goes black on white.
            upperDeckTab.setTextColor(Color.BLACK);
            upperDeckTab.setBackgroundColor(Color.WHITE);
            lowerDeckTab.setTextColor(getResources().getColor(R.color.aa));
            lowerDeckTab.setBackgroundColor(getResources().getColor(R.color.a8));
        } else {
            displayedSeats.addAll(upperSeats);
            lowerDeckTab.setTextColor(Color.BLACK);
            lowerDeckTab.setBackgroundColor(Color.WHITE);
            upperDeckTab.setTextColor(getResources().getColor(R.color.aa));
            upperDeckTab.setBackgroundColor(getResources().getColor(R.color.a8));
        }
        seatAdapter.notifyDataSetChanged();
    }

    private void setupBoardingList() {
        boardingList = findViewById(R.id.l2);
        boardingList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        boardingList.setHasFixedSize(true);
        // The adapter keeps this same list as its visible list, so filtering it also changes
        // boardingPoints, which showStep(2) checks for emptiness.
        boardingPoints = selectedRoute.getDisparture();
        boardingAdapter = new BoardingPointAdapter(boardingPoints);
        boardingList.setAdapter(boardingAdapter);
    }

    private void setupDroppingList() {
        droppingList = findViewById(R.id.l4);
        droppingList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        droppingList.setHasFixedSize(true);
        // Shared with the dropping adapter in the same way, so its filter also changes what
        // showStep(3) sees.
        droppingPoints = selectedRoute.getDroping();
        droppingAdapter = new DroppingPointAdapter(droppingPoints);
        droppingList.setAdapter(droppingAdapter);
    }

    @Override
    public void onSuccess(HashResponse response) {
        hideProgress();
        // When the reply is not a success, only the progress is hidden and the grid stays empty.
        if (response.isSuccess()) {
            // The column count comes from the first upper-deck seat's type, or from the first
            // lower-deck seat's on a bus with no upper deck. The span of 4 set in setupSeatGrid
            // only holds until this point.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, (response.getBusSeatLayout().getUPPER().isEmpty()
                    ? response.getBusSeatLayout().getLOWER() : response.getBusSeatLayout().getUPPER()).get(0).getType());
            seatGrid.setLayoutManager(gridLayoutManager);
            seatLayout = response.getBusSeatLayout();
            displayedSeats.addAll(response.getBusSeatLayout().getLOWER());
            upperSeats.clear();
            // Both decks are kept so the deck tabs can switch between them without another
            // request.
            upperSeats.addAll(response.getBusSeatLayout().getUPPER());
            lowerSeats.clear();
            lowerSeats.addAll(response.getBusSeatLayout().getLOWER());
            seatAdapter.notifyDataSetChanged();
            // refreshSeatGrid clears displayedSeats and refills it from the deck in view, so the
            // grid ends up showing whichever deck the tabs last chose.
            refreshSeatGrid();
        }
    }

    @Override
    public void onError(String message) {
        hideProgress();
        // The message from ApiClient is shown as is, and the screen stays on its current step.
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        // With no seats chosen, back leaves at once from any step.
        if (selectedSeats.size() == 0) {
            super.onBackPressed();
            return;
        }
        switch (currentStep) {
            case 1:
                // At the seat step, leaving with seats chosen needs confirming;
                // setCancelable(false) means only the two buttons close the dialog.
                confirmDialog = new AlertDialog.Builder(this).create();
                confirmDialog.setMessage(S(leaveMessageKey));
                confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, App.S(App.positiveButtonKey), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SeatSelectionActivity.this.confirmDialog.dismiss();
                        // Calls the base back handling directly, skipping this override and its
                        // step logic, then finish closes the activity.
                        SeatSelectionActivity.super.onBackPressed();
                        SeatSelectionActivity.this.finish();
                    }
                });
                confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, App.S(App.negativeButtonKey), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SeatSelectionActivity.this.confirmDialog.dismiss();
                    }
                });
                confirmDialog.setCancelable(false);
                confirmDialog.show();
                break;
            case 2:
                // At steps 2 and 3 back moves one step earlier, and showStep may skip an empty
                // list further back.
                showStep(1);
                break;
            case 3:
                showStep(2);
                break;
            case 4:
                // Returning from the passenger screen goes through step 3 and then step 2, so with
                // both lists filled this lands on the boarding list.
                showStep(3);
                showStep(2);
                break;
        }
    }

    // UI strings are resolved by key in native code.
    private native String S(int i);

    /**
     * Draws displayedSeats in the grid and toggles a seat's selection when it is tapped.
     */
    public class SeatAdapter extends RecyclerView.Adapter<SeatAdapter.SeatHolder> {
        @Override
        public int getItemViewType(int position) {
            // The seat type picks the row layout: type 5 inflates b2, every other type d9.
            return displayedSeats.get(position).getSeatType();
        }

        @Override
        public SeatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = viewType == 5 ?
                    LayoutInflater.from(SeatSelectionActivity.this).inflate(R.layout.b2, parent, false) :
                    LayoutInflater.from(SeatSelectionActivity.this).inflate(R.layout.d9, parent, false);
            SeatSelectionActivity.SeatAdapter.SeatHolder holder = new SeatAdapter.SeatHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(SeatHolder holder, int position) {
            final Seat seat = displayedSeats.get(position);
            // Only type 1 rows get a seat number, colours and a click listener; rows of other
            // types stay as inflated.
            if (holder.getItemViewType() == 1) {
                holder.seatLabel.setText(seat.getSeatNo());
                // A seat that is already selected is drawn as selected again when its row is
                // rebound, e.g. after switching decks; any other seat is drawn as free.
                if (selectedSeats.get(seat.getSeatNo()) != null) {
                    holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c6));
                    holder.seatLabel.setTextColor(Color.WHITE);
                } else {
                    holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c5));
                    holder.seatLabel.setTextColor(getResources().getColor(R.color.ck));
                }
                if (seat.isFemale()) {
                    // Seats flagged female show their number followed by F, for example 12 F.
                    holder.seatLabel.setText(seat.getSeatNo() + " F");
                }
                // Booked seats drop the listener a recycled row may hold and return before one is
                // attached, so they cannot be selected.
                if (seat.isIsbooked()) {
                    holder.seatContainer.setOnClickListener(null);
                    holder.seatLabel.setTextColor(Color.WHITE);
                    if (seat.getIsBookedByLadies()) {
                        holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c7));
                        return;
                    } else {
                        holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c4));
                        return;
                    }
                }
                // A new listener is set on every bind of a free seat, so a recycled row never
                // keeps the handler of the seat it showed before.
                holder.seatContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String selectedSeatList;
                        // Not yet selected: the seat is added while at most seven are chosen, so
                        // size() <= 7 lets the eighth in, and a ninth tap only shows the
                        // seat-limit message.
                        if (selectedSeats.get(seat.getSeatNo()) == null) {
                            if (selectedSeats.size() <= 7) {
                                selectedSeats.put(seat.getSeatNo(), seat);
                                totalPrice = totalPrice + seat.getPrice();
                                holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c6));
                                holder.seatLabel.setTextColor(Color.WHITE);
                            } else {
                                Toast.makeText(SeatSelectionActivity.this, S(seatLimitMessageKey), Toast.LENGTH_LONG).show();
                            }
                        } else if (selectedSeats.get(seat.getSeatNo()) != null) {
                            // Already selected: tapping again removes it and takes its price off
                            // the total.
                            selectedSeats.remove(seat.getSeatNo());
                            totalPrice = totalPrice - seat.getPrice();
                            holder.seatContainer.setBackground(getResources().getDrawable(R.drawable.c5));
                            holder.seatLabel.setTextColor(getResources().getColor(R.color.ck));
                        }
                        if (selectedSeats.size() != 0) {
                            // Seat numbers are joined in pick order, e.g. 3,1 after tapping 3 then
                            // 1; the text is rewritten only while seats remain.
                            selectedSeatList = TextUtils.join(",", selectedSeats.keySet());
                            selectedSeatsText.setText(selectedSeatList);
                        }
                        // The total is reshown through formatFare after every tap, including a
                        // refused ninth pick.
                        totalPriceText.setText(fareFormatter.formatFare(totalPrice));
                        if (selectedSeats.size() != 0) {
                            selectedSeatsPanel.setVisibility(View.VISIBLE);
                            summaryPanel.setVisibility(View.GONE);
                            hintPanel.setVisibility(View.GONE);
                            return;
                        }
                        // Once the last seat is removed the chosen-seats bar hides and the summary
                        // panel shows instead.
                        selectedSeatsPanel.setVisibility(View.GONE);
                        summaryPanel.setVisibility(View.VISIBLE);
                        hintPanel.setVisibility(View.GONE);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return displayedSeats.size();
        }

        /**
         * Holds the seat row views looked up once when the row is inflated.
         */
        public class SeatHolder extends RecyclerView.ViewHolder {
            ConstraintLayout seatContainer;
            TextView seatLabel;
            View seatBadge;

            public SeatHolder(View layout) {
                super(layout);
                seatContainer = layout.findViewById(R.id.co);
                seatLabel = layout.findViewById(R.id.qk);
                seatBadge = layout.findViewById(R.id.rw);
            }
        }
    }

    /**
     * Lists boarding points with location, address and time and narrows them with the search
     * field.
     */
    public class BoardingPointAdapter extends RecyclerView.Adapter<BoardingPointAdapter.BoardingPointHolder> {
        /**
         * The list passed in, not a copy, and what the list shows; filter empties and refills it.
         */
        List<DropPoint> visiblePoints;
        /**
         * A copy taken at construction, which filter always searches and restores from.
         */
        List<DropPoint> allPoints;

        public BoardingPointAdapter(List<DropPoint> points) {
            this.visiblePoints = points;
            this.allPoints = new ArrayList<>();
            this.allPoints.addAll(points);
        }

        @Override
        public BoardingPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new BoardingPointHolder(LayoutInflater.from(SeatSelectionActivity.this).inflate(R.layout.b3, parent, false));
        }

        @Override
        public void onBindViewHolder(BoardingPointHolder holder, int position) {
            final DropPoint point = visiblePoints.get(position);
            holder.locationText.setText(point.getDropLocation());
            holder.addressText.setText(point.getAddress());
            holder.timeText.setText(point.getDropTime());
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the point's location text is stored as the boarding point before the
                    // flow moves to step 3.
                    app.getBookingState().setSelectedBoardingPoint(point.getDropLocation());
                    showStep(3);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visiblePoints.size();
        }

        public void filter(String query) {
            // Case-insensitive substring match under the default locale on address or location; an
            // empty query restores every point, and a query of Mar matches a location MARKET.
            query = query.toLowerCase(Locale.getDefault());
            visiblePoints.clear();
            if (query.length() == 0) {
                visiblePoints.addAll(allPoints);
            } else {
                for (DropPoint point : allPoints) {
                    if (point.getAddress().toLowerCase(Locale.getDefault()).contains(query) ||
                            point.getDropLocation().toLowerCase(Locale.getDefault()).contains(query)) {
                        visiblePoints.add(point);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class BoardingPointHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView locationText;
            TextView addressText;
            TextView timeText;

            public BoardingPointHolder(View layout) {
                super(layout);
                container = layout.findViewById(R.id.hv);
                locationText = layout.findViewById(R.id.pa);
                addressText = layout.findViewById(R.id.pc);
                timeText = layout.findViewById(R.id.pb);
            }
        }
    }

    /**
     * Works like the boarding adapter, but hides the address view and searches location only.
     */
    public class DroppingPointAdapter extends RecyclerView.Adapter<DroppingPointAdapter.DroppingPointHolder> {
        List<DropPoint> visiblePoints;
        List<DropPoint> allPoints;

        public DroppingPointAdapter(List<DropPoint> points) {
            this.visiblePoints = points;
            this.allPoints = new ArrayList<>();
            this.allPoints.addAll(points);
        }

        @Override
        public DroppingPointHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DroppingPointHolder(LayoutInflater.from(SeatSelectionActivity.this).inflate(R.layout.b3, parent, false));
        }

        @Override
        public void onBindViewHolder(DroppingPointHolder holder, int position) {
            final DropPoint point = visiblePoints.get(position);
            holder.locationText.setText(point.getDropLocation());
            holder.timeText.setText(point.getDropTime());
            holder.addressText.setVisibility(View.GONE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the location as the dropping point and moves to step 4, which
                    // launches the passenger screen.
                    app.getBookingState().setSelectedDroppingPoint(point.getDropLocation());
                    showStep(4);
                }
            });
        }

        @Override
        public int getItemCount() {
            return visiblePoints.size();
        }

        public void filter(String query) {
            // Matches location only, both sides lowercased in the default locale; an empty query
            // shows every point again.
            query = query.toLowerCase(Locale.getDefault());
            visiblePoints.clear();
            if (query.length() == 0) {
                visiblePoints.addAll(allPoints);
            } else {
                for (DropPoint point : allPoints) {
                    if (point.getDropLocation().toLowerCase(Locale.getDefault()).contains(query)) {
                        visiblePoints.add(point);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public class DroppingPointHolder extends RecyclerView.ViewHolder {
            LinearLayout container;
            TextView locationText;
            TextView addressText;
            TextView timeText;

            public DroppingPointHolder(View layout) {
                super(layout);
                container = layout.findViewById(R.id.hv);
                locationText = layout.findViewById(R.id.pa);
                addressText = layout.findViewById(R.id.pc);
                timeText = layout.findViewById(R.id.pb);
            }
        }
    }
}
