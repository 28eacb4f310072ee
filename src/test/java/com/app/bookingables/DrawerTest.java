/*
 * Robolectric tests for the navigation drawer on a built AboutusActivity. The first test clicks
 * each entry and reads the intent that the activity's shadow recorded. It also closes the drawer
 * through animation frames that are run by hand. The second test puts a user into both
 * SessionManager and App, then checks that the logout entry appears and that one click empties
 * both stores again.
 */
package com.app.bookingables;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.app.bookingables.app.SessionManager;
import com.app.bookingables.model.UserProfile;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * setup() runs create, start, resume and visible, so the drawer views exist and can take
     * clicks as soon as this returns.
     */
    private static AboutusActivity open() {
        return Robolectric.buildActivity(AboutusActivity.class).setup().get();
    }

    // Each drawer entry opens its screen; Share starts the S action; Rate only closes the drawer.
    @Test
    public void drawerEntriesOpenTheirScreens() {
        AboutusActivity about = open();
        // Each row pairs a view id with the activity class it must start. Two ids lead to
        // HomeActivity, and one entry starts AboutusActivity again from itself.
        Object[][] table = {{R.id.qa, HomeActivity.class}, {R.id.q7, HomeActivity.class},
                {R.id.q8, CancelledTicketsActivity.class}, {R.id.qf, FeedbackActivity.class},
                {R.id.q_, FaqsActivity.class}, {R.id.qe, TermsConditionsActivity.class},
                {R.id.q6, AboutusActivity.class}, {R.id.q9, ContactusActivity.class},
                {R.id.ic, LoginActivity.class}};
        for (Object[] entry : table) {
            // getNextStartedActivity removes the intent from the shadow's queue, so each round
            // sees only what its own click started. A click that starts nothing yields null, and
            // the next line then throws.
            about.findViewById((Integer) entry[0]).performClick();
            Intent started = shadowOf(about).getNextStartedActivity();
            assertEquals(((Class<?>) entry[1]).getName(), started.getComponent().getClassName());
        }

        about.findViewById(R.id.qc).performClick();
        Intent share = shadowOf(about).getNextStartedActivity();
        assertEquals("AppBarActivity.101", share.getAction());
        // The extra is compared as an exact string, which ends with the application's package
        // name.
        assertEquals("AppBarActivity.100 com.app.bookingables", share.getStringExtra("AppBarActivity.102"));

        // The DrawerLayout is reached as the parent of view j2, not through an id of its own.
        DrawerLayout drawer = (DrawerLayout) about.findViewById(R.id.j2).getParent();
        // Opening without animation leaves the drawer fully open at once, so the close below
        // starts from a known position.
        drawer.openDrawer(Gravity.START, false);
        about.findViewById(R.id.qd).performClick();
        // 60 frames of 16 ms move the looper clock 960 ms in all. computeScroll is called by hand
        // each frame because nothing is drawn, and that call is what steps the drawer toward
        // closed.
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Null means the entry started no screen and only closed the drawer.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    // Rule: Logout shows only with a session and clears it everywhere.
    @Test
    public void logoutClearsTheSession() {
        // No user has been stored yet, so a freshly built screen hides the logout view.
        assertEquals(View.GONE, open().findViewById(R.id.qb).getVisibility());

        // The user goes into two places, SessionManager (saved user plus logged-in flag) and App's
        // session. The logout must clear both.
        SessionManager session = SessionManager.getInstance();
        UserProfile user = new UserProfile();
        user.setEmail("asha@example.com");
        session.saveUser(user);
        session.setLoggedIn(true);
        App.getInstance().setSession(user);
        // The screen is built only after both stores hold the user, so it starts in the logged-in
        // state.
        AboutusActivity about = open();
        View logout = about.findViewById(R.id.qb);
        assertEquals(View.VISIBLE, logout.getVisibility());
        about.titleText.setText("asha@example.com");

        logout.performClick();
        // One click clears the flag and both sessions, hides the view on this screen and resets
        // view rc to string iz. A screen built afterwards also starts with logout hidden.
        assertFalse(session.isLoggedIn());
        assertNull(session.getSession());
        assertNull(App.getInstance().getSession());
        assertEquals(View.GONE, logout.getVisibility());
        assertEquals(about.getString(R.string.iz), ((TextView) about.findViewById(R.id.rc)).getText().toString());
        assertEquals(View.GONE, open().findViewById(R.id.qb).getVisibility());
    }
}
