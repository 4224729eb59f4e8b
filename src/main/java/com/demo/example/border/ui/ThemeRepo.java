/*
 * Keeps themes in a SQLite table named Themes through a ThemeDataBase helper and converts between
 * Theme objects and rows. Each construction passes the create-if-absent statement to the helper
 * and seeds nine starter themes while a preference flag is unset. Colours are stored as six-digit
 * hex text without '#', and are read back with fallbacks when a value does not parse. Every query
 * loads all rows, and byId and count scan that list. Static helpers build default themes and
 * colour arrays, format hex, read the screen width and give the category label the screens filter
 * and show on.
 */
package com.demo.example.border.ui;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;

import com.demo.example.border.database.ThemeDataBase;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.MySharePreferences;

import java.util.ArrayList;
import java.util.List;

/** All theme data access. A theme row is the Theme model itself (Id = PK). */
public final class ThemeRepo {

    /** One helper (one connection) per application, shared by every repository built on it. */
    private static ThemeDataBase shared;
    /**
     * Remembers which application context built the shared helper; a different context object,
     * compared by reference, causes a new helper to be built.
     */
    private static Context sharedContext;

    private final ThemeDataBase db;
    private final Context context;

    /**
     * The application context is kept so that neither the static helper nor this object holds an
     * activity. Screens build a new repository often, and each build repeats the table statement
     * and the seed check; after the first run the table exists and the flag is set.
     */
    public ThemeRepo(Context context) {
        this.context = context.getApplicationContext();
        if (shared == null || sharedContext != this.context) {
            shared = new ThemeDataBase(this.context, "ThemeDataBase", null, 1);
            sharedContext = this.context;
        }
        db = shared;
        db.queryData(CREATE);
        seedIfNeeded();
    }

    // ---------------------------------------------------------------- row I/O

    private ContentValues values(Theme t) {
        // Writes every Theme field to its column except Id, so insert lets AUTOINCREMENT assign
        // the key and update leaves it unchanged. It needs a colour array of at least six entries,
        // and the seventh entry is not stored.
        int[] c = t.getColor();
        ContentValues cv = new ContentValues();
        cv.put("title", t.getTitle());
        cv.put("speed", t.getSpeed());
        cv.put("size", t.getSize());
        cv.put("cornerTop", t.getCornerTop());
        cv.put("cornerBottom", t.getCornerBottom());
        // hex drops the alpha channel and substring removes the '#'. For example 0x803DE0FF is
        // stored as 3DE0FF.
        cv.put("color1", hex(c[0]).substring(1));
        cv.put("color2", hex(c[1]).substring(1));
        cv.put("color3", hex(c[2]).substring(1));
        cv.put("color4", hex(c[3]).substring(1));
        cv.put("color5", hex(c[4]).substring(1));
        cv.put("color6", hex(c[5]).substring(1));
        cv.put("shape", t.getShape());
        cv.put("checkBackground", t.getCheckBackground());
        // A null background becomes black, and any leading '#' is stripped to match the colour
        // columns; fromCursor adds it back.
        String bg = t.getColorBg() == null ? "#000000" : t.getColorBg();
        if (bg.startsWith("#")) bg = bg.substring(1);
        cv.put("colorBg", bg);
        cv.put("linkBg", t.getLinkBg() == null ? "" : t.getLinkBg());
        cv.put("notchTop", t.getNotchTop());
        cv.put("notchBottom", t.getNotchBottom());
        cv.put("notchHeight", t.getNotchHeight());
        cv.put("notchRadiusBottom", t.getNotchRadiusBottom());
        cv.put("notchRadiusTop", t.getNotchRadiusTop());
        // The boolean is stored as 1 or 0, and fromCursor treats only 1 as true.
        cv.put("notchCheck", t.isNotchCheck() ? 1 : 0);
        cv.put("holeX", t.getHoleX());
        cv.put("holeY", t.getHoleY());
        cv.put("holeRadiusX", t.getHoleRadiusX());
        cv.put("holeRadiusY", t.getHoleRadiusY());
        cv.put("holeCorner", t.getHoleCorner());
        cv.put("holeShape", t.getHoleShape());
        cv.put("infilityWidth", t.getInfilityWidth());
        cv.put("infilityHeight", t.getInfilityHeight());
        cv.put("infilityRadiusTop", t.getInfilityRadiusTop());
        cv.put("infilityRadiusBottom", t.getInfilityRadiusBottom());
        cv.put("infilityShape", t.getInfilityShape());
        return cv;
    }

