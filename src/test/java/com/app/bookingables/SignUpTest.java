/*
 * Robolectric tests of SignUpActivity. Helpers open the form, type into fields by id, read the
 * city spinner's items, and submit with the bq button. The SessionManager singleton carries the
 * stored cities and the login state across the form, LoginActivity and the assertions.
 * BookingServer answers the registration and login requests, and one test stops it to check the
 * error path. Validation is checked by filling one more field before each submit and reading the
 * error of the next TextInputLayout.
 */
package com.app.bookingables;

import static com.app.bookingables.Harness.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;

import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.server.BookingServer;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest {

    @Rule public Harness harness = new Harness();

    private static SignUpActivity open() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // spinner adapter are ready.
        return Robolectric.buildActivity(SignUpActivity.class).setup().get();
    }

    private static void type(SignUpActivity form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    /**
     * String.valueOf reads each spinner item as text. Position 0 is the prompt marker, so city
     * indices in the tests start at 1.
     */
    private static List<String> cities(SignUpActivity form) {
        SpinnerAdapter adapter = ((Spinner) form.findViewById(R.id.me)).getAdapter();
        List<String> names = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            names.add(String.valueOf(adapter.getItem(i)));
        }
        return names;
    }

    /**
     * Fills every field with values that pass validation. With the stored cities, city 2 is
     * Nashik, whose code 422001 is asserted after registering.
     */
    private static void fill(SignUpActivity form, String email, int city) {
        type(form, R.id.ev, "Ravi");
        type(form, R.id.ex, "Kale");
        type(form, R.id.es, email);
        type(form, R.id.ey, "password1");
        type(form, R.id.eo, "password1");
        type(form, R.id.ep, "9123456780");
        type(form, R.id.el, "4 FC Road");
        type(form, R.id.em, "Deccan");
        ((Spinner) form.findViewById(R.id.me)).setSelection(city);
        // Idles the main looper so that the spinner's selection is delivered before the form is
        // submitted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * String.valueOf turns a missing error into "null", so the assertion fails instead of
     * throwing. A null loadingDialog shows that no request was started.
     */
    private static void expect(SignUpActivity form, int layout, String marker) {
        form.findViewById(R.id.bq).performClick();
        assertEquals(marker, String.valueOf(((TextInputLayout) form.findViewById(layout)).getError()));
        assertNull(form.loadingDialog);
    }

    /**
     * Parses two cities from JSON into a BaseResponse and stores them, so the spinner lists Pune
     * and Nashik after the prompt.
     */
    private static void storeCities() {
        SessionManager.getInstance().setCities(new Gson().fromJson(
                "{\"success\":true,\"data\":[{\"name\":\"Pune\",\"code\":\"411001\"},{\"name\":\"Nashik\",\"code\":\"422001\"}]}",
                BaseResponse.class));
    }

    // The city list is the stored cities, else the bundled array, the prompt first either way.
    @Test
    public void listsStoredCitiesElseBundled() {
        // With no cities stored, the expected list is the prompt marker followed by the bundled
        // string array.
        List<String> bundled = new ArrayList<>(Arrays.asList("SignUpActivity.111"));
        bundled.addAll(Arrays.asList(App.getInstance().getResources().getStringArray(R.array.a)));
        assertEquals(bundled, cities(open()));
        storeCities();
        assertEquals(Arrays.asList("SignUpActivity.111", "Pune", "Nashik"), cities(open()));
    }

    // A filled form registers through the server, logs in, opens Home; the new user can log in.
    @Test
    public void registersLogsInAndOpensHome() throws Exception {
        storeCities();
        SignUpActivity form = open();
        fill(form, "ravi@example.com", 2);
        form.findViewById(R.id.bq).performClick();
        // Waits until the form finishes, which follows the server's answer and the login.
        pumpUntil(form::isFinishing);
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isLoggedIn());
        assertEquals("ravi@example.com", session.getUser().getEmail());
        assertEquals("422001", session.getUser().getCity());
        Harness.next(form, HomeActivity.class);

        // Clears the session so that the login below has to succeed on its own with the
        // credentials just registered.
        session.setSession(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.es)).setText("ravi@example.com");
        ((EditText) login.findViewById(R.id.ey)).setText("password1");
        login.findViewById(R.id.bk).performClick();
        pumpUntil(login::isFinishing);
        assertTrue(session.isLoggedIn());
    }

    // Rules: each field is checked in order, the first failing one shows its error, nothing is sent.
    @Test
    public void checksFieldsInOrderSendingNothing() {
        SignUpActivity form = open();
        // An empty form fails on the first field's layout, o9. Each following step fills the field
        // that failed and expects the error on the next one.
        expect(form, R.id.o9, "SignUpActivity.100");
        type(form, R.id.ev, "Ravi");
        expect(form, R.id.o_, "SignUpActivity.101");
        type(form, R.id.ex, "Kale");
        // "ravi@" has nothing after the @, so the email layout o8 shows its error.
        type(form, R.id.es, "ravi@");
        expect(form, R.id.o8, "SignUpActivity.102");
        type(form, R.id.es, "ravi@example.com");
        // A 7-character password fails, while the 9-character "password1" used afterwards passes.
        type(form, R.id.ey, "passwor");
        expect(form, R.id.oa, "SignUpActivity.103");
        type(form, R.id.ey, "password1");
        type(form, R.id.eo, "password2");
        expect(form, R.id.o6, "SignUpActivity.104");
        type(form, R.id.eo, "password1");
        // A 5-digit phone fails and a 10-digit one passes.
        type(form, R.id.ep, "91234");
        expect(form, R.id.o7, "SignUpActivity.105");
        type(form, R.id.ep, "9123456780");
        expect(form, R.id.o4, "SignUpActivity.106");
        type(form, R.id.el, "4 FC Road");
        expect(form, R.id.o5, "SignUpActivity.107");
        type(form, R.id.em, "Deccan");
        // Every text field now passes, but the city spinner is still on the prompt, so the check
        // ends in a toast.
        form.findViewById(R.id.bq).performClick();
        assertEquals("SignUpActivity.108", ShadowToast.getTextOfLatestToast());
        assertNull(form.loadingDialog);
        assertNull(shadowOf(form).getNextStartedActivity());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    // Rules: an e-mail already registered, or the server down, keeps the user on the form, not logged in.
    @Test
    public void knownEmailStaysOnForm() throws Exception {
        SignUpActivity form = open();
        // The email is one the server already knows, so the request runs (loadingDialog is set)
        // but the form stays open and no one is logged in.
        fill(form, "asha@example.com", 1);
        form.findViewById(R.id.bq).performClick();
        pumpUntil(() -> !form.loadingDialog.isShowing());
        assertFalse(form.isFinishing());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertNull(shadowOf(form).getNextStartedActivity());

        // With the server stopped, the same form is refilled with a new email. The request fails
        // with the app's generic error toast.
        BookingServer.stop();
        fill(form, "ravi@example.com", 1);
        form.findViewById(R.id.bq).performClick();
        pumpUntil(() -> !form.loadingDialog.isShowing());
        assertEquals(App.S(App.ERROR_MESSAGE_ID), ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
    }
}
