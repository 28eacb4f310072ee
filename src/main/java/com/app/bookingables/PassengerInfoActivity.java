/*
 * Collects contact and per-seat passenger details for the seats chosen earlier, then books them
 * once payment returns. onCreate reads the route, date, price and selected seats from App's
 * booking state and gives each seat new PassengerDetails. If the user is logged in, it prefills
 * the contact fields from the saved user. PassengerAdapter shows one row per seat and writes
 * gender, age and extra-person count straight into those seat objects, recomputing totalPrice as
 * it goes. Submit runs validateDetails, then validatePassengers, then opens PaymentActivity for a
 * result. onActivityResult builds the booking request from the same state and sends it to
 * ApiClient; a successful reply is saved as a Ticket and opens FullTicketActivity.
 */
package com.app.bookingables;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.PaymentActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BookSeatResult;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.BusInfo;
import com.app.bookingables.model.PassengerDetails;
import com.app.bookingables.model.Route;
import com.app.bookingables.model.Seat;
import com.app.bookingables.model.ServiceResponse;
import com.app.bookingables.model.Ticket;
import com.app.bookingables.model.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class PassengerInfoActivity extends BaseActivity implements View.OnClickListener,
        ApiClient.BookSeatCallback {

    LinearLayout detailsLayout, layoutSavedInfo;
    LinearLayout headerLayout, layoutLoginPrompt, layoutPassengers;

    Toolbar toolbar;
    TextView titleText, routeText, dateText, errorText;
    EditText nameInput, emailInput, contactInput, addressInput;
    TextView totalPriceText;
    Button submitButton;
    RecyclerView passengerList;

    App app;
    BookingDetails selection;
    ApiClient bookingService;
    UserProfile userInfo;
    Route selectedRoute;
    SessionManager session;
    /**
     * totalPrice is written by updateTotal and exPersonTotal by validatePassengers; the booking
     * request reads both, so it gets the values from the last run of each.
     */
    int totalPrice, exPersonTotal;
    /**
     * Holds whatever list getSelectedSeats returns; the adapter rows change its Seat elements in
     * place, and the booking request sends this same list.
     */
    List<Seat> seats;
    String routeSummary, journeyDate, priceText, seatNumbers;
    PassengerAdapter passengerAdapter;
    /**
     * Sent with the PaymentActivity request and matched again in onActivityResult.
     */
    private final int paymentRequestCode = 118;
    /**
     * Read from the payment result just before bookSeat so that onSuccess can store it on the
     * saved Ticket.
     */
    String txnId;

    boolean dialogShowing = false;
    String errorMessage = "";
    boolean paid = false;

    /**
     * Ids passed to S for the error messages, gender labels, title and booking-success text.
     */
    int msgErrPassenger = 100;
    int msgFemaleLabel = 101;
    int msgMaleLabel = 102;
    int msgTitle = 103;
    int msgErrEmail = 104;
    int msgErrContact = 105;
    int msgErrAddress = 106;
    int msgBookingSuccess = 107;
    int msgReserved108 = 108;
    int msgReserved109 = 109;
    int msgReserved110 = 110;
    int msgErrName = 111;
    int msgErrExcess = 112;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac);

        app = App.getInstance();
        session = SessionManager.getInstance();

        selection = app.getBookingState();
        bookingService = ApiClient.getInstance(this);

        selectedRoute = selection.getSelectedRoute();
        routeSummary = selection.getFrom() + " " + selection.getTo();
        journeyDate = selection.getJourneyDate();
        priceText = selection.getTotalprice();

        // Seat numbers are joined with no separator, so seats "A1" and "A2" give "A1A2".
        seatNumbers = "";
        for (Seat s : selection.getSelectedSeats()) {
            seatNumbers = seatNumbers + s.getSeatNo();
        }

        seats = selection.getSelectedSeats();

        // Each seat gets a new PassengerDetails, so details left over from an earlier pass through
        // this screen are replaced.
        for (int i = 0; i < seats.size(); i++) {

            Seat s = seats.get(i);
            // Female seats start with the msgFemaleLabel string as gender. Other seats start with an
            // empty gender.
            String sex = s.isFemale() ? S(msgFemaleLabel) : "";

            s.setPassengerInfo(new PassengerDetails("", sex));
        }

        // userInfo stays null when the user is logged out; setupViews then swaps in a blank
        // UserProfile, which validateDetails fills from the form.
        if(session.isLoggedIn()){

            userInfo = session.getUser();
        }

        headerLayout = (LinearLayout) findViewById(R.id.cs);
        // The header toggles the details panel. The login prompt opens LoginActivity with the
        // marker, so a successful login starts this screen again.
        headerLayout.setOnClickListener(this);

        detailsLayout = (LinearLayout) findViewById(R.id.rn);
        layoutLoginPrompt = (LinearLayout) findViewById(R.id.ip);
        layoutLoginPrompt.setOnClickListener(this);

        errorText = (TextView) findViewById(R.id.pw);

        setupToolbar();
        setupViews();
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.na);
        titleText = (TextView) findViewById(R.id.qy);
        routeText = (TextView) findViewById(R.id.qx);

        titleText.setText(S(msgTitle));
        // routeSummary is the from and to values joined by a space, rendered through
        // Html.fromHtml.
        routeText.setText(Html.fromHtml(routeSummary));

        assert getSupportActionBar() != null;
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The toolbar's up arrow behaves like the back button.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    public void setupViews() {


        dateText = (TextView) findViewById(R.id.q3);
        totalPriceText = (TextView) findViewById(R.id.r9);

        totalPriceText.setText(priceText);
        dateText.setText(journeyDate);

        nameInput = (EditText) findViewById(R.id.ew);
        emailInput = (EditText) findViewById(R.id.et);
        contactInput = (EditText) findViewById(R.id.eq);
        addressInput = (EditText) findViewById(R.id.en);

        layoutPassengers = (LinearLayout) findViewById(R.id.id);

        passengerList = (RecyclerView) findViewById(R.id.l5);
        passengerList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        passengerAdapter = new PassengerAdapter();
        passengerList.setAdapter(passengerAdapter);
        // updateTotal runs once, right after the adapter is attached, so the total shows seat
        // prices before any edit; it replaces the priceText set just above.
        passengerAdapter.updateTotal();
        passengerList.setHasFixedSize(true);
        passengerList.setNestedScrollingEnabled(false);

        layoutSavedInfo = (LinearLayout) findViewById(R.id.ro);
        if (userInfo != null) {

            layoutSavedInfo.setVisibility(View.GONE);

            nameInput.setText(userInfo.getFname());
            emailInput.setText(userInfo.getEmail());
            // Address1, address2 and city are joined with " \n". For a logged-in user,
            // validateDetails returns early, so edits to these prefilled fields are never read
            // back.
            addressInput.setText(userInfo.getAddress1() + " \n" + userInfo.getAddress2() + " \n" + userInfo.getCity());
            contactInput.setText(userInfo.getContact());

        }else userInfo = new UserProfile();

        submitButton = (Button) findViewById(R.id.bl);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.cs:
                detailsLayout.setVisibility(detailsLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;

            case R.id.ip:
                Intent intent = new Intent(this,LoginActivity.class);
                intent.putExtra(App.S(App.sourceKeyId), "Cnajsdhj");
                startActivity(intent);
                break;

            case R.id.bl:
                // Contact-detail errors appear inline in errorText. Only passenger-row errors open
                // the dialog, which shows whatever message validatePassengers left in
                // errorMessage.
                if (validateDetails()) {

                    if (!validatePassengers()) {

                        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PassengerInfoActivity.this);
                        builder.setMessage(errorMessage);
                        builder.setPositiveButton(App.S(App.dialogButtonKey), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                dialogShowing = false;
                            }
                        });
                        builder.show();
                    } else {

                        confirmPassengers();
                        // The payment result comes back to onActivityResult under
                        // paymentRequestCode.
                        startActivityForResult(new Intent(PassengerInfoActivity.this,
                                PaymentActivity.class), paymentRequestCode);
                    }
                }

                break;
        }
    }

    private void confirmPassengers(){

        for (Seat s : seats){
        }
    }

    /**
     * Logged-in users skip every check. Otherwise the panel is opened and the fields are checked
     * in the order name, email, contact, address, stopping at the first failure. Each value that
     * passes is copied into userInfo. Example: a filled name with email "x@" that isValidEmail
     * rejects sets fname, shows the email error and returns false without checking the contact
     * field. Only when all four pass is userInfo handed to app and the error text hidden.
     */
    private boolean validateDetails() {

        if(session.isLoggedIn())
            return true;

        detailsLayout.setVisibility(View.VISIBLE);

        if(TextUtils.isEmpty(nameInput.getText().toString())){

            errorText.setText(S(msgErrName));
            errorText.setVisibility(View.VISIBLE);
            return false;
        }else  userInfo.setFname(nameInput.getText().toString());

        String email = emailInput.getText().toString();

        if(TextUtils.isEmpty(email) || !session.isValidEmail(email)){

            errorText.setText(S(msgErrEmail));
            errorText.setVisibility(View.VISIBLE);
            return false;

        } else userInfo.setEmail(email);


        if(TextUtils.isEmpty(contactInput.getText().toString()) || !session.isValidPhone(contactInput.getText().toString())){

            errorText.setText(S(msgErrContact));
            errorText.setVisibility(View.VISIBLE);
            return false;

        }else  userInfo.setContact(contactInput.getText().toString());


        if(TextUtils.isEmpty(addressInput.getText().toString())){

            errorText.setText(S(msgErrAddress));
            errorText.setVisibility(View.VISIBLE);
            return false;

        }else  userInfo.setShortAddress(addressInput.getText().toString());

        if(!session.isLoggedIn()){

            app.setSession(userInfo);
        }

        errorText.setText("");
        errorText.setVisibility(View.GONE);

        return true;
    }

    /**
     * Requires every seat to have a number, an age and a gender, and the total of extra persons to
     * be no more than the number of seats. It returns at the first incomplete seat, which leaves
     * exPersonTotal as a partial sum. A booking is only built after a run that passes, and that
     * run recomputes the full sum.
     */
    private boolean validatePassengers() {

        exPersonTotal = 0;

        // The dialog shows errorMessage, so it is set before a seat can fail.
        errorMessage = S(msgErrPassenger);

        for (int i = 0; i < seats.size(); i++) {

            String no = seats.get(i).getSeatNo();
            String age = seats.get(i).getPassengerInfo().getAge();
            String sex = seats.get(i).getPassengerInfo().getGender();

            // The count is added before the seat's fields are checked, so each seat reached counts
            // even if it then fails.
            exPersonTotal += seats.get(i).getPassengerInfo().getExPerson();

            // A seat fails when its number, age or gender is empty.
            if (TextUtils.isEmpty(no) || TextUtils.isEmpty(age) || TextUtils.isEmpty(sex))
                return false;
        }

        // Example: two seats with 1 and 2 extra persons give 3, which is more than 2, so the
        // excess message replaces the generic one.
        if (exPersonTotal > seats.size()) {
            errorMessage = S(msgErrExcess);
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(ServiceResponse response) {

        hideProgress();

        if (response.isSuccess()) {

            // The ticket mixes fields from the reply (date, ticket number, seats, points, from and
            // to) with fields from the selected bus (phone, number, name, time).
            ServiceResponse.TicketData data = response.data;
            BusInfo displayItem = selection.getSelectedBus();

            final Ticket ticket = new Ticket();

            ticket.jdate = String.valueOf(data.date);
            ticket.ticketno = data.ticketNo;
            ticket.seatno = "";

            // Each seat number is followed by a comma, so "A1" and "A2" give "A1,A2,".
            for (Seat s : data.seat){
                ticket.seatno = ticket.seatno + s.getSeatNo() + ",";
            }

            // The first phone listed for the bus is used, or an empty string when the bus has no
            // phone list.
            ticket.contact = displayItem.getPhone() != null ?  displayItem.getPhone().get(0) : "";
            ticket.busno = displayItem.getNo();
            ticket.droppingPoint = data.dropping;
            ticket.boardingPoint = data.disparture;
            ticket.operator = displayItem.getName();
            ticket.jtime = displayItem.getTime();
            ticket.jfrom = data.from;
            ticket.jto = data.to;
            ticket.transid = txnId;
            // The id read from the ticket after save is what FullTicketActivity receives under
            // App.appLabel.
            ticket.save();

            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(PassengerInfoActivity.this);
            builder.setMessage(S(msgBookingSuccess));
            // The dialog cannot be cancelled, so the user has to press the button to go on to the
            // ticket.
            builder.setCancelable(false);
            builder.setPositiveButton(App.S(App.dialogButtonKey), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();

                    Intent intent = new Intent(PassengerInfoActivity.this, FullTicketActivity.class);
                    intent.putExtra(App.appLabel , ticket.getId());
                    // These flags clear the task, so Back from the ticket screen does not return
                    // to the booking screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                }
            });
            builder.show();

        } else {

            // A resc of 1 shows the server's own message; any other value shows the generic
            // failure text.
            if(response.getResc() == 1){
                Toast.makeText(this, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else
                Toast.makeText(this, S(App.failureMessageKey), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(BookSeatResult error) {

        hideProgress();

        // The toast uses the application object as its context, not this activity.
        Toast.makeText(app, App.S(App.failureMessageKey), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A result without data is ignored.
        if ((resultCode == RESULT_OK) && (requestCode == paymentRequestCode)) {

            if (data != null) {

                // Create bookseat object here

                ServiceResponse response = new ServiceResponse();
                // TicketData is an inner class, so it is created through the response instance.
                response.request.data = response.new TicketData();

                response.request.data.bus = selection.getBusId();
                response.request.data.from = selection.getFrom();
                response.request.data.to = selection.getTo();
                // The journey date is formatted through SessionManager rather than sent as the raw
                // date.
                response.request.data.date = session.formatDate(selection.getJourneyDateDate());
                response.request.data.exPerson = exPersonTotal;
                response.request.data.exPrice = app.getBookingState().getSelectedRoute().getExPrice();
                response.request.data.disparture = selection.getSelectedBoardingPoint();
                response.request.data.dropping = selection.getSelectedDroppingPoint();
                response.request.data.officeNo = selection.getSelectedBus().getPhone() != null
                        ? selection.getSelectedBus().getPhone().get(0) : "";
                response.request.data.isPaid = false;
                response.request.data.spPrice = selection.getSelectedRoute().getSpPrice();
                response.request.data.stPrice = selection.getSelectedRoute().getStPrice();
                response.request.data.exPrice = selection.getSelectedRoute().getExPrice();
                response.request.data.userinfo = userInfo;
                // This cast works only when the list from getSelectedSeats is an ArrayList at
                // runtime.
                response.request.data.seat = (ArrayList<Seat>) seats;
                response.request.data.name = userInfo.getFname();
                // totalPrice is set by updateTotal, which runs when the screen is set up and when
                // an extra-person field changes.
                response.request.data.total = totalPrice;

                // 0 -> hold , 1 -> paid

                if(data.getIntExtra("confirmmode", 0)== 0){
                    // A missing confirmmode extra reads as 0, so the booking is sent as a held
                    // ticket with hticket set; any non-zero value sends it as paid.
                    response.request.data.isPaid = false;
                    response.request.data.hticket = true;
                } else {
                    response.request.data.isPaid = true;
                    paid = true;
                }

                txnId = data.getStringExtra("txnid");
                // Progress is hidden again in onSuccess or onError once bookSeat replies.
                showProgress();
                bookingService.bookSeat(this , response);
            }
        }
    }


    /**
     * Shows one row per seat, by position in seats; each row's controls write into that seat's
     * PassengerDetails, and updateTotal refreshes the price.
     */
    public class PassengerAdapter extends RecyclerView.Adapter<PassengerAdapter.PassengerViewHolder>{

        @Override
        public void onBindViewHolder(PassengerViewHolder holder, int position) {

            bindItem(holder , position);
        }

        @Override
        public PassengerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return inflateItem(parent , viewType);
        }

        public PassengerViewHolder inflateItem(ViewGroup parent, int viewType){

            View view = LayoutInflater.from(PassengerInfoActivity.this).
                    inflate(R.layout.ba, parent, false);

            PassengerViewHolder holder = new PassengerViewHolder(view);
            return  holder;
        }

        /**
         * Female seats get the female radio checked and setSex(true), with no radio listeners, so
         * their gender stays the label set in onCreate. Other seats start with an empty gender,
         * which fails validatePassengers until a radio is picked; picking one stores the
         * lower-cased label and the matching sex flag.
         */
        public void bindItem(PassengerViewHolder holder, final int position){

            Seat seat = seats.get(position);

            holder.seatNoText.setText(seat.getSeatNo());

            if(seat.isFemale()){

                holder.femaleRadio.setChecked(true);
                seats.get(position).setSex(true);

            } else{
                    holder.maleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                String gender = S(msgMaleLabel).toLowerCase();
                                seats.get(position).getPassengerInfo().setGender(gender);
                                seats.get(position).setSex(false);
                            }
                        }
                    });

                    holder.femaleRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            if (isChecked) {
                                String gender = S(msgFemaleLabel).toLowerCase();
                                seats.get(position).getPassengerInfo().setGender(gender);
                                seats.get(position).setSex(true);
                            }
                        }
                    });
            }

            // The raw text is stored on every change with no numeric check; validatePassengers
            // only checks that it is not empty.
            holder.ageInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    String age = s.toString();
                    seats.get(position).getPassengerInfo().setAge(age);
                }

                @Override
                public void afterTextChanged(Editable s) {}
            });

            holder.exPersonInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {


                    // Empty text resets the count to 0 and recomputes the total. Otherwise the
                    // text is parsed, and the total is recomputed only when the number differs
                    // from the stored one. Example: typing "2" over a stored 0 stores 2 and
                    // updates the total.
                    if(s.length() != 0) {

                        int person = Integer.parseInt(s.toString());

                        if (person != seats.get(position).getPassengerInfo().getExPerson()) {
                            seats.get(position).getPassengerInfo().setExPerson(person);
                            updateTotal();
                        }
                    }

                    else {

                        seats.get(position).getPassengerInfo().setExPerson(0);
                        updateTotal();
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }

        /**
         * Sums each seat's price plus its extra persons times the route's extra price. Example:
         * two seats at 500, one with 1 extra person at an extra price of 200, give 500 + 500 + 200
         * = 1200, shown through formatPrice.
         */
        private void updateTotal(){

            totalPrice = 0;

            int price = selectedRoute.getExPrice();

            for (Seat s : seats){
                totalPrice = totalPrice + s.getPrice();
                totalPrice = totalPrice + (s.getPassengerInfo().getExPerson() * price);
            }

            totalPriceText.setText(session.formatPrice(totalPrice));
        }

        @Override
        public int getItemCount() {
            return seats.size();
        }

        /**
         * Holds the row's seat label, age and extra-person fields, and the two gender radios.
         */
        public class PassengerViewHolder extends RecyclerView.ViewHolder {

            TextView seatNoText;
            EditText ageInput;
            EditText exPersonInput;
            RadioButton maleRadio;
            RadioButton femaleRadio;

            public PassengerViewHolder(View view) {
                super(view);

                seatNoText = (TextView) view.findViewById(R.id.qk);
                ageInput = (EditText) view.findViewById(R.id.er);
                exPersonInput = (EditText) view.findViewById(R.id.eu);
                maleRadio = (RadioButton) view.findViewById(R.id.kg);
                femaleRadio = (RadioButton) view.findViewById(R.id.kf);
            }
        }
    }

    private native String S(int id);

    static {
        System.loadLibrary("app");
    }
}
