/*
 * Robolectric tests of LoginActivity against the server that Harness starts and stops around each
 * test. open() builds the screen, with or without a source marker extra. logIn() types the two
 * fields and clicks the button. The tests then pump the main looper, where Retrofit's callback
 * runs, until the screen finishes or a toast appears. The tests cover a good login, a login that
 * returns to passenger details, the sign-up entry with its preference switch, field checks, a
 * wrong password and a stopped server.
 */
package com.app.bookingables;

import static com.app.bookingables.Harness.pumpUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;

import com.app.bookingables.app.SessionManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule public Harness harness = new Harness();

    /**
     * A null source adds no extra at all, so the screen takes its default path after login.
     */
    private static LoginActivity open(String source) {
        Intent intent = new Intent(App.getInstance(), LoginActivity.class);
        if (source != null) {
            intent.putExtra(App.S(App.sourceKeyId), source);
        }
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    /**
     * Sets both fields afresh on each call, so one screen can be reused for several attempts in a
     * row.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.es)).setText(email);
        ((EditText) login.findViewById(R.id.ey)).setText(password);
        login.findViewById(R.id.bk).performClick();
    }

    /**
     * Returns the layout's error as a String, or null when no error is set, so a test can check
     * that an earlier error was cleared.
     */
    private static String error(LoginActivity login, int layout) {
        CharSequence error = ((TextInputLayout) login.findViewById(layout)).getError();
        return error == null ? null : error.toString();
    }

    // The known user logs in through the server, the profile is stored and Home opens.
    @Test
    public void logsInAndOpensHome() throws Exception {
        LoginActivity login = open(null);
        logIn(login, "asha@example.com", "secret123");
        // isFinishing turns true only once the screen calls finish, so the loop ends after the
        // login callback has run. Only then is the session read.
        pumpUntil(login::isFinishing);
        assertTrue(SessionManager.getInstance().isLoggedIn());
        assertEquals("asha@example.com", SessionManager.getInstance().getUser().getEmail());
        // next() itself asserts that Home was the started screen; the built activity it returns is
        // not needed here.
        Harness.next(login, HomeActivity.class);
    }

    // Opened from passenger details (source marker), login goes back there.
    @Test
    public void withSourceMarkerReturnsToPassengerInfo() throws Exception {
        // The same credentials with the marker lead to PassengerInfoActivity instead of Home.
        LoginActivity login = open("Cnajsdhj");
        logIn(login, "asha@example.com", "secret123");
        pumpUntil(login::isFinishing);
        assertEquals(PassengerInfoActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    // Sign up opens the form (passing the marker on) when enabled, else a toast.
    @Test
    public void signUpOpensFormOrToastsWhenDisabled() {
        LoginActivity login = open("Cnajsdhj");
        login.findViewById(R.id.bq).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(SignUpActivity.class.getName(), intent.getComponent().getClassName());
        // The marker is passed on to SignUpActivity unchanged, under the same key.
        assertEquals("Cnajsdhj", intent.getStringExtra(App.S(App.sourceKeyId)));

        // commit() writes at once, so the screen built next reads false. The file name "session"
        // and the key "signUpEnabled" must match what the screen reads.
        App.getInstance().getSharedPreferences("session", Context.MODE_PRIVATE).edit()
                .putBoolean("signUpEnabled", false).commit();
        LoginActivity disabled = open(null);
        disabled.findViewById(R.id.bq).performClick();
        assertEquals("App.113", ShadowToast.getTextOfLatestToast());
        // The toast alone is the response, and no screen is started.
        assertNull(shadowOf(disabled).getNextStartedActivity());
    }

    // Rules: empty or bad e-mail, then empty password, each stops before anything is sent.
    @Test
    public void fieldChecksSendNothing() {
        LoginActivity login = open(null);
        // Empty e-mail and malformed e-mail both set the error on o8. With a valid e-mail, the o8
        // error goes back to null and the password error shows on oa. This proves the e-mail check
        // runs first and clears its own error when it passes.
        logIn(login, "", "secret123");
        assertEquals("LoginActivity.301", error(login, R.id.o8));
        logIn(login, "asha@", "secret123");
        assertEquals("LoginActivity.301", error(login, R.id.o8));
        logIn(login, "asha@example.com", "");
        assertNull(error(login, R.id.o8));
        assertEquals("LoginActivity.302", error(login, R.id.oa));
        // A null loadingDialog means the progress was never created, which fits with no screen
        // started and no login stored.
        assertNull(login.loadingDialog);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }

    // Rules: a wrong password shows the server's message and logs nobody in; with the server
    // down the generic message shows and the progress closes.
    @Test
    public void wrongPasswordOrServerDownLogsNobodyIn() throws Exception {
        LoginActivity login = open(null);
        logIn(login, "asha@example.com", "wrong-one");
        // Waits for any toast, then checks that it carries the server's message.
        pumpUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Wrong e-mail or password.", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().isLoggedIn());
        assertFalse(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedActivity());

        // With the server stopped, the next request fails to connect, so the failure path runs
        // instead of a response.
        com.app.bookingables.server.BookingServer.stop();
        logIn(login, "asha@example.com", "secret123");
        // loadingDialog exists from the first attempt, so the wait ends once the failure path has
        // dismissed it.
        pumpUntil(() -> !login.loadingDialog.isShowing());
        assertEquals("App.102", ShadowToast.getTextOfLatestToast());
        assertFalse(SessionManager.getInstance().isLoggedIn());
    }
}
