/*
 * Signs a user in with email and password, then sends them to the next screen. onCreate reads the
 * source extra, binds the form and builds one LoginRequest whose credentials are filled in by
 * validateInput. The login button validates the form, shows progress and passes that request to
 * ApiClient, which reports back through onSuccess or onError on this activity. A successful reply
 * with data is copied into a UserProfile and saved through SessionManager. The user then goes to
 * PassengerInfoActivity when source carries the marker that screen sends, and to HomeActivity
 * otherwise.
 */
package com.app.bookingables;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bookingables.app.ApiClient;
import com.app.bookingables.app.BaseActivity;
import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.ApiResult;
import com.app.bookingables.model.LoginRequest;
import com.app.bookingables.model.UserProfile;

public class LoginActivity extends BaseActivity implements View.OnClickListener, ApiClient.BookingCallback {

    private TextInputLayout emailLayout, passwordLayout;
    private EditText emailInput;
    private EditText passwordInput;
    private Button loginButton;
    private Button signUpButton;
    private Toolbar toolbar;

    private SessionManager session;
    private LoginRequest loginRequest;

    private TextView titleText;
    /**
     * Holds the extra read in onCreate, or null when the launching intent has none; it is compared
     * case-insensitively with the marker both before sign-up and after a successful login.
     */
    String source;

    /**
     * Ids passed to S for the error text shown under the email and password fields.
     */
    int errEmailRequired = 301;
    int errPasswordRequired = 302;




    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.aa);

        session = SessionManager.getInstance();

        Intent intent = getIntent();
        source =intent.getStringExtra(App.S(App.sourceKeyId));
        emailInput = (EditText) findViewById(R.id.es);
        passwordInput = (EditText) findViewById(R.id.ey);

        emailLayout = (TextInputLayout) findViewById(R.id.o8);
        passwordLayout = (TextInputLayout) findViewById(R.id.oa);

        // One request object lives for the whole activity, and validateInput overwrites its email
        // and password, so a retry sends the latest values.
        loginRequest = new LoginRequest();
        // LoginCredentials is an inner class, so it has to be created through the enclosing
        // loginRequest instance.
        loginRequest.request = loginRequest.new LoginCredentials();
        loginRequest.request.device_id = "test";

        setupToolbar();
        setupButtons();
    }

    private void setupToolbar() {

        toolbar = (Toolbar) findViewById(R.id.ol);
        titleText = (TextView) findViewById(R.id.r7);

        setSupportActionBar(toolbar);
        assert getSupportActionBar() != null;

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.fg);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        titleText.setText(getResources().getString(R.string.iz));
    }

    public void setupButtons() {

        signUpButton = (Button) findViewById(R.id.bq);
        loginButton = (Button) findViewById(R.id.bk);

        loginButton.setOnClickListener(this);
        signUpButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.bk:
                // The request is sent only after validateInput has copied both fields into
                // loginRequest; showProgress is matched by hideProgress in both onSuccess and
                // onError.
                if (validateInput()) {
                    showProgress();
                    ApiClient.getInstance(this).login(loginRequest, this);
                }
                break;


            case R.id.bq:
                // When sign-up is disabled, only a toast appears and the screen stays open. When
                // it is enabled, the marker is forwarded to SignUpActivity so that flow keeps the
                // same origin, and finish removes this screen from the back stack.
                if(session.isSignUpEnabled()){
                    Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                    if(source != null && source.equalsIgnoreCase("Cnajsdhj")){
                        intent.putExtra(App.S(App.sourceKeyId) ,"Cnajsdhj");
                    }
                    startActivity(intent);
                    finish();
                } else {
                    Toast.makeText(this, App.S(App.signUpMessageId), Toast.LENGTH_LONG).show();
                }

                break;
        }
    }

    /**
     * Checks the email, then the password, and stops at the first failure. A field's value goes
     * into loginRequest only after it passes. Example: a valid email with an empty password clears
     * the email error and stores the email, then shows the password error and returns false, so no
     * request is sent.
     */
    private boolean validateInput() {

        String email = emailInput.getText().toString();

        if (TextUtils.isEmpty(email) || !session.isValidEmail(email)) {

            emailLayout.setError(S(errEmailRequired));
            return false;

        } else {
            emailLayout.setError(null);
            loginRequest.request.email = email;
        }

        String password = passwordInput.getText().toString();
        if (TextUtils.isEmpty(password)) {

            passwordLayout.setError(S(errPasswordRequired));
            return false;

        } else {

            loginRequest.request.password = password;
            passwordLayout.setError(null);
        }

        return true;
    }

    @Override
    public void onSuccess(ApiResult result) {

        hideProgress();

        // There are three outcomes: success with data saves the user and moves on; success without
        // data shows the generic failure toast; any other reply shows the server's message.
        if (result.isSuccess()) {

            if (result.data != null) {

                UserProfile profile = new UserProfile();
                profile.setFname(result.data.fname);
                profile.setLname(result.data.lname);
                profile.setEmail(result.data.email);
                profile.setContact(result.data.contact);
                profile.setGender(result.data.gender);
                profile.setToken(result.data.token);
                profile.setCity(result.data.city);
                profile.setAddress1(result.data.address1);
                profile.setAddress2(result.data.address2);

                // The profile and the logged-in flag are both set before navigating, because
                // PassengerInfoActivity checks isLoggedIn and then reads getUser to prefill its
                // form.
                session.saveUser(profile);
                session.setLoggedIn(true);

                if(source != null && source.equalsIgnoreCase("Cnajsdhj")){

                    Intent intent = new Intent(LoginActivity.this,PassengerInfoActivity.class);
                    startActivity(intent);
                } else {

                    Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivity(intent);
                }
                // Finishing here means Back from the next screen does not return to the login
                // form.
                finish();

            } else {
                Toast.makeText(this, App.S(App.failureMessageKey), Toast.LENGTH_SHORT).show();
            }

        } else {
            Toast.makeText(this, result.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onError(String message) {

        hideProgress();

        // The message passed in is not shown; the user always sees the generic failure text.
        Toast.makeText(this, App.S(App.failureMessageKey), Toast.LENGTH_SHORT).show();
    }

    private native String S(int id);

    static {
        // The static initializer loads the native library when the class is first used, so it is
        // in place before any S call in onCreate.
        System.loadLibrary("app");
    }
}
