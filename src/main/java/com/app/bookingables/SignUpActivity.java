/*
 * Collects a sign-up form, checks it field by field and sends it as one request through the shared
 * API client; a successful reply becomes the stored user profile and opens the next screen.
 * onCreate builds the city list from the session's stored cities, or from a bundled resource array
 * when none are stored, then sets up the toolbar and views. The city spinner and validateForm both
 * write into the same request object, so the city chosen in the spinner stays on the request
 * across submit attempts. Error text and gender values come from the native S method, which is
 * given the integer ids held in fields.
 */
package com.app.bookingables;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.ApiResult;
import com.app.bookingables.model.City;
import com.app.bookingables.model.DeviceRequest;
import com.app.bookingables.model.UserProfile;

import java.util.ArrayList;

public class SignUpActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener, ApiClient.BookingCallback {
    private Toolbar mToolbar;
    private TextView txtToolbarTitle;
    private Spinner spCity;
    private Button btn_sign_up;
    private EditText edtFirstName;
    private EditText edtLastName;
    private EditText edtEmail;
    private EditText edtPassword;
    private EditText edtConfirmPassword;
    private TextInputLayout tilFirstName;
    private TextInputLayout tilLastName;
    private TextInputLayout tilEmail;
    private TextInputLayout tilPassword;
    private TextInputLayout tilConfirmPassword;
    private RadioGroup rgGender;
    private EditText edtPhoneNo;
    private TextInputLayout tilPhoneNo;
    private EditText edtAddress1;
    private TextInputLayout tilAddress1;
    private EditText edtAddress2;
    private TextInputLayout tilAddress2;
    private EditText edtPincode;
    private SessionManager mSessionMgr;
    private ApiClient requestManager;
    private ArrayList<City> citiesList;
    private ArrayList<String> lstCities;
    /**
     * One request object is reused for every submit. The spinner sets its city, and each
     * validateForm call overwrites the other fields as it reads them.
     */
    private DeviceRequest mRequest;
    String sourceScreen;
    /**
     * Each of these ids is only passed to S to fetch the matching text, so the values have no
     * meaning elsewhere in this class.
     */
    int msgFirstNameRequired = 100;
    int msgLastNameRequired = 101;
    int msgEmailInvalid = 102;
    int msgPasswordTooShort = 103;
    int msgPasswordMismatch = 104;
    int msgContactInvalid = 105;
    int msgAddress1Required = 106;
    int msgAddress2Required = 107;
    int msgCityRequired = 108;
    int msgGenderChecked = 109;
    int msgGenderUnchecked = 110;
    int msgSelectCity = 111;

    static {
        // Runs once when the class is initialised, before any instance exists, so the native S
        // method can be bound before the form first calls it.
        System.loadLibrary("app");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ai);
        mSessionMgr = SessionManager.getInstance();
        // Null when the starting intent has no such extra, which is why onSuccess checks for null
        // before comparing.
        sourceScreen = getIntent().getStringExtra(App.S(App.sourceKeyId));
        requestManager = ApiClient.getInstance(this);
        lstCities = new ArrayList<>();

        // A prompt entry goes first, so spinner position i maps to citiesList.get(i - 1). Without
        // stored cities the bundled array fills both lists with name-only City objects.
        if (mSessionMgr.getCities() != null)
        {
            citiesList = mSessionMgr.getCities().getData();
            lstCities.add(S(msgSelectCity));
            for(City city : citiesList)
            {
                lstCities.add(city.getName());
            }
        }
        else
        {
            String[] cities = getResources().getStringArray(R.array.a);
            citiesList = new ArrayList<City>();
            lstCities.add(S(msgSelectCity));
            for (String city : cities ) {
                City mCity = new City();
                mCity.setName(city);
                citiesList.add(mCity);
                lstCities.add(city);
            }
        }

