package com.app.bookingables;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.app.bookingables.app.SessionManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule public Harness harness = new Harness();

    /** The splash's endless animations keep a layout pass pending, which holds back Retrofit's
     * answers until a frame runs; with frames paused, waits move the clock one frame at a time. */
    private static final Duration FRAME = Duration.ofMillis(16);

    @Before
    public void holdFrames() {
        ShadowChoreographer.setPaused(true);
    }

    // App starts, the splash syncs the cities when due, then opens Home.
    @Test
    public void splashSyncsCitiesThenOpensHome() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        SessionManager session = SessionManager.getInstance();
        assertTrue(session.isCitySyncDue());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Harness.pumpUntil(FRAME, () -> session.getCities() != null);
        assertEquals("Pune", session.getCities().getData().get(0).getName());
        assertEquals(4, session.getCities().getData().size());
        assertFalse(session.isCitySyncDue());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Harness.next(splash, HomeActivity.class);
        assertTrue(splash.isFinishing());
    }

    // Rules: cities fetched just now, so no sync, and Home still opens after 3 s; the banners stop
    // with the splash.
    @Test
    public void splashSkipsSyncWhenNotDue() throws Exception {
        SessionManager session = SessionManager.getInstance();
        session.setCitiesFetchedAt(System.currentTimeMillis());
        App.getInstance().getBookingState().setRoutes(null);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        View banner = splash.findViewById(R.id.hz);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        Harness.pumpUntil(FRAME, () -> banner.getTranslationX() != 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Harness.next(splash, HomeActivity.class);
        controller.destroy();
        float stopped = banner.getTranslationX();
        for (int frame = 0; frame < 60; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        }
        assertEquals(stopped, banner.getTranslationX(), 0f);
        Harness.pumpUntil(FRAME, () -> App.getInstance().getBookingState().getRoutes() != null);
        assertNull(session.getCities());
    }
}
