package com.app.bookingables;

import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Rule;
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

    @Rule
    public Harness harness = new Harness();

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.pumpUntil(Duration.ofMillis(500), () -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = Harness.next(splash, HomeActivity.class);
        Harness.pumpUntil(() -> App.getInstance().getBookingState().getRoutes() != null);
        System.out.println("Screen: " + home.getClass().getSimpleName());
        System.out.println("Routes: " + App.getInstance().getBookingState().getRoutes());
    }
}
