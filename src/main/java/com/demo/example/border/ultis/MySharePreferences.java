/*
 * Reads and writes the border settings as static calls on one private SharedPreferences file. It
 * holds two matching key sets. ThemeApplier writes the plain set for the overlay and the FINISH_
 * set for the live wallpaper, building each FINISH_ key as "FINISH_" plus the plain key. Reading
 * an unset key returns null, 0 or false, and callers use those defaults to mean "not set yet".
 * Writes use apply(), so a read right after a write in the same process already sees the new
 * value.
 */
package com.demo.example.border.ultis;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The border settings, in one preferences file. The plain keys are what the overlay draws, the
 * FINISH_ keys what the live wallpaper draws. A key never set reads as null, 0 or false.
 */
public class MySharePreferences {
    /**
     * Every accessor opens this one file, so all keys share one namespace.
     */
    private static final String FILE = "edge_border";

    /**
     * Screen size in pixels; 0 until ThemeApplier.ensureDefaults fills in the real display size.
     */
    public static final String WIDTH = "WIDTH";
    public static final String HEIGHT = "HEIGHT";
    public static final String START_DATABASE = "START_DATABASE";
    public static final String CHECKRUN = "CHECKRUN";
    /**
     * ThemeApplier sets this true when it starts or updates the overlay and false when it stops
     * it.
     */
    public static final String ControlWindowManager = "ControlWindowManager";

    /**
     * The plain keys, written by ThemeApplier.saveLive.
     */
    public static final String SPEED = "SPEED";
    public static final String SIZE = "SIZE";
    public static final String RADIUSTOP = "RADIUSTOP";
    public static final String RADIUSBOTTOM = "RADIUSBOTTOM";
    /**
     * Colours are stored as strings from ThemeRepo.hex, not as ints.
     */
    public static final String COLOR1 = "COLOR1";
    public static final String COLOR2 = "COLOR2";
    public static final String COLOR3 = "COLOR3";
    public static final String COLOR4 = "COLOR4";
    public static final String COLOR5 = "COLOR5";
    public static final String COLOR6 = "COLOR6";
    public static final String SHAPE = "SHAPE";
    public static final String BACKGROUND = "BACKGROUND";
    public static final String BACKGROUNDCOLOR = "BACKGROUNDCOLOR";
    public static final String BACKGROUNDLINK = "BACKGROUNDLINK";
    public static final String CHECKNOTCH = "CHECKNOTCH";
    public static final String NOTCHTOP = "NOTCHTOP";
    public static final String NOTCHBOTTOM = "NOTCHBOTTOM";
    public static final String NOTCHHEIGHT = "NOTCHHEIGHT";
    public static final String NOTCHRADIUSTOP = "NOTCHRADIUSTOP";
    public static final String NOTCHRADIUSBOTTOM = "NOTCHRADIUSBOTTOM";
    /**
     * Key spellings are used as they stand; changing one splits what is written from what is read.
     */
    public static final String HOLESHARP = "HOLESHARP";
    public static final String HOLEX = "HOLEX";
    public static final String HOLEY = "HOLEY";
    public static final String HOLERADIUS = "HOLERADIUS";
    public static final String HOLERADIUSY = "HOLERADIUSY";
    public static final String HOLECORNER = "HOLECORNER";
    public static final String INFILITYSHARP = "INFILITYSHARP";
    public static final String INFILITYWIDTH = "INFILITYWIDTH";
    public static final String INFILITYHEIGHT = "INFILITYHEIGHT";
    public static final String INFILITYRADIUS = "INFILITYRADIUS";
    public static final String INFILITYRADIUSB = "INFILITYRADIUSB";

    /**
     * Each value must equal "FINISH_" plus the matching plain key, because ThemeApplier.save
     * builds these keys by prefix.
     */
    public static final String FINISH_SPEED = "FINISH_SPEED";
    public static final String FINISH_SIZE = "FINISH_SIZE";
    public static final String FINISH_RADIUSTOP = "FINISH_RADIUSTOP";
    public static final String FINISH_RADIUSBOTTOM = "FINISH_RADIUSBOTTOM";
    public static final String FINISH_COLOR1 = "FINISH_COLOR1";
    public static final String FINISH_COLOR2 = "FINISH_COLOR2";
    public static final String FINISH_COLOR3 = "FINISH_COLOR3";
    public static final String FINISH_COLOR4 = "FINISH_COLOR4";
    public static final String FINISH_COLOR5 = "FINISH_COLOR5";
    public static final String FINISH_COLOR6 = "FINISH_COLOR6";
    public static final String FINISH_SHAPE = "FINISH_SHAPE";
    public static final String FINISH_BACKGROUND = "FINISH_BACKGROUND";
    public static final String FINISH_BACKGROUNDCOLOR = "FINISH_BACKGROUNDCOLOR";
    public static final String FINISH_BACKGROUNDLINK = "FINISH_BACKGROUNDLINK";
    public static final String FINISH_CHECKNOTCH = "FINISH_CHECKNOTCH";
    public static final String FINISH_NOTCHTOP = "FINISH_NOTCHTOP";
    public static final String FINISH_NOTCHBOTTOM = "FINISH_NOTCHBOTTOM";
    public static final String FINISH_NOTCHHEIGHT = "FINISH_NOTCHHEIGHT";
    public static final String FINISH_NOTCHRADIUSTOP = "FINISH_NOTCHRADIUSTOP";
    public static final String FINISH_NOTCHRADIUSBOTTOM = "FINISH_NOTCHRADIUSBOTTOM";
    public static final String FINISH_HOLESHARP = "FINISH_HOLESHARP";
    public static final String FINISH_HOLEX = "FINISH_HOLEX";
    public static final String FINISH_HOLEY = "FINISH_HOLEY";
    public static final String FINISH_HOLERADIUS = "FINISH_HOLERADIUS";
    public static final String FINISH_HOLERADIUSY = "FINISH_HOLERADIUSY";
    public static final String FINISH_HOLECORNER = "FINISH_HOLECORNER";
    public static final String FINISH_INFILITYSHARP = "FINISH_INFILITYSHARP";
    public static final String FINISH_INFILITYWIDTH = "FINISH_INFILITYWIDTH";
    public static final String FINISH_INFILITYHEIGHT = "FINISH_INFILITYHEIGHT";
    public static final String FINISH_INFILITYRADIUS = "FINISH_INFILITYRADIUS";
    public static final String FINISH_INFILITYRADIUSB = "FINISH_INFILITYRADIUSB";

    /**
     * The application context gives the same file for any Context passed in, and no activity is
     * held.
     */
    private static SharedPreferences sp(Context context) {
        return context.getApplicationContext().getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Returns 0 when the key is missing, and ensureDefaults treats that 0 as "unset". A key stored
     * with another type throws ClassCastException.
     */
    public static int getInt(String key, Context context) {
        return sp(context).getInt(key, 0);
    }

    /**
     * apply() updates memory at once and writes to disk in the background, with no result
     * reported.
     */
    public static void setInt(String key, int value, Context context) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Returns null for a missing key; ensureDefaults uses a null SHAPE or FINISH_SHAPE to mean no
     * theme has been saved.
     */
    public static String getString(String key, Context context) {
        return sp(context).getString(key, null);
    }

    /**
     * Unlike setInt and putBoolean, the context comes first here.
     */
    public static void setString(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /**
     * Returns false when the key is missing.
     */
    public static boolean getBooleanValue(String key, Context context) {
        return sp(context).getBoolean(key, false);
    }

    public static void putBoolean(String key, boolean value, Context context) {
        sp(context).edit().putBoolean(key, value).apply();
    }
}
