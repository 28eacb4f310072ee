package com.app.bookingables.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Patterns;

import com.app.bookingables.App;
import com.app.bookingables.model.BaseResponse;
import com.app.bookingables.model.City;
import com.app.bookingables.model.UserProfile;
import com.google.gson.Gson;

import org.joda.time.DateTime;

import java.util.UUID;

/**
 * Keeps what outlasts the process (profile, login flag, cities, device id, switches) in one
 * SharedPreferences file, objects as Gson JSON, and holds the small checks and formats screens
 * share.
 */
public class SessionManager {

    /** The booking server, from the BOOKINGABLES_SERVER environment variable. No trailing slash. */
    public static final String BASE_URL = System.getenv("BOOKINGABLES_SERVER") != null
            ? System.getenv("BOOKINGABLES_SERVER") : "http://127.0.0.1:8080";

    private static final String PREFS = "session";
    private static final String KEY_PROFILE = "profile";
    private static final String KEY_LOGGED_IN = "loggedIn";
    private static final String KEY_CITIES = "cities";
    private static final String KEY_CITIES_FETCHED_AT = "citiesFetchedAt";
    private static final String KEY_IMEI = "imei";
    private static final String KEY_SELECTED_CITY = "selectedCity";
    private static final String KEY_CITY_SYNC_ENABLED = "citySyncEnabled";
    private static final String KEY_SIGN_UP_ENABLED = "signUpEnabled";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    private static SessionManager instance;
    private final Gson gson = new Gson();

    private SessionManager() {
    }

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    // Looked up on each call rather than kept, so it always belongs to the current App.
    private SharedPreferences prefs() {
        return App.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // The one stored profile behind saveUser, setUserProfile and setSession. Null logs out.
    private void storeProfile(UserProfile profile) {
        if (profile == null) {
            prefs().edit().remove(KEY_PROFILE).remove(KEY_LOGGED_IN).apply();
        } else {
            prefs().edit().putString(KEY_PROFILE, gson.toJson(profile)).apply();
        }
    }

    private UserProfile readProfile() {
        String json = prefs().getString(KEY_PROFILE, null);
        return json == null ? null : gson.fromJson(json, UserProfile.class);
    }

    public void saveUser(UserProfile profile) {
        storeProfile(profile);
    }

    public void setUserProfile(UserProfile profile) {
        storeProfile(profile);
    }

    public void setSession(UserProfile profile) {
        storeProfile(profile);
    }

    public UserProfile getUser() {
        return readProfile();
    }

    public UserProfile getUserProfile() {
        return readProfile();
    }

    public UserProfile getSession() {
        return readProfile();
    }

    public boolean hasUserProfile() {
        return prefs().contains(KEY_PROFILE);
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    public boolean isLoggedIn() {
        return prefs().getBoolean(KEY_LOGGED_IN, false);
    }

    public void setCities(BaseResponse cities) {
        prefs().edit().putString(KEY_CITIES, gson.toJson(cities)).apply();
    }

    /** Null until cities have been stored. */
    public BaseResponse getCities() {
        String json = prefs().getString(KEY_CITIES, null);
        return json == null ? null : gson.fromJson(json, BaseResponse.class);
    }

    public void setCitiesFetchedAt(long millis) {
        prefs().edit().putLong(KEY_CITIES_FETCHED_AT, millis).apply();
    }

    public boolean isCitySyncEnabled() {
        return prefs().getBoolean(KEY_CITY_SYNC_ENABLED, true);
    }

    /** True when cities were never fetched or were fetched more than a day ago. */
    public boolean isCitySyncDue() {
        long fetchedAt = prefs().getLong(KEY_CITIES_FETCHED_AT, 0);
        return fetchedAt == 0 || System.currentTimeMillis() - fetchedAt > DAY_MILLIS;
    }

    public boolean isSignUpEnabled() {
        return prefs().getBoolean(KEY_SIGN_UP_ENABLED, true);
    }

    public boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    public boolean isValidPhone(String phone) {
        return phone.matches("[0-9]{10}");
    }

    public String formatRoute(String from, String to) {
        return "<b>" + from + "</b> &#8594; <b>" + to + "</b>";
    }

    /** Marks the current step's label. */
    public String formatLabel(String text) {
        return "<b>" + text + "</b>";
    }

    public String formatFare(int amount) {
        return "Rs. " + amount;
    }

    public String formatPrice(int amount) {
        return formatFare(amount);
    }

    public long formatDate(DateTime date) {
        return date.getMillis();
    }

    public long getCurrentDate() {
        return System.currentTimeMillis();
    }

    /** A random id made on first use and kept, sent as the device's imei. */
    public String getImei() {
        String imei = prefs().getString(KEY_IMEI, null);
        if (imei == null) {
            imei = UUID.randomUUID().toString();
            prefs().edit().putString(KEY_IMEI, imei).apply();
        }
        return imei;
    }

    public void setSelectedCity(City city) {
        prefs().edit().putString(KEY_SELECTED_CITY, gson.toJson(city)).apply();
    }
}
