package com.app.bookingables;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.app.bookingables.server.BookingServer;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start command (README): starts the booking server stand-in, runs the app from its launcher
 * until Home shows the route names, prints them, then stops the server.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        BookingServer.start();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            Intent next = null;
            for (long end = System.currentTimeMillis() + 30000; next == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(5);
                next = shadowOf(splash).getNextStartedActivity();
            }
            assertNotNull("the splash opened no screen", next);
            HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
            ArrayList<String> routes = null;
            for (long end = System.currentTimeMillis() + 10000; routes == null && System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(5);
                routes = App.getInstance().getBookingState().getRoutes();
            }
            System.out.println("Screen: " + next.getComponent().getShortClassName());
            System.out.println("Routes: " + routes);
            assertNotNull("no route names arrived", routes);
        } finally {
            BookingServer.stop();
        }
    }
}
