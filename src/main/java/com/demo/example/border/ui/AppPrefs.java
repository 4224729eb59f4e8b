/*
 * Reads and writes the app's sign-in, subscription, trial-start, display-mode and applied-theme
 * values in one private SharedPreferences file. Every accessor opens the file through sp(), and
 * each setter commits with apply(), which updates the in-memory values at once and writes to disk
 * in the background. Login, logout and subscription are independent: logging out leaves the
 * subscription flag and trial start untouched.
 */
package com.demo.example.border.ui;

import android.content.Context;
import android.content.SharedPreferences;

/** Login/subscription flags + current overlay mode (overlay vs wallpaper). */
public final class AppPrefs {

    private static final String FILE = "edge_app";
    private static final String K_LOGGED_IN = "logged_in";
    private static final String K_SUBSCRIBED = "subscribed";
    private static final String K_PHONE = "phone";
    private static final String K_MODE = "mode";
    private static final String K_TRIAL_START = "trial_start";
    private static final String K_THEME_ID = "applied_theme_id";

    public static final String MODE_OVERLAY = "overlay";
    public static final String MODE_WALLPAPER = "wallpaper";

    private AppPrefs() {
    }

    /**
     * Going through the application context means every caller, whatever Context it passes, opens
     * the same file.
     */
    private static SharedPreferences sp(Context c) {
        return c.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static boolean isLoggedIn(Context c) {
        return sp(c).getBoolean(K_LOGGED_IN, false);
    }

    public static boolean isSubscribed(Context c) {
        return sp(c).getBoolean(K_SUBSCRIBED, false);
    }

    public static String phone(Context c) {
        // An empty string is returned when no phone was stored or after logout removed it.
        return sp(c).getString(K_PHONE, "");
    }

    // Marks the user as signed in and stores their phone number.
    public static void login(Context c, String phone) {
        sp(c).edit().putBoolean(K_LOGGED_IN, true).putString(K_PHONE, phone).apply();
    }

    public static void setSubscribed(Context c, boolean subscribed) {
        SharedPreferences.Editor e = sp(c).edit().putBoolean(K_SUBSCRIBED, subscribed);
        // Start the trial clock the first time the user subscribes.
        if (subscribed && !sp(c).contains(K_TRIAL_START)) {
            e.putLong(K_TRIAL_START, System.currentTimeMillis());
        }
        e.apply();
    }

    public static void logout(Context c) {
        sp(c).edit().putBoolean(K_LOGGED_IN, false).remove(K_PHONE).apply();
    }

    public static String mode(Context c) {
        // Overlay is the default until setMode stores something else.
        return sp(c).getString(K_MODE, MODE_OVERLAY);
    }

    public static void setMode(Context c, String mode) {
        // Any string is stored as given, with no check against the two MODE constants.
        sp(c).edit().putString(K_MODE, mode).apply();
    }

    /** Id of the applied theme. -1 = none. */
    public static int appliedThemeId(Context c) {
        return sp(c).getInt(K_THEME_ID, -1);
    }

    public static void setAppliedThemeId(Context c, int id) {
        sp(c).edit().putInt(K_THEME_ID, id).apply();
    }
}