    /**
     * Reads columns by position, so the indices must follow the column order in CREATE: 0 Id, 1
     * title, 2 to 5 speed, size and corners, 6 to 11 colours, 12 shape, 13 checkBackground, 14
     * colorBg, 15 linkBg, 16 to 21 notch values, 22 to 27 hole values and 28 to 32 infility
     * values.
     */
    private Theme fromCursor(Cursor c) {
        // The first colour is kept in d because it fills both slot 0 and the closing slot 6.
        int d = parse(c.getString(6), "3DE0FF");
        int[] colors = {d,
                parse(c.getString(7), "7A5CFF"),
                parse(c.getString(8), "FF5CA8"),
                parse(c.getString(9), "FFB547"),
                parse(c.getString(10), "B6FF4A"),
                parse(c.getString(11), "3DE0FF"), d};
        String bg = c.getString(14);
        return new Theme(
                c.getInt(0), c.getString(1),
                c.getInt(2), c.getInt(3), c.getInt(4), c.getInt(5),
                colors, c.getString(12), c.getInt(13),
                "#" + (bg == null || bg.isEmpty() ? "000000" : bg),
                c.getString(15),
                c.getInt(16), c.getInt(17), c.getInt(18), c.getInt(19), c.getInt(20),
                c.getInt(21) == 1,
                c.getInt(22), c.getInt(23), c.getInt(24), c.getInt(25), c.getInt(26),
                c.getString(27),
                c.getInt(28), c.getInt(29), c.getInt(30), c.getInt(31),
                c.getString(32));
    }

    /**
     * A null value becomes the text #null and a malformed one also fails to parse; the exception
     * is caught and the fallback colour is returned instead.
     */
    private static int parse(String hex, String fallback) {
        try {
            return Color.parseColor("#" + hex);
        } catch (Exception e) {
            return Color.parseColor("#" + fallback);
        }
    }

    // ---------------------------------------------------------------- queries

    public List<Theme> all() {
        // Any exception ends the read and returns the rows collected so far, possibly none. The
        // finally block still closes the cursor, and the null check covers getAllData failing
        // before it returns.
        List<Theme> list = new ArrayList<>();
        Cursor c = null;
        try {
            c = db.getAllData();
            while (c.moveToNext()) list.add(fromCursor(c));
        } catch (Exception ignored) {
        } finally {
            if (c != null) c.close();
        }
        return list;
    }

    public Theme byId(int id) {
        // A linear scan over every row; null means no theme has this id.
        for (Theme t : all()) if (t.getId() == id) return t;
        return null;
    }

    public int count() {
        return all().size();
    }

    /**
     * The Theme's own id is ignored. The result is the new row id that SQLiteDatabase.insert
     * returns, which is -1 when the insert fails.
     */
    public int insert(Theme t) {
        return (int) db.getWritableDatabase()
                .insert("Themes", null, values(t));
    }

    public void update(Theme t) {
        // Matches on the theme's id; if no row has that id, nothing changes.
        db.getWritableDatabase()
                .update("Themes", values(t), "Id = ?",
                        new String[]{String.valueOf(t.getId())});
    }

    public void delete(int id) {
        db.getWritableDatabase()
                .delete("Themes", "Id = ?", new String[]{String.valueOf(id)});
    }

    // ------------------------------------------------------------- categories

    /** Maps the existing shape strings onto the UI's category chips. */
    public static String category(Theme t) {
        // A null shape is treated as a line.
        String s = t.getShape() == null ? "line" : t.getShape();
        // Checked before the switch because any shape that starts with emoji counts as a sticker,
        // not just one exact string.
        if (s.startsWith("emoji")) return "Stickers";
        switch (s) {
            case "dot":    return "Dot";
            case "heart":  return "Heart";
            case "flower": return "Flower";
            case "square": return "Square";
            // Unknown shapes also fall into Line, so every theme lands in one of the grid's chip
            // categories.
            case "line":
            default:       return "Line";
        }
    }

    // ------------------------------------------------------------------ seeds

