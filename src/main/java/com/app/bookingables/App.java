/*
 * Sugar ORM application that keeps a static reference to itself and app-wide state: one
 * BookingDetails shared by the booking screens, the in-memory user session and the environment.
 * onCreate must run before getInstance or getEnvironment return anything useful. It also starts
 * the Sugar context, which onTerminate ends. The static initializer loads the native "app" library
 * behind S.
 */
package com.app.bookingables;

import com.app.bookingables.app.AppEnvironment;
import com.app.bookingables.model.BookingDetails;
import com.app.bookingables.model.UserProfile;
import com.orm.SugarApp;
import com.orm.SugarContext;

public class App extends SugarApp {
    /**
     * Static object - reference to the current instance of Application singleton.
     */
    private static App instance;

    /**
     * The booking state object, that used to track the state of booking journey.
     */
    private static BookingDetails bookingState;

    private UserProfile session;

    static {
        // S cannot be called until this load succeeds; it runs once, when the class initializes.
        System.loadLibrary("app");
    }

    /**
     * Implemented in the native library loaded above.
     */
    public native static String S(int val);

    public static App getInstance(){
        return instance;
    }

    /**
     * Instance method over static state, so every caller shares one booking object.
     */
    public BookingDetails getBookingState(){
        return bookingState;
    }

    AppEnvironment environment;

    public static int requestCode99 = 99;
    public static int requestCode100 = 100;
    public static int requestCode101 = 101;
    public static int failureMessageKey = 102;
    public static int requestCode103 = 103;
    public static int requestCode104 = 104;
    public static int requestCode105 = 105;
    public static int dialogButtonKey = 106;
    public static int paymentServerKey = 107;
    public static int apiPathKey = 108;
    public static int clientBaseUrlKey = 109;
    public static int apiServerKey = 110;
    public static int signUpUrlKey = 111;
    public static int seatLayoutServiceKey = 201;
    public static int busListServiceKey = 202;
    public static int routesServiceKey = 203;
    public static int citiesServiceKey = 204;
    public static int headerNameKey = 251;
    public static int headerValueKey = 252;
    public static int sourceKeyId = 112;
    public static int signUpMessageId = 113;
    public static int PLATFORM_ID = 114;
    public static int ERROR_MESSAGE_ID = 115;
    public static int positiveButtonKey = 116;
    public static int negativeButtonKey = 117;

    public static String appLabel = "Necheskud";

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;



        // The null check keeps an existing booking state if the static field survives and onCreate
        // runs again.
        if(bookingState == null) {
            bookingState = new BookingDetails();
        }

        // The environment is set to SANDBOX on every start.
        environment = AppEnvironment.SANDBOX;

        SugarContext.init(this);

    }

    public AppEnvironment getEnvironment(){
        return environment;
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        SugarContext.terminate();

    }

    /**
     * Held only in memory here; logout in AppBarActivity clears this together with the
     * SessionManager copy.
     */
    public UserProfile getSession() {
        return session;
    }
    public void setSession(UserProfile s) {
        session = s;
    }

}
