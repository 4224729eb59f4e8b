/*
 * Shows the border themes stored in a local SQLite table as a two-column grid, seeds five sample
 * rows on first run, and applies a tapped theme by copying its fields into shared preferences. The
 * view is built in onCreateView; init then wires the grid and adapter, and eventClick wires the
 * switch. Every onResume syncs the switch with the current wallpaper and service state and, after
 * a 300 ms delay, reloads the rows on a background task. When loading finishes, checkThemeUsing
 * compares the stored overlay colors and shape with each row to mark the theme in use. A tap goes
 * by broadcast to the running overlay service, or otherwise to this app's live wallpaper, opening
 * the system picker when that wallpaper is not yet set.
 */
package com.demo.example.border.fragments;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.R;
import com.demo.example.border.adapter.ThemeAdapter;
import com.demo.example.border.database.ThemeDataBase;
import com.demo.example.border.lisener.LisenerGetPostion;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.LiveWallpaperHelper;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class ThemeFragment extends Fragment {
    public RecyclerView rclTheme;
    public Switch swEnableWallpaper;
    /**
     * True while this app's live wallpaper is not the active one, as set by checkSetupCreate and
     * turnOffWallpaper; while it is false, turning the switch on shows no toast.
     */
    public boolean checkSwichWallpaper = true;
    /**
     * Uses the looper of the thread that constructs the fragment; the delayed load posted in
     * onResume runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * Grid index of the theme whose colors and shape match the stored overlay settings, or -1 when
     * none does; compareTheme returns it unchanged on a mismatch, so a match found earlier
     * survives.
     */
    private int id = -1;
    public ThemeDataBase themeDataBase;
    /**
     * Holds the loaded rows as Theme objects. onPostExecute replaces the list object, and the tap
     * listener reads this field at tap time, so it indexes the list the adapter was last given.
     */
    public List<Object> themeArrayList;
    public ThemeAdapter themeAdapter;
    /**
     * Screen width in pixels, read in init before seeding so insertDataBase can center the notch
     * and hole.
     */
    private int width = 0;
    /**
     * A new dialog is created on each onResume and dismissed when that load finishes.
     */
    public ProgressDialog progressDialog;

    public ThemeFragment() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // init needs rclTheme, which onCreateView has already found. createDatabase inside init
        // must also run before the first load in onResume, because the load queries themeDataBase.
        init();
        eventClick();
    }


    private void eventClick() {
        // CompoundButton.performClick toggles the state before calling this listener. A tap on an
        // off switch therefore first fires onCheckedChanged with true, which may show the toast,
        // and is then reset below.
        swEnableWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click always ends in the off state: the switch is unchecked, this app's
                // wallpaper is cleared and the overlay service is stopped. Turning a theme on
                // happens through the list, not this switch.
                swEnableWallpaper.setChecked(false);
                turnOffWallpaper();
                checkSwichWallpaper = true;
                if (isMyServiceRunning(MyWallpaperWindowMService.class)) {

                    // Reached only while the overlay service runs. The intent carries a stop
                    // action, and the ControlWindowManager flag is cleared after stopService so
                    // the stored flag matches the stopped service.
                    Intent i = new Intent(getContext(), MyWallpaperWindowMService.class);
                    i.setAction("test.action.stop");
                    // requireNonNull throws right away if the fragment has been detached and has
                    // no context.
                    Objects.requireNonNull(getContext()).stopService(i);
                    MySharePreferences.putBoolean(MySharePreferences.ControlWindowManager, false, getContext());
                }
            }
        });

        swEnableWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // This also fires when checkSetupCreate checks the switch in code because a theme
                // is in use; the toast is only for a switch-on while none is.
                if (b && checkSwichWallpaper && !isMyServiceRunning(MyWallpaperWindowMService.class)) {
                    Toast toast = Toast.makeText(getContext(), "No Theme Selected", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }

    private void init() {
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // getActivity() is expected to be non-null here, since init runs from onViewCreated while
        // the fragment is attached.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        width = displayMetrics.widthPixels;

        // Starts empty; the adapter is built on this list and shows nothing until onPostExecute
        // hands over the loaded rows.
        themeArrayList = new ArrayList<>();

        // Runs before any load, so the table exists and has been seeded by the time the first
        // GetDataFromDataBase query runs.
        createDatabase();

        // Two spans per row; the lookup below decides how many of them each item takes.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2);
        int w = gridLayoutManager.getWidth();
        int h = gridLayoutManager.getHeight();


        /*set gridlayout span*/
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // View type 0 takes one span, so two such items share a row; type 1 takes both
                // spans and fills the row; any other type gets -1. The lookup is only called
                // during layout, after themeAdapter has been assigned below and set on rclTheme.
                switch (themeAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        // The callback passes a grid position. The cast assumes the entry at that position is a
        // Theme, which holds because doInBackground adds only Theme objects.
        themeAdapter = new ThemeAdapter(themeArrayList, getContext(), w, h, new LisenerGetPostion() {
            @Override
            public void getPosition(int position) {
                useTheme((Theme) themeArrayList.get(position), position);

            }
        });

        rclTheme.setLayoutManager(gridLayoutManager);
        rclTheme.setAdapter(themeAdapter);

    }

    //    for border overlay
    private void applyBorderOverlay(Theme theme) {
        // Writes every drawing parameter of the theme under the overlay key set. checkThemeUsing
        // later reads COLOR1 to COLOR6 and SHAPE back from these keys to find the theme in use.
        MySharePreferences.setInt(MySharePreferences.SIZE, theme.getSize(), getContext());
        MySharePreferences.setInt(MySharePreferences.RADIUSTOP, theme.getCornerTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.RADIUSBOTTOM, theme.getCornerBottom(), getContext());

        /*--Notch--*/
        MySharePreferences.setInt(MySharePreferences.NOTCHTOP, theme.getNotchTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSTOP, theme.getNotchRadiusTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom(), getContext());
        MySharePreferences.setInt(MySharePreferences.NOTCHBOTTOM, theme.getNotchBottom(), getContext());
        MySharePreferences.setInt(MySharePreferences.NOTCHHEIGHT, theme.getNotchHeight(), getContext());
        /*--Hole--*/
        MySharePreferences.setInt(MySharePreferences.HOLEX, theme.getHoleX(), getContext());
        MySharePreferences.setInt(MySharePreferences.HOLEY, theme.getHoleY(), getContext());
        MySharePreferences.setInt(MySharePreferences.HOLERADIUS, theme.getHoleRadiusX(), getContext());
        MySharePreferences.setInt(MySharePreferences.HOLERADIUSY, theme.getHoleRadiusY(), getContext());
        MySharePreferences.setInt(MySharePreferences.HOLECORNER, theme.getHoleCorner(), getContext());
        /*--Infility--*/
        MySharePreferences.setInt(MySharePreferences.INFILITYWIDTH, theme.getInfilityWidth(), getContext());
        MySharePreferences.setInt(MySharePreferences.INFILITYHEIGHT, theme.getInfilityHeight(), getContext());
        MySharePreferences.setInt(MySharePreferences.INFILITYRADIUS, theme.getInfilityRadiusTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.INFILITYRADIUSB, theme.getInfilityRadiusBottom(), getContext());

        // Only the first six colors are stored. Rows loaded from the table carry a seventh entry
        // equal to the first, and checkThemeUsing rebuilds that entry when it reads the colors
        // back.
        int[] colors = theme.getColor();
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR1,
                convertIntToString(colors[0]));
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR2,
                convertIntToString(colors[1]));
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR3,
                convertIntToString(colors[2]));
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR4,
                convertIntToString(colors[3]));
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR5,
                convertIntToString(colors[4]));
        MySharePreferences.setString(getContext(), MySharePreferences.COLOR6,
                convertIntToString(colors[5]));

        // Hole and infility shapes are plain strings; the seeded rows use No for both.
        MySharePreferences.setString(getContext(), MySharePreferences.HOLESHARP, theme.getHoleShape());
        MySharePreferences.setString(getContext(), MySharePreferences.INFILITYSHARP, theme.getInfilityShape());

        MySharePreferences.setInt(MySharePreferences.SPEED, theme.getSpeed(), getContext());
        MySharePreferences.putBoolean(MySharePreferences.CHECKNOTCH, theme.isNotchCheck(), getContext());

        MySharePreferences.setString(getContext(), MySharePreferences.SHAPE, theme.getShape());
        MySharePreferences.setInt(MySharePreferences.BACKGROUND, theme.getCheckBackground(), getContext());
        // colorBg already starts with '#' because doInBackground adds it when building each Theme;
        // linkBg is stored exactly as read.
        MySharePreferences.setString(getContext(), MySharePreferences.BACKGROUNDCOLOR, theme.getColorBg());
        MySharePreferences.setString(getContext(), MySharePreferences.BACKGROUNDLINK, theme.getLinkBg());

    }

    //    for border live wallpaper
    private void applyBorderLiveWallpaper(Theme theme) {
        // Writes the same theme getters as applyBorderOverlay, one for one, under the FINISH_
        // keys. Both key sets therefore hold the same theme after useTheme takes the live
        // wallpaper path.
        MySharePreferences.setInt(MySharePreferences.FINISH_SIZE, theme.getSize(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_RADIUSTOP, theme.getCornerTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_RADIUSBOTTOM, theme.getCornerBottom(), getContext());

        /*--Notch--*/
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHTOP, theme.getNotchTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHRADIUSTOP, theme.getNotchRadiusTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHBOTTOM, theme.getNotchBottom(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHHEIGHT, theme.getNotchHeight(), getContext());
        /*--Hole--*/
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLEX, theme.getHoleX(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLEY, theme.getHoleY(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUS, theme.getHoleRadiusX(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUSY, theme.getHoleRadiusY(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLECORNER, theme.getHoleCorner(), getContext());
        /*--Infility--*/
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYWIDTH, theme.getInfilityWidth(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYHEIGHT, theme.getInfilityHeight(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUS, theme.getInfilityRadiusTop(), getContext());
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUSB, theme.getInfilityRadiusBottom(), getContext());

        int[] colors = theme.getColor();
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR1,
                convertIntToString(colors[0]));
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR2,
                convertIntToString(colors[1]));
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR3,
                convertIntToString(colors[2]));
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR4,
                convertIntToString(colors[3]));
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR5,
                convertIntToString(colors[4]));
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_COLOR6,
                convertIntToString(colors[5]));

        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_HOLESHARP, theme.getHoleShape());
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_INFILITYSHARP, theme.getInfilityShape());

        MySharePreferences.setInt(MySharePreferences.FINISH_SPEED, theme.getSpeed(), getContext());
        MySharePreferences.putBoolean(MySharePreferences.FINISH_CHECKNOTCH, theme.isNotchCheck(), getContext());
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_SHAPE, theme.getShape());
        MySharePreferences.setInt(MySharePreferences.FINISH_BACKGROUND, theme.getCheckBackground(), getContext());

        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_BACKGROUNDCOLOR, theme.getColorBg());
        MySharePreferences.setString(getContext(), MySharePreferences.FINISH_BACKGROUNDLINK, theme.getLinkBg());

    }


    //    convert int to String
    private String convertIntToString(int color) {
        // The mask drops the alpha byte, and %06X pads to six upper-case hex digits: 0xFFEE0979
        // gives "#EE0979" and 0xFF0000FF gives "#0000FF". Color.parseColor reads such a string
        // back as an opaque color, so it compares equal to the loaded row colors.
        return String.format("#%06X", (0xFFFFFF & color));
    }

    //   check using theme have exits
    public void checkThemeUsing() {
        // Any exception, such as parseColor rejecting a missing or malformed stored color, skips
        // the changeId call below, so the adapter keeps its previous marker.
        try {
            // Reset first so that, when neither this app's live wallpaper nor the overlay service
            // is active, changeId receives -1 and no theme is marked.
            id = -1;
            //   check using LiveWallpaper
            WallpaperInfo info = WallpaperManager.getInstance(getContext()).getWallpaperInfo();

            boolean runService = isMyServiceRunning(MyWallpaperWindowMService.class);
            // && binds tighter than ||, so the block runs when this app's live wallpaper is set,
            // or when the service runs, or both.
            if (info != null && info.getPackageName().equals(getContext().getPackageName()) || runService) {

                // Only the overlay keys are read. useTheme writes them on both of its paths, so
                // they describe the last applied theme in either mode.
                String color1 = MySharePreferences.getString(MySharePreferences.COLOR1, getContext());
                String color2 = MySharePreferences.getString(MySharePreferences.COLOR2, getContext());
                String color3 = MySharePreferences.getString(MySharePreferences.COLOR3, getContext());
                String color4 = MySharePreferences.getString(MySharePreferences.COLOR4, getContext());
                String color5 = MySharePreferences.getString(MySharePreferences.COLOR5, getContext());
                String color6 = MySharePreferences.getString(MySharePreferences.COLOR6, getContext());


                String shape = MySharePreferences.getString(MySharePreferences.SHAPE, getContext());
                // The seventh entry repeats color1 so the array lines up with the seven colors
                // each loaded Theme holds, which compareTheme checks index by index.
                int[] colors1 = {Color.parseColor(color1), Color.parseColor(color2), Color.parseColor(color3), Color.parseColor(color4),
                        Color.parseColor(color5), Color.parseColor(color6), Color.parseColor(color1)};

                // When several entries match, the last matching index wins because id is carried
                // through compareTheme.
                for (int i = 0; i < themeArrayList.size(); i++) {
                    // check color use theme
                    Theme th = (Theme) themeArrayList.get(i);
                    id = compareTheme(colors1, th.getColor(), shape, th.getShape(), i);

                }
            }
            // Called once with the final id, after every row has been checked.
            themeAdapter.changeId(id);
        } catch (Exception ex) {
        }
    }

    // compare the colours and the shape
    private int compareTheme(int[] colors1, int[] colors2, String shape1, String shape2, int position) {
        // All seven colors must match and the two shapes must be equal. The shape test sits inside
        // the loop, so it is repeated, but only the first failure counts. For example, a row with
        // all seven colors equal and shape heart on both sides returns its position, while a
        // single differing color returns the id carried from earlier rows. colors2 needs at least
        // seven entries, and a null shape1 throws, which checkThemeUsing swallows.
        for (int i = 0; i < 7; i++) {
            if (colors1[i] != colors2[i]) {
                return id;
            }else {
                if(!shape1.equals(shape2)) {
                    return id;
                }
            }

        }
        return position;

    }

    // turn off LiveWallpaper
    public void turnOffWallpaper() {
        // Marks this app's live wallpaper as not in use before the switch change runs its
        // listener. With the switch going false, the listener shows no toast in any case.
        checkSwichWallpaper = true;
        swEnableWallpaper.setChecked(false);
        try {
            WallpaperManager myWallpaperManager = WallpaperManager.getInstance(getContext());
            // clear() restores the system default wallpaper, only when this app's live wallpaper
            // is set. Failures are ignored, so the switch reads off even if clearing did not happen.
            if (checkSetupLiveWallpaper()) {
                myWallpaperManager.clear();
            }

        } catch (Exception e) {

        }
    }

    //    onclick userTheme
    public void useTheme(Theme theme, int position) {

        // With the overlay service running, only the overlay keys are written. The service is
        // notified by a broadcast whose ControlWindow extra is All, and the grid marker moves at
        // once.
        boolean runService = isMyServiceRunning(MyWallpaperWindowMService.class);

        if (runService) {
            applyBorderOverlay(theme);
            Intent intent = new Intent(Contants.Action_ChangeWindownManager);
            intent.putExtra("ControlWindow", "All");
            getContext().sendBroadcast(intent);
            themeAdapter.changeId(position);
        } else {
            // Without the service, both key sets are written. If this app's live wallpaper is
            // already set, the marker moves at once. Otherwise the picker is opened and the marker
            // is left to checkThemeUsing, which runs again after onResume reloads the rows.
            applyBorderLiveWallpaper(theme);
            applyBorderOverlay(theme);
            //   check using LiveWallpaper
            boolean isRun = checkSetupLiveWallpaper();
            if (isRun) {
                themeAdapter.changeId(position);
            } else {
                LiveWallpaperHelper.open(getActivity());
            }
        }

    }

    //create database and insert data
    private void createDatabase() {
        /*id,title,speed,size,cornerTop,corner Bottom*/

        themeDataBase = new ThemeDataBase(getContext(), "ThemeDataBase", null, 1);
        // IF NOT EXISTS makes this a no-op after the first run. The 33 columns are positional: the
        // INSERT values below and the cursor indices 0 to 32 in doInBackground depend on this
        // order. For example, color1 to color6 are columns 6 to 11 and notchCheck is column 21.
        themeDataBase.queryData("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, speed INTEGER, size INTEGER," +
                "cornerTop INTEGER, cornerBottom INTEGER, color1 TEXT, color2 TEXT, color3 TEXT, color4 TEXT, color5 TEXT, color6 TEXT, shape TEXT," +
                " checkBackground INTEGER, colorBg TEXT, linkBg TEXT, notchTop INTEGER, notchBottom INTEGER, notchHeight INTEGER, notchRadiusBottom INTEGER," +
                " notchRadiusTop INTEGER, notchCheck INTEGER, holeX INTEGER, holeY INTEGER, holeRadiusX INTEGER, holeRadiusY INTEGER, holeCorner INTEGER," +
                " holeShape TEXT, infilityWidth INTEGER, infilityHeight INTEGER, infilityRadiusTop INTEGER, infilityRadiusBottom INTEGER, infilityShape TEXT)");
        // Called on every init, but returns early once START_DATABASE is set.
        insertDataBase();

    }

    private void insertDataBase() {
        // The preference flag, not the table contents, decides whether seeding is done; it is
        // written only after all five inserts.
        if (MySharePreferences.getBooleanValue(MySharePreferences.START_DATABASE, getContext())) {
            return;
        }
        // Notch and hole positions scale with screen width, e.g. width 1080 gives notchInset = 340
        // and holeX = 540. These are fixed at first seeding and are not recomputed for later
        // width changes.
        int notchInset = (width / 2) - 200;
        int holeX = width / 2;

        /*size,cornerTop,cornerBottom,color 1 2 3 4 5 6,shape,chekcBackground,colorbg,linkbg,*/
        themeDataBase.queryData("INSERT INTO Themes VALUES(null,'Color sample 0','7','40'," +
                "'50','50','" + getString("EB1111") + "','" + getString("1A11EB") + "','"
                + getString("EB11DA") + "','" + getString("11D6EB") + "','"
                + getString("EBDA11") + "','" + getString("11EB37") + "','"
                + getString("line") + "','0','" + getString("000000") + "','"
                + getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                + holeX + "','100','60','60','50','" + getString("No") + "',"
                + "'100','50','30','30','" + getString("No") + "')");

        // Each insert lists 33 values in column order. null lets AUTOINCREMENT assign Id, then
        // come the title, speed 7, size 40, corners 50 and 50, six hex colors without '#', shape,
        // checkBackground 0, colorBg 000000, linkBg, notchTop and notchBottom from notchInset,
        // notchHeight 150, notch radii 50 and 50, notchCheck 0, holeX, holeY 100, hole radii 60
        // and 60, holeCorner 50, holeShape No, the four infility sizes and infilityShape No. The
        // quoted numbers are stored as integers through SQLite's INTEGER column affinity.
        themeDataBase.queryData("INSERT INTO Themes VALUES(null,'Color sample 2','7','40'," +
                "'50','50','" + getString("ff1926") + "','" + getString("ff1926") + "','"
                + getString("ff1926") + "','" + getString("ff28af") + "','"
                + getString("ff28af") + "','" + getString("ff28af") + "','"
                + getString("dot") + "','0','" + getString("000000") + "','"
                + getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                + holeX + "','100','60','60','50','" + getString("No") + "',"
                + "'100','50','30','30','" + getString("No") + "')");

        // Ids follow insertion order, not the number in the title, so this row titled sample 1 is
        // inserted third.
        themeDataBase.queryData("INSERT INTO Themes VALUES(null,'Color sample 1','7','40'," +
                "'50','50','" + getString("ee0979") + "','" + getString("ff6a00") + "','"
                + getString("ee0979") + "','" + getString("ff6a00") + "','"
                + getString("ee0979") + "','" + getString("ff6a00") + "','"
                + getString("heart") + "','0','" + getString("000000") + "','" + getString("link")
                + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                + holeX + "','100','60','60','50','" + getString("No") + "',"
                + "'100','50','30','30','" + getString("No") + "')");

        themeDataBase.queryData("INSERT INTO Themes VALUES(null,'Color sample 3','7','40'," +
                "'50','50','" + getString("00fdff") + "','" + getString("00fdff") + "','"
                + getString("00fdff") + "','" + getString("b7f348") + "','"
                + getString("00fdff") + "','" + getString("00fdff") + "','"
                + getString("flower") + "','0','" + getString("000000") + "','"
                + getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                + holeX + "','100','60','60','50','" + getString("No") + "',"
                + "'100','50','30','30','" + getString("No") + "')");

        themeDataBase.queryData("INSERT INTO Themes VALUES(null,'Color sample 4','7','40'," +
                "'50','50','" + getString("f9b642") + "','" + getString("f9b642") + "','"
                + getString("f9b642") + "','" + getString("9c5c04") + "','"
                + getString("f9b642") + "','" + getString("f9b642") + "','"
                + getString("square") + "','0','" + getString("000000") + "','"
                + getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                + holeX + "','100','60','60','50','" + getString("No") + "',"
                + "'100','50','30','30','" + getString("No") + "')");

        // Set last, so the flag is written only once all five queryData calls have returned.
        MySharePreferences.putBoolean(MySharePreferences.START_DATABASE, true, getContext());

    }

    /**
     * Returns its argument unchanged. As a String overload it does not clash with
     * Fragment.getString(int), so the literal colors and shapes above reach the SQL as written.
     */
    private String getString(String string) {
        return string;
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs before the load, so the switch reflects the wallpaper and service state each time
        // the fragment resumes.
        checkSetupCreate();
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading data ...");
        progressDialog.show();
        // The load starts 300 ms after the dialog is shown, on the handler's thread; execute then
        // moves the query to AsyncTask's background thread.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                new GetDataFromDataBase().execute("");
            }
        }, 300);


    }

    /**
     * Loads every row through getAllData on a background thread and hands the Theme list to
     * onPostExecute on the UI thread, where all field and view updates happen.
     */
    public class GetDataFromDataBase extends AsyncTask<String, Void, List<Object>> {

        public GetDataFromDataBase() {

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public List<Object> doInBackground(String... strings) {
            // Columns are read by index in the CREATE order from createDatabase, and the cursor is
            // closed once all rows have been read.
            Cursor cursor = themeDataBase.getAllData();


            List<Object> listC = new ArrayList<>();
            while (cursor.moveToNext()) {
                // Stored colors have no leading '#', so it is added before parsing. Column 6 is
                // read twice to give the 7-entry looped array that compareTheme expects.
                int[] colors = {Color.parseColor("#" + cursor.getString(6)),
                        Color.parseColor("#" + cursor.getString(7)),
                        Color.parseColor("#" + cursor.getString(8)),
                        Color.parseColor("#" + cursor.getString(9)),
                        Color.parseColor("#" + cursor.getString(10)),
                        Color.parseColor("#" + cursor.getString(11)),
                        Color.parseColor("#" + cursor.getString(6)),
                };
                // notchCheck is stored as an integer; only 1 means true, so the seeded 0 gives
                // false.
                boolean notchCheck = cursor.getInt(21) == 1;
                // colorBg gets a '#' prefix here, as the six border colors did above. Every other
                // text column, including linkBg and the shapes, is passed as stored.
                Theme theme = new Theme(cursor.getInt(0), cursor.getString(1),
                        cursor.getInt(2), cursor.getInt(3),
                        cursor.getInt(4), cursor.getInt(5), colors,
                        cursor.getString(12), cursor.getInt(13),
                        "#" + cursor.getString(14), cursor.getString(15),
                        cursor.getInt(16), cursor.getInt(17),
                        cursor.getInt(18), cursor.getInt(19),
                        cursor.getInt(20), notchCheck,
                        cursor.getInt(22), cursor.getInt(23),
                        cursor.getInt(24), cursor.getInt(25),
                        cursor.getInt(26), cursor.getString(27),
                        cursor.getInt(28), cursor.getInt(29),
                        cursor.getInt(30), cursor.getInt(31),
                        cursor.getString(32));

                listC.add(theme);

            }
            cursor.close();
            return listC;
        }

        @Override
        public void onPostExecute(List<Object> list) {
            super.onPostExecute(list);
            // A fresh list is built on the UI thread, copying rows in cursor order, and is then
            // given to the adapter; the tap listener reads this field, so it sees the same list.
            themeArrayList = new ArrayList<>();
            int position = 0;
            for (Object th : list) {
                themeArrayList.add(position, th);
                position++;
            }

            themeAdapter.changeList(themeArrayList);

            // Must run after changeList and the field update, since it walks themeArrayList and
            // marks an index in the adapter's new list.
            checkThemeUsing();
            // Dismissed only after the list and marker are updated, so the dialog covers the whole
            // load.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    //its service was running
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        // Matches by fully qualified class name against the services ActivityManager reports;
        // Integer.MAX_VALUE asks for no limit on the list length.
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    // check control using WallPaper
    private void checkSetupCreate() {
        // When this app's live wallpaper is active, the flag goes false and a broadcast with the
        // stop extra is sent on Action_SetLiveWallpaper.
        WallpaperInfo info = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        if (info != null && info.getPackageName().equals(getContext().getPackageName())) {
            checkSwichWallpaper = false;

            Intent intentStop = new Intent(Contants.Action_SetLiveWallpaper);
            intentStop.putExtra(Contants.Action_StopLiveWallpaper, "stop");
            getContext().sendBroadcast(intentStop);
        } else {
            checkSwichWallpaper = true;
        }

        // The switch ends checked when this app's live wallpaper is active or the overlay service
        // runs, and unchecked only when neither holds. setChecked fires the change listener, which
        // shows no toast in either checked case.
        boolean runService = isMyServiceRunning(MyWallpaperWindowMService.class);
        if (checkSwichWallpaper && !runService) {
            swEnableWallpaper.setChecked(false);
        } else {
            swEnableWallpaper.setChecked(true);
        }

    }

    // check using LiveWallpaper
    private boolean checkSetupLiveWallpaper() {
        // getWallpaperInfo returns null for a static image wallpaper, so this is true only for a
        // live wallpaper from this app's package.
        WallpaperInfo info = WallpaperManager.getInstance(getContext()).getWallpaperInfo();
        if (info != null && info.getPackageName().equals(getContext().getPackageName())) {
            return true;
        } else {
            return false;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_theme, container, false);
        // Both views are found here because onViewCreated, which runs next, passes straight to
        // init and eventClick, and those use them at once.
        rclTheme = view.findViewById(R.id.rclTheme);
        swEnableWallpaper = view.findViewById(R.id.swEnableWallpaper);

        return view;
    }
}