    private void seedIfNeeded() {
        // Only the flag decides whether seeding runs; rows already in the table are not checked.
        if (MySharePreferences.getBooleanValue(MySharePreferences.START_DATABASE, context)) {
            return;
        }
        // title, shape, c1..c6
        final String[][] seeds = {
                {"Neon Pulse", "line", "3DE0FF", "7A5CFF", "FF5CA8", "3DE0FF", "7A5CFF", "FF5CA8"},
                {"Rainbow Flow", "line", "FF4D4D", "FFB547", "F7FF4A", "4AFF8B", "3DA5FF", "B05CFF"},
                {"Ice Line", "line", "FFFFFF", "8EDCFF", "FFFFFF", "8EDCFF", "FFFFFF", "8EDCFF"},
                {"Lava", "line", "FF3D3D", "FF9A3D", "FF3D6E", "FF3D3D", "FF9A3D", "FF3D6E"},
                {"Aurora", "line", "4AFF8B", "3DE0FF", "B05CFF", "4AFF8B", "3DE0FF", "B05CFF"},
                {"Rose Dots", "dot", "FF1926", "FF1926", "FF1926", "FF28AF", "FF28AF", "FF28AF"},
                {"Candy Hearts", "heart", "EE0979", "FF6A00", "EE0979", "FF6A00", "EE0979", "FF6A00"},
                {"Spring Flower", "flower", "00FDFF", "00FDFF", "00FDFF", "B7F348", "00FDFF", "00FDFF"},
                {"Gold Squares", "square", "F9B642", "F9B642", "F9B642", "9C5C04", "F9B642", "F9B642"},
        };
        // Each seed starts from the default theme and overrides title, shape and colours. Line
        // themes get size 20 and the others 30. The flag is set only after all nine inserts.
        for (String[] s : seeds) {
            Theme t = newDefault(context);
            t.setTitle(s[0]);
            t.setShape(s[1]);
            t.setColor(colors(s[2], s[3], s[4], s[5], s[6], s[7]));
            t.setSize(s[1].equals("line") ? 20 : 30);
            insert(t);
        }
        MySharePreferences.putBoolean(MySharePreferences.START_DATABASE, true, context);
    }

    /** Default theme, with notch and hole values derived from the screen width. */
    public static Theme newDefault(Context context) {
        // Half the screen width, with radius 200 less than that but at least 40. A 1080-pixel
        // width gives cw 540 and radius 340; a 400-pixel width gives cw 200 and radius 40.
        int cw = screenWidth(context) / 2;
        int radius = Math.max(40, cw - 200);
        // Id 0 is a placeholder that insert ignores. Following the argument order fromCursor uses,
        // radius fills notchTop and notchBottom, and cw fills holeX.
        return new Theme(0, "My theme", 7, 20, 50, 50,
                colors("3DE0FF", "7A5CFF", "FF5CA8", "FFB547", "B6FF4A", "3DE0FF"),
                "line", 0, "#000000", "",
                radius, radius, 60, 30, 10,
                false, cw, 60, 30, 30, 20, "No",
                100, 50, 30, 30, "No");
    }

    /** Six ring colours plus the first one repeated to close the loop. */
    public static int[] colors(String... hexes) {
        // Requires at least six hex strings without '#', and any beyond six are ignored. Unlike
        // parse, there is no fallback, so a bad string makes parseColor throw.
        int[] out = new int[7];
        for (int i = 0; i < 6; i++) out[i] = Color.parseColor("#" + hexes[i]);
        out[6] = out[0];
        return out;
    }

    public static String hex(int argb) {
        // Masks off alpha and prints six upper-case digits, so 0xFF3DE0FF becomes #3DE0FF.
        return String.format("#%06X", 0xFFFFFF & argb);
    }

    public static int screenWidth(Context context) {
        // Pixel width from the current display metrics, so the result changes with orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The column order here is the one fromCursor's positional indices rely on.
     */
    private static final String CREATE = "CREATE TABLE IF NOT EXISTS Themes("
            + "Id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, speed INTEGER, size INTEGER,"
            + "cornerTop INTEGER, cornerBottom INTEGER, "
            + "color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, "
            + "shape TEXT, "
            + "checkBackground INTEGER, colorBg TEXT, linkBg TEXT, "
            + "notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, "
            + "notchRadiusBottom INTEGER, notchRadiusTop INTEGER, notchCheck INTEGER, "
            + "holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, "
            + "holeCorner INTEGER, holeShape TEXT, "
            + "infilityWidth INTEGER, infilityHeight INTEGER, "
            + "infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, "
            + "infilityShape TEXT)";
}
