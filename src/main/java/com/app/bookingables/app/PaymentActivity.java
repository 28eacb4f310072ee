/*
 * Shows the fare for the seats chosen earlier and takes the user either through payment or through
 * confirming without payment, then returns the outcome to the calling activity. onCreate totals
 * the fare from the shared booking state. The pay button runs startPayment, which builds the
 * payment request; postPayuRequest form-encodes it and HashFetchTask posts it to a server that
 * returns a hash. With the hash attached, the PayUmoney flow starts, and its result comes back
 * through onActivityResult.
 */
package com.app.bookingables.app;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.App;
import com.app.bookingables.R;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.Seat;
import com.app.bookingables.model.UserProfile;
import com.payumoney.core.d_2;
import com.payumoney.core.entity.TransactionResponse;
import com.payumoney.sdkui.ui.utils.PayUmoneyFlowManager;
import com.payumoney.sdkui.ui.utils.ResultModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentActivity extends BaseActivity implements View.OnClickListener {

    LinearLayout homeTicketLayout;
    TextView totalText, fareText, extraPersonText, titleText;
    Toolbar toolbar;
    Button payButton, confirmButton;
    /**
     * Built in startPayment and completed with the hash in onHashReceived; the same object is then
     * handed to the payment flow.
     */
    private d_2.a_2 payuRequest;
    UserProfile userProfile;
    TextView infoLink;
    SessionManager session;
    App app;
    BookingDetails bookingState;
    ArrayList<Seat> selectedSeats;
    /**
     * Filled once in onCreate and read again by startPayment, so the amount charged is the amount
     * displayed.
     */
    int extraPersons = 0, extraPersonCharge = 0, seatFare = 0;
    /**
     * Each seat number followed by a comma, e.g. "A1,B2,"; appended to the product text sent for
     * payment.
     */
    String seatNumbers = "";
    /**
     * Set in startPayment and cleared in onActivityResult once the payment flow returns.
     */
    boolean paymentInProgress;
    android.support.v7.app.AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad);

        app = App.getInstance();
        session = SessionManager.getInstance();
        // Earlier screens must already have chosen the seats, route and bus, because all three are
        // read below.
        bookingState = app.getBookingState();
        selectedSeats = bookingState.getSelectedSeats();

        fareText = findViewById(R.id.r0);
        extraPersonText = findViewById(R.id.r_);
        totalText = findViewById(R.id.r8);
        infoLink = findViewById(R.id.br);
        infoLink.setOnClickListener(this);

        setupToolbar();


        //calculate Seats fare and extra person
        for (Seat seat : selectedSeats) {
            extraPersons += seat.getPassengerInfo().getExPerson();
            seatNumbers += seat.getSeatNo() + ",";


            if (seat.getSeatType() == Seat.SeatType.SLEEPER.getValue()) {
                seatFare += bookingState.getSelectedRoute().getSpPrice();
            }
            if (seat.getSeatType() == Seat.SeatType.SEATER.getValue()) {
                seatFare += bookingState.getSelectedRoute().getStPrice();
            }
        }

        // With an extra-person price of 200, the example above gives extraPersonCharge 200 and a
        // displayed total of 1500.
        if (extraPersons > 0) {
            extraPersonCharge = extraPersons * bookingState.getSelectedRoute().getExPrice();
        }

        homeTicketLayout = findViewById(R.id.ia);
        // The home-ticket block is shown only for buses flagged as home tickets.
        if (!app.getBookingState().getSelectedBus().isHomeTicket()) {
            homeTicketLayout.setVisibility(View.GONE);
        }

        fareText.setText(String.valueOf(seatFare));
        extraPersonText.setText(String.valueOf(extraPersonCharge));
        totalText.setText(String.valueOf(seatFare + extraPersonCharge));

        payButton = findViewById(R.id.bf);
        payButton.setOnClickListener(this);
        confirmButton = findViewById(R.id.bj);
        confirmButton.setOnClickListener(this);


        // A stored profile is used if one exists, otherwise the profile App holds for the session;
        // its contact, name and email feed the payment request.
        if (session.hasUserProfile()) {
            userProfile = session.getUserProfile();
        } else {
            userProfile = app.getSession();
        }
    }


    private void setupToolbar() {
        //setup toolbar
        toolbar = findViewById(R.id.n9);
        titleText = findViewById(R.id.p9);
        titleText.setText("Pay & Confirm Tickets");
        assert getSupportActionBar() != null;
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Disables the pay button so only one request is sent; the button is turned back on when
     * building fails or when HashFetchTask reports back, with or without a hash.
     */
    private void startPayment() {

        paymentInProgress = true;
        payButton.setEnabled(false);


        //setup PayUmoney payment config options

        com.payumoney.core.a_2 config = com.payumoney.core.a_2.c();
        config.a(getString(R.string.f0));
        config.e(getString(R.string.k9));
        config.c("#5e5e5e");


        //setup transaction attr
        d_2.a_2.a_3 builder = new d_2.a_2.a_3();
        AppEnvironment environment = ((App) getApplication()).getEnvironment();
        environment.surl();
        // The chained calls receive, in order: the total fare, the current time in milliseconds as
        // a string, the user's contact, the product text plus seat numbers, first name, email, two
        // URLs each joined from App.S and S, the email twice more, eight empty strings, and then
        // the environment's debug flag, merchant key and merchant ID.
        builder
                .a(String.valueOf(seatFare + extraPersonCharge))
                .d(System.currentTimeMillis() + "")
                .j(userProfile.getContact())
                .g(S(productInfoIndex) + seatNumbers)
                .h(userProfile.getFname())
                .i(userProfile.getEmail())
                .e(App.S(App.paymentServerKey) + S(udf1Index))
                .f(App.S(App.paymentServerKey) + S(udf2Index))
                .k(userProfile.getEmail())
                .l(userProfile.getEmail())
                .m("")
                .n("")
                .o("")
                .p("")
                .q("")
                .r("")
                .s("")
                .t("")
                .a(environment.debug())
                .b(environment.merchant_Key())
                .c(environment.merchant_ID());

        try {
            // Any exception from building or posting shows as a toast and re-enables the button;
            // postPayuRequest only starts the task, so network errors show up later as an empty
            // hash.
            payuRequest = builder.a();
            postPayuRequest(payuRequest);
        } catch (Exception e) {
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            payButton.setEnabled(true);
        }
    }


    /**
     * Takes the HashMap returned by payuRequest.a() and turns eleven of its entries into an
     * application/x-www-form-urlencoded body for the hash server.
     */
    public void postPayuRequest(d_2.a_2 payuRequest) {
        HashMap<String, String> params = payuRequest.a();
        StringBuffer postParams = new StringBuffer();
        postParams.append(buildParam("key", params.get("key")));
        postParams.append(buildParam("amount", params.get("amount")));
        postParams.append(buildParam("txnid", params.get("txnid")));
        postParams.append(buildParam("email", params.get("email")));
        postParams.append(buildParam("productInfo", params.get("productInfo")));
        // The map is read under the key firstName, while the posted field is named firstname.
        postParams.append(buildParam("firstname", params.get("firstName")));
        postParams.append(buildParam("udf1", params.get("udf1")));
        postParams.append(buildParam("udf2", params.get("udf2")));
        postParams.append(buildParam("udf3", params.get("udf3")));
        postParams.append(buildParam("udf4", params.get("udf4")));
        postParams.append(buildParam("udf5", params.get("udf5")));

        String postParamString = postParams.toString();
        // buildParam ends every pair with &, so the trailing one is always stripped: "...&udf5=x&"
        // becomes "...&udf5=x".
        if (postParams.charAt(postParams.length() - 1) == '&') {
            postParamString = postParams.substring(0, postParams.length() - 1).toString();
        }

        // make api call to get hash from server
        new HashFetchTask().execute(postParamString);
    }


    /**
     * Posts the form body to the hash server off the main thread while a progress dialog shows,
     * then either starts the payment flow or reports failure.
     */
    private class HashFetchTask extends AsyncTask<String, String, String> {
        private ProgressDialog progressDialog;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(PaymentActivity.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.show();
        }

        /**
         * Returns the payment_hash member of the JSON reply; other keys are ignored. It returns an
         * empty string when the URL, connection, read or parse fails, or when that key is absent.
         */
        protected String fetchHash(String... params) {
            String payment_hash = "";
            try {
                URL url = new URL(App.S(App.paymentServerKey) + S(hashUrlIndex));
                String param = params[0];
                byte[] postParams = param.getBytes("UTF-8");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Content-Length", String.valueOf(postParams.length));
                conn.setDoOutput(true);

                OutputStream outputStream = conn.getOutputStream();
                outputStream.write(postParams);
                outputStream.close();

                InputStream responseInputStream = conn.getInputStream();
                StringBuffer responseStringBuffer = new StringBuffer();
                byte[] byteContainer = new byte[1024];

                for (int i; (i = responseInputStream.read(byteContainer)) != -1; ) {
                    responseStringBuffer.append(new String(byteContainer, 0, i));
                }
                responseInputStream.close();
                conn.disconnect();

                JSONObject response = new JSONObject(responseStringBuffer.toString());
                Iterator<String> payHashIterator = response.keys();
                while (payHashIterator.hasNext()) {
                    String key = payHashIterator.next();
                    switch (key) {
                        case "payment_hash":
                            payment_hash = response.getString(key);
                            break;
                        default:
                            break;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (ProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return payment_hash;
        }


        @Override
        protected String doInBackground(String... strings) {
            return fetchHash(strings);
        }

        @Override
        protected void onPostExecute(String result) {
            onHashReceived(result);
        }

        /**
         * Runs on the main thread after the fetch. The pay button is re-enabled whatever the
         * outcome, and an empty hash (any failure in fetchHash) ends with a toast instead of
         * opening the payment flow.
         */
        protected void onHashReceived(String hash) {
            super.onPostExecute(hash);
            progressDialog.dismiss();
            payButton.setEnabled(true);
            if (hash.isEmpty() || hash.equals("")) {
                Toast.makeText(PaymentActivity.this, "Could not generate hash", Toast.LENGTH_SHORT).show();
            } else {
                // The hash goes onto the same request built in startPayment before that request is
                // handed to the payment flow, whose result returns through onActivityResult.
                payuRequest.a(hash);
                PayUmoneyFlowManager.startPayUMoneyFlow(payuRequest, PaymentActivity.this, R.style.q, false);
            }
        }
    }


    /**
     * URLEncoder in UTF-8 turns spaces into +, & into %26 and = into %3D. String.valueOf first
     * turns a null value into the text null.
     */
    protected String buildParam(String key, String value) {
        String encodedValue = String.valueOf(value);
        try {
            // form-encode so that values cannot inject extra parameters
            encodedValue = URLEncoder.encode(encodedValue, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return key + "=" + encodedValue + "&";
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bf:
                startPayment();
                break;
            // Confirm without paying: returns RESULT_OK with txnid 0000 and confirmmode 0, whereas
            // a paid booking returns confirmmode 1 from showTransactionDialog.
            case R.id.bj:
                Intent returnIntent = new Intent();
                returnIntent.putExtra("txnid", "0000");
                returnIntent.putExtra("confirmmode", 0);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                break;
            case R.id.br:
                showInfoPopup();
        }
    }


    /**
     * Opens a focusable popup at the bottom of the screen with a message from S; a touch anywhere
     * on the popup closes it.
     */
    private void showInfoPopup() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.de, null);
        TextView messageText = popupView.findViewById(R.id.r5);
        messageText.setText(S(popupMessageIndex));
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true);
        popupWindow.showAtLocation(infoLink, Gravity.BOTTOM, 0, 0);
        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the payment flow are handled here; other request codes get only the
        // superclass handling.
        if (requestCode == PayUmoneyFlowManager.REQUEST_CODE_PAYMENT) {
            paymentInProgress = false;
            if (resultCode == RESULT_OK && data != null) {
                try {
                    TransactionResponse transactionResponse = data.getParcelableExtra(PayUmoneyFlowManager
                            .INTENT_EXTRA_TRANSACTION_RESPONSE);

                    ResultModel resultModel = data.getParcelableExtra("result");

                    // Check which object is non-null
                    if (transactionResponse != null && transactionResponse.getPayuResponse() != null) {
                        String payuData = transactionResponse.getPayuResponse();
                        JSONObject json = new JSONObject(payuData);
                        transactionResponse.getTransactionDetails();

                        if (transactionResponse.getTransactionStatus().equals(TransactionResponse.a_2
                                .SUCCESSFUL)) {

                            int status = json.getInt("status");
                            if (status == 0) {
                                //Success Transaction
                                JSONObject result = new JSONObject(json.getString("result"));
                                String transactionId = result.getString("txnid");
                                showTransactionDialog(transactionId, false);
                            }
                        } else {
                            showSnackbar("Transaction failed. You can try again.");
                            //Failure Transaction
                        }


                    } else if (resultModel != null && resultModel.getError() != null) {
                        paymentInProgress = false;
                        showSnackbar("Transaction cancelled. You can try again.");
                    }
                } catch (JSONException e) {
                    // A malformed reply is shown to the user as the JSON parser's message.
                    showSnackbar(e.getMessage());
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                paymentInProgress = false;
                showSnackbar("Transaction cancelled. You can try again.");// Request Cancelled
            }
        }
    }

    /**
     * Shows a non-cancelable dialog with the transaction id so the user can note it. With fromSync
     * false, OK returns RESULT_OK with the txnid and confirmmode 1 and then finishes; with true,
     * OK only closes the dialog.
     */
    private void showTransactionDialog(final String txnId, final boolean fromSync) {
        android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
        dialog = builder.create();
        dialog.setTitle("Important : Note transaction Number.");
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                PaymentActivity.this.dialog.dismiss();
                if (!fromSync) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("txnid", txnId);
                    returnIntent.putExtra("confirmmode", 1);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            }
        });
        // The native string is a format pattern that receives txnId and is rendered as HTML.
        dialog.setMessage(Html.fromHtml(String.format(S(htmlMessageIndex), txnId)));
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Looks up strings in native code by index; the fields below hold the indices this class uses.
     */
    public native String S(int index);




    int udf1Index = 102;
    int udf2Index = 103;


    int hashUrlIndex = 104;
    int htmlMessageIndex = 105;
    int productInfoIndex = 106;
    int popupMessageIndex = 107;
    static {
        // Loaded when the class is initialized, so S is linked before any instance method calls
        // it.
        System.loadLibrary("app");
    }
}