        // The request must exist before the views are bound, because the spinner listener writes
        // its city into it.
        mRequest = new DeviceRequest();
        setupToolbar();
        bindViews();
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.on);
        txtToolbarTitle = (TextView) findViewById(R.id.r7);
        setSupportActionBar(mToolbar);
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        // The built-in title is hidden so that only the custom title view below shows text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        txtToolbarTitle.setText(getResources().getString(R.string.m0));
    }

    // Returns the text for the given message id.
    private native String S(int message);
    public  void bindViews()
    {
        spCity = (Spinner)findViewById(R.id.me);
        // The adapter wraps lstCities, so spinner positions match that list, with the prompt at
        // position 0.
        ArrayAdapter spinneradapter = new ArrayAdapter<>(this, R.layout.b7, lstCities);
        spCity.setAdapter(spinneradapter);
        spCity.setOnItemSelectedListener(this);
        btn_sign_up = (Button) findViewById(R.id.bq);
        btn_sign_up.setOnClickListener(this);
        edtFirstName = (EditText) findViewById(R.id.ev);
        tilFirstName = (TextInputLayout) findViewById(R.id.o9);
        edtLastName = (EditText) findViewById(R.id.ex);
        tilLastName = (TextInputLayout) findViewById(R.id.o_);
        edtEmail = (EditText) findViewById(R.id.es);
        tilEmail = (TextInputLayout) findViewById(R.id.o8);
        edtPassword = (EditText) findViewById(R.id.ey);
        tilPassword = (TextInputLayout) findViewById(R.id.oa);
        edtConfirmPassword = (EditText) findViewById(R.id.eo);
        tilConfirmPassword =(TextInputLayout) findViewById(R.id.o6);
        rgGender=(RadioGroup) findViewById(R.id.kt);
        edtPhoneNo = (EditText) findViewById(R.id.ep);
        tilPhoneNo = (TextInputLayout) findViewById(R.id.o7);
        edtAddress1 = (EditText) findViewById(R.id.el);
        tilAddress1 = (TextInputLayout) findViewById(R.id.o4);
        edtAddress2 = (EditText) findViewById(R.id.em);
        tilAddress2 = (TextInputLayout) findViewById(R.id.o5);
        edtPincode = (EditText) findViewById(R.id.ez);
    }

    @Override
    public void onClick(View v) {
        // Validation runs before the progress indicator is shown, so a rejected form never shows
        // progress. The reply comes back through onSuccess or onError, and both of them hide the
        // indicator.
        if(v.getId() == R.id.bq)
        {
            if(validateForm()) {
                showProgress();
                ApiClient.getInstance(this).signUp(mRequest, this);
            }
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if(adapterView.getId() == R.id.me) {
            // Position 0 is the prompt and is ignored, so the request's city keeps its earlier
            // value, or stays null if none was chosen, and validateForm then rejects it. For
            // example, position 3 reads citiesList.get(2), the third city.
            if(i != 0) {
                City mCity = citiesList.get(i - 1);
                // The session records the choice as soon as it is made, before the form is
                // submitted.
                mSessionMgr.setSelectedCity(mCity);
                // A city whose code is "0" is sent by name; any other city is sent by its code.
                if(mCity.getCode().equals("0")) {
                    mRequest.setCity(mCity.getName());
                }
                else {

                    mRequest.setCity(mCity.getCode());
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Checks the fields top to bottom and stops at the first failure, so only that field shows an
     * error, while each field that passes has its old error cleared. Values are copied into
     * mRequest as they are read, so a failed call leaves the earlier fields set on the request. It
     * returns true only after every check passes and pincode, gender, platform and device id have
     * been filled in.
     */
    private boolean validateForm()
    {
        mRequest.setFname(edtFirstName.getText().toString());
        if(mRequest.getFname().isEmpty())
        {
            tilFirstName.setError(S(msgFirstNameRequired));
            return false;
        }
        else
            tilFirstName.setError(null);
        mRequest.setLname(edtLastName.getText().toString());
        if(mRequest.getLname().isEmpty())
        {
            tilLastName.setError(S(msgLastNameRequired));
            return false;
        }
        else
            tilLastName.setError(null);
        mRequest.setEmail(edtEmail.getText().toString());
        String email = mRequest.getEmail();
        if(email.isEmpty() || !mSessionMgr.isValidEmail(email))
        {
            tilEmail.setError(S(msgEmailInvalid));
            return false;
        }
        else
            tilEmail.setError(null);

        String password = edtPassword.getText().toString();
        mRequest.setPassword(password);
        String confirmPassword = edtConfirmPassword.getText().toString();
        // The minimum length is 8 characters: a 7-character password is rejected and an
        // 8-character one passes.
        if(password.isEmpty() || password.length() < 8)
        {
            tilPassword.setError(S(msgPasswordTooShort));
            return false;
        }

        // The two entries must match exactly, including letter case.
        if(confirmPassword.isEmpty() || !confirmPassword.equals(password)) {
            tilConfirmPassword.setError(S(msgPasswordMismatch));
            return false;
        }
        // Both password errors are cleared only here, after the length check and the match check
        // have both passed.
        tilPassword.setError(null);
        tilConfirmPassword.setError(null);

        String phoneNo = edtPhoneNo.getText().toString();
        mRequest.setContact(phoneNo);
        if(phoneNo.isEmpty() || !mSessionMgr.isValidPhone(phoneNo))
        {
            tilPhoneNo.setError(S(msgContactInvalid));
            return false;
        }
        else
            tilPhoneNo.setError(null);

        String address1, address2;

        address1= edtAddress1.getText().toString();
        mRequest.setAddress1(address1);
        if(mRequest.getAddress1().isEmpty())
        {
            tilAddress1.setError(S(msgAddress1Required));
            return false;
        }
        else
            tilAddress1.setError(null);

        address2 = edtAddress2.getText().toString();
        mRequest.setAddress2(address2);
        if(mRequest.getAddress2().isEmpty())
        {
            tilAddress2.setError(S(msgAddress2Required));
            return false;
        }
        else
            tilAddress2.setError(null);

        // City is not a text field. It stays null until a non-prompt spinner entry is picked, and
        // it has no input layout, so the error is shown as a toast.
        if(mRequest.getCity() == null) {
            Toast.makeText(this, S(msgCityRequired), Toast.LENGTH_SHORT).show();
            return false;
        }
        String gender;
        int selectedId = rgGender.getCheckedRadioButtonId();
        // Only the button with id kg gives the first gender text. Any other result, including no
        // button checked, gives the second.
        if (selectedId == R.id.kg)
            gender = S(msgGenderChecked);
        else
            gender = S(msgGenderUnchecked);
        // Pincode is not checked, so an empty value is accepted as it is.
        mRequest.setPincode(edtPincode.getText().toString());
        mRequest.setGender(gender);
        mRequest.setPlatform(App.S(App.PLATFORM_ID));
        mRequest.setDevice_id("test");
        return true;
    }


    @Override
    public void onSuccess(ApiResult response) {
        hideProgress();
       // A reply that is not a success does nothing beyond hiding the progress, so the user stays
       // on the form.
       if(response.isSuccess())
        {
            final UserProfile profile = new UserProfile();
            profile.setFname(response.data.fname);
            profile.setLname(response.data.lname);
            profile.setEmail(response.data.email);
            profile.setContact(response.data.contact);
            profile.setGender(response.data.gender);
            profile.setToken(response.data.token);
            profile.setCity(response.data.city);
            profile.setAddress1(response.data.address1);
            profile.setAddress2(response.data.address2);

            mSessionMgr.setUserProfile(profile);
            // The profile is stored and the logged-in flag set before the next screen starts.
            mSessionMgr.setLoggedIn(true);
            // A case-insensitive match with this fixed marker sends the user to passenger info. A
            // null or different source screen goes to home.
            if(sourceScreen != null && sourceScreen.equalsIgnoreCase("Cnajsdhj")) {
                Intent intent = new Intent(this, PassengerInfoActivity.class);
                startActivity(intent);
            }
            else {
                Intent intent = new Intent(this, HomeActivity.class);
                startActivity(intent);
            }
            // Finishing removes the form from the back stack, so Back from the next screen does
            // not return to it.
            finish();
        }
    }
    @Override
    public void onError(String message) {
        hideProgress();
        // The message passed in is not shown; the user always sees the same fixed error text from
        // App.S.
        Toast.makeText(this, App.S(App.ERROR_MESSAGE_ID), Toast.LENGTH_SHORT).show();
    }
}
