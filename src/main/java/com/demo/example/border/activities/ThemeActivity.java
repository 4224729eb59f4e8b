/*
 * Shows a two-column grid of saved border themes and applies the one the user taps. On first
 * launch it creates a SQLite table and adds five sample themes sized from the display width. Each
 * resume reloads every row on a background task, rebuilds the list and highlights the theme whose
 * colors and shape match those last saved in shared preferences. Applying a theme copies its
 * fields into preferences. When the overlay service runs, only the overlay keys are written and a
 * broadcast tells it to redraw. Otherwise both the live wallpaper and overlay key sets are
 * written, and the live wallpaper picker opens when this app's wallpaper is not yet set.
 */
package com.demo.example.border.activities;

import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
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

public class ThemeActivity extends AppCompatActivity {
    public RecyclerView rclTheme;
    public Switch swEnableWallpaper;
    public ThemeAdapter themeAdapter;
    /**
     * Holds Theme objects in display order. onPostExecute replaces this with a new list, so code
     * that indexes it, such as the click callback and checkThemeUsing, must read the field when it
     * runs rather than keep an older reference.
     */
    public List<Object> themeArrayList;
    /**
     * Opened in createDatabase; the background task reads every row through it.
     */
    public ThemeDataBase themeDataBase;
    Context context;
    Toolbar toolbar;
    /**
     * True when this app's live wallpaper is not the active one. checkSetupCreate works it out,
     * and turnOffWallpaper and the switch's click set it back to true. The checked-change listener
     * reads it to decide whether to show its toast.
     */
    public boolean checkSwichWallpaper = true;
    /**
     * Replaced on every onResume and dismissed by onPostExecute once the list has loaded.
     */
    public ProgressDialog progressDialog;
    /**
     * Created while the activity's fields are set up on the main thread, so the delayed Runnable
     * in onResume runs there too, which AsyncTask.execute needs.
     */
    private Handler handler = new Handler();
    /**
     * Position in themeArrayList of the theme that matches the saved preferences, or -1 for none.
     * checkThemeUsing resets and recomputes it.
     */
    private int id = -1;
    /**
     * Display width in pixels. It is measured in init before createDatabase uses it to build the
     * sample rows.
     */
    private int width = 0;

    /**
     * The toolbar's up arrow also reaches this through onOptionsItemSelected.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theme);
        context = this;
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // setSupportActionBar on the line above installs the toolbar, so getSupportActionBar
        // returns it here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Both views must be found before init and eventClick, which use them straight away.
        rclTheme = findViewById(R.id.rclTheme);
        swEnableWallpaper = findViewById(R.id.swEnableWallpaper);
        init();
        eventClick();
    }


    private void init() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        width = metrics.widthPixels;
        themeArrayList = new ArrayList<>();
        // Runs after width is set, because the sample rows are built from it.
        createDatabase();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // These locals shadow the width field. They are read before the manager is attached to
        // rclTheme at the end of init, and they are the size values ThemeAdapter receives.
        int width = gridLayoutManager.getWidth();
        int height = gridLayoutManager.getHeight();

        // View type 1 fills both columns, type 0 takes one, and any other type gives -1. The
        // lookup reads themeAdapter, which is only assigned below, but it runs only during layout,
        // after setAdapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                switch (themeAdapter.getItemViewType(position)) {
                    case 1:
                        return 2;
                    case 0:
                        return 1;
                    default:
                        return -1;
                }
            }
        });
        // The click callback looks up pos in the themeArrayList field at the moment of the click,
        // so it sees the list from the most recent load.
        themeAdapter = new ThemeAdapter(themeArrayList, this,
                width, height, new LisenerGetPostion() {
            @Override
            public void getPosition(int pos) {
                useTheme((Theme) themeArrayList.get(pos), pos);
            }
        });
        rclTheme.setLayoutManager(gridLayoutManager);
        rclTheme.setAdapter(themeAdapter);
    }


    /**
     * Reads every saved theme row off the main thread and hands the Theme list to the UI in
     * onPostExecute. onResume starts a new run each time.
     */
    public class GetDataFromDataBase extends AsyncTask<String, Void, List<Object>> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public List<Object> doInBackground(String... strings) {
            // Column indices follow the CREATE TABLE order in createDatabase: 0 Id, 1 title, 2 to
            // 5 speed, size and the two corners, 6 to 11 the six colors, 12 shape, 13 to 15 the
            // background fields, 16 to 21 the notch fields, 22 to 27 the hole fields and 28 to 32
            // the infility fields. Adding or reordering a column shifts every index after it.
            Cursor themes = themeDataBase.getAllData();
            List<Object> arrayList = new ArrayList();
            while (themes.moveToNext()) {
                // Colors are stored as bare hex digits, so a '#' is added before parsing. A value
                // Color.parseColor cannot read throws IllegalArgumentException and ends the task.
                // Six digits give an opaque color, for example 'EB1111' becomes 0xFFEB1111.
                int color1 = Color.parseColor("#" + themes.getString(6));
                int color2 = Color.parseColor("#" + themes.getString(7));
                int color3 = Color.parseColor("#" + themes.getString(8));
                int color4 = Color.parseColor("#" + themes.getString(9));
                int color5 = Color.parseColor("#" + themes.getString(10));
                int color6 = Color.parseColor("#" + themes.getString(11));
                // The seventh color repeats color1. checkThemeUsing builds its array the same way,
                // and compareTheme compares all seven entries, so both sides must keep this layout.
                int color7 = Color.parseColor("#" + themes.getString(6));
                int[] colors = new int[]{color1, color2, color3, color4, color5, color6, color7};
                // notchCheck is stored as 0 or 1, and only 1 counts as true.
                boolean checknotch = themes.getInt(21) == 1;
                arrayList.add(new Theme(themes.getInt(0), themes.getString(1), themes.getInt(2), themes.getInt(3), themes.getInt(4), themes.getInt(5), colors,
                        themes.getString(12), themes.getInt(13), "#" + themes.getString(14), themes.getString(15),
                        themes.getInt(16), themes.getInt(17), themes.getInt(18), themes.getInt(19),
                        themes.getInt(20), checknotch, themes.getInt(22), themes.getInt(23), themes.getInt(24), themes.getInt(25),
                        themes.getInt(26), themes.getString(27), themes.getInt(28), themes.getInt(29),
                        themes.getInt(30), themes.getInt(31), themes.getString(32)));
            }
            themes.close();
            return arrayList;
        }

        @Override
        public void onPostExecute(List<Object> themes) {
            super.onPostExecute(themes);
            // Builds a new list instead of updating the old one. Index i always equals the current
            // size, so each add appends in the order the task returned.
            themeArrayList = new ArrayList<>();
            int i = 0;

            for (Object theme : themes) {
                themeArrayList.add(i, theme);
                i++;
            }
            // The adapter must get the new list before checkThemeUsing runs, because that method
            // walks themeArrayList and then passes the matching index to the adapter.
            themeAdapter.changeList(themeArrayList);
            checkThemeUsing();
            // The null and isShowing checks cover a dialog that has already been closed.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }


    private void createDatabase() {
        // Opens ThemeDataBase with version 1. IF NOT EXISTS leaves an existing table and its rows
        // untouched when onCreate runs again.
        themeDataBase = new ThemeDataBase(this, "ThemeDataBase", null, 1);
        themeDataBase.queryData("CREATE TABLE IF NOT EXISTS Themes(Id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                "title TEXT, " +
                "speed INTEGER, " +
                "size INTEGER," +
                "cornerTop INTEGER, " +
                "cornerBottom INTEGER, " +
                "color1 TEXT, " +
                "color2 TEXT, " +
                "color3 TEXT, " +
                "color4 TEXT, " +
                "color5 TEXT, " +
                "color6 TEXT, " +
                "shape TEXT, " +
                "checkBackground INTEGER, " +
                "colorBg TEXT, " +
                "linkBg TEXT, " +
                "notchTop INTEGER, " +
                "notchBottom INTEGER, " +
                "notchHeight INTEGER, " +
                "notchRadiusBottom INTEGER, " +
                "notchRadiusTop INTEGER, " +
                "notchCheck INTEGER, " +
                "holeX INTEGER, " +
                "holeY INTEGER, " +
                "holeRadiusX INTEGER, " +
                "holeRadiusY INTEGER, " +
                "holeCorner INTEGER, " +
                "holeShape TEXT, " +
                "infilityWidth INTEGER, " +
                "infilityHeight INTEGER, " +
                "infilityRadiusTop INTEGER, " +
                "infilityRadiusBottom INTEGER, " +
                "infilityShape TEXT)");
        // Adding the sample rows comes after creating the table so the inserts have somewhere to
        // write.
        insertDataBase();
    }

    /**
     * Adds the five sample themes once; the START_DATABASE preference guards against doing it
     * again.
     */
    private void insertDataBase() {
        boolean check = MySharePreferences.getBooleanValue(
                MySharePreferences.START_DATABASE, this);
        if (!check) {
            int speed = 7;
            // Display width must already be measured, since init() sets it before
            // createDatabase(). Notch edges sit 200 px either side of centre; on a 1080 px wide
            // screen notchInset is 540 - 200 = 340 and holeX is 540.
            int notchInset = (width / 2) - 200;
            // Each row lists 33 values in column order, and null lets AUTOINCREMENT assign the Id.
            // Numbers are quoted, and SQLite's INTEGER affinity stores them as integers. All rows
            // share speed 7, size 40, corners 50, checkBackground 0, colorBg '000000', notchHeight
            // 150, notch radii 50, notchCheck 0, holeY 100, hole radii 60, holeCorner 50, and
            // infility 100 by 50 with radii 30. Both the hole and infility shapes are 'No'. Only
            // the title, the six colors and the shape differ.
            String insertQueries[] = new String[]{
                    "INSERT INTO Themes VALUES(null,'Color sample 0','" + speed + "','40','50','50','" + getString(
                            "EB1111") + "','" + getString("1A11EB") + "','" + getString("EB11DA") + "','" + getString("11D6EB") + "','" + getString(
                            "EBDA11") + "','" + getString("11EB37") + "','" + getString("line") + "','0','" + getString("000000") + "','" + getString(
                            "link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                            + (width / 2) + "','100','60','60','50','" + getString("No") + "','100','50','30','30','" +
                            getString("No") + "')",
                    "INSERT INTO Themes VALUES(null,'Color sample 1','" + speed + "','40','50','50','" + getString(
                            "ee0979") + "','" + getString("ff6a00") + "','" + getString("ee0979") + "','" + getString("ff6a00") + "','" + getString(
                            "ee0979") + "','" + getString("ff6a00") + "','" + getString("heart") + "','0','" + getString("000000") + "','" + getString(
                            "link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                            + (width / 2) + "','100','60','60','50','" + getString("No") + "','100','50','30','30','" + getString(
                            "No") + "')",
                    "INSERT INTO Themes VALUES(null,'Color sample 2','" + speed + "','40','50','50','" + getString(
                            "ff1926") + "','" + getString("ff1926") + "','" + getString("ff1926") + "','" + getString("ff28af") + "','" + getString(
                            "ff28af") + "','" + getString("ff28af") + "','" + getString("dot") + "','0','" + getString("000000") + "','" +
                            getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                            + (width / 2) + "','100','60','60','50','" + getString("No") + "','100','50','30','30','" + getString(
                            "No") + "')",
                    "INSERT INTO Themes VALUES(null,'Color sample 3','" + speed + "','40','50','50','" + getString(
                            "00fdff") + "','" + getString("00fdff") + "','" + getString("00fdff") + "','" + getString("b7f348") + "','" + getString(
                            "00fdff") + "','" + getString("00fdff") + "','" + getString("flower") + "','0','" + getString("000000") + "','" +
                            getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                            + (width / 2) + "','100','60','60','50','" + getString("No") + "','100','50','30','30','" + getString(
                            "No") + "')",
                    "INSERT INTO Themes VALUES(null,'Color sample 4','" + speed + "','40','50','50','" + getString(
                            "f9b642") + "','" + getString("f9b642") + "','" + getString("f9b642") + "','" + getString("9c5c04") + "','" + getString(
                            "f9b642") + "','" + getString(
                            "f9b642") + "','" + getString("square") + "','0','" + getString("000000") + "','" + getString("link") + "','" + notchInset + "','" + notchInset + "','150','50','50','0','"
                            + (width / 2) + "','100','60','60','50','" + getString("No") + "','100','50','30','30','" + getString("No") + "')",

            };
            // Sample 2 is inserted before sample 1
            themeDataBase.queryData(insertQueries[0]);
            themeDataBase.queryData(insertQueries[2]);
            themeDataBase.queryData(insertQueries[1]);
            themeDataBase.queryData(insertQueries[3]);
            themeDataBase.queryData(insertQueries[4]);

            // The flag is written only after all five inserts, so a run that stops before this
            // line adds the rows again next time.
            MySharePreferences.putBoolean(MySharePreferences.START_DATABASE, true, this);
        }
    }

    /**
     * Overloads the framework's getString(int) with a String parameter. The calls above pass text,
     * so they resolve here and get their argument back unchanged, with no resource lookup.
     */
    @SuppressWarnings("ConstantConditions")
    private String getString(final String string) {
        return string;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        // Runs on first start and on every return, such as after the live wallpaper picker, so the
        // switch state, the list and its highlight are refreshed each time.
        super.onResume();
        checkSetupCreate();
        // A new dialog is made on each resume. The 300 ms delay lets it appear before the load
        // starts, and onPostExecute closes it.
        progressDialog = new ProgressDialog(ThemeActivity.this);
        progressDialog.setMessage("Loading data ...");
        progressDialog.show();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The task reads themeDataBase, which createDatabase opened during onCreate.
                new GetDataFromDataBase().execute("");
            }
        }, 300);
    }


    /**
     * Sets checkSwichWallpaper from the current wallpaper, then sets the switch from that flag and
     * from whether the overlay service is running.
     */
    private void checkSetupCreate() {
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        if (info != null) {
            // Only this app's own live wallpaper clears the flag. Another app's live wallpaper, or
            // a static one for which getWallpaperInfo returns null, leaves it true.
            if (info.getPackageName().equals(getPackageName())) {
                checkSwichWallpaper = false;
                Intent intent = new Intent(Contants.Action_SetLiveWallpaper);
                intent.putExtra(Contants.Action_StopLiveWallpaper, "stop");
                this.sendBroadcast(intent);
            } else {
                checkSwichWallpaper = true;
            }
        } else {
            checkSwichWallpaper = true;
        }
        boolean isRunService = isMyServiceRunning(MyWallpaperWindowMService.class);
        // Example: with a static wallpaper and the overlay service running, the flag is true but
        // isRunService is true, so the switch shows on.
        if (!checkSwichWallpaper || isRunService) {
            // The change listener is already attached in onCreate; it shows its "No Theme
            // Selected" toast only while no theme is in use, so not for this.
            swEnableWallpaper.setChecked(true);
        } else {
            swEnableWallpaper.setChecked(false);
        }
    }

    /**
     * True only when the active wallpaper is a live wallpaper from this package. A static
     * wallpaper gives null info and false.
     */
    private boolean checkSetupLiveWallpaper() {
        WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
        if (info != null) {
            return info.getPackageName().equals(getPackageName());
        }
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.rate:
                // Rating and sharing start only when a network is up. Otherwise a centred toast
                // appears, and the item still counts as handled.
                if (isOnline()) {
                    Intent rateIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                            "http://play.google.com/store/apps/details?id=" + this.getPackageName()));
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(rateIntent);
                } else {
                    Toast to = Toast.makeText(
                            getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT,
                            "Hi! I'm using an Edge Lighting And Border Lights For Display Application. Check it out:" +
                                    "http://play.google.com/store/apps/details?id=" + this.getPackageName());
                    shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // createChooser lets the user pick which app receives the text.
                    startActivity(Intent.createChooser(shareIntent, "Share with Friends"));
                } else {
                    Toast to = Toast.makeText(
                            getApplicationContext(),
                            "No Internet Connection..", Toast.LENGTH_SHORT);
                    to.setGravity(Gravity.CENTER, 0, 0);
                    to.show();
                }
                return true;
            case R.id.privacy:
                Intent privacy = new Intent(getApplicationContext(),
                        Privacy_Policy_activity.class);
                privacy.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(privacy);
                return true;
            // The up arrow enabled in onCreate acts like the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * getActiveNetworkInfo returns null when no network is active, which counts as offline; a
     * network that is still connecting counts as online.
     */
    public boolean isOnline() {
        ConnectivityManager conMgr = (ConnectivityManager) getSystemService(
                Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    /**
     * Finds which loaded theme is in use and passes its position to the adapter. The search runs
     * only while this app's live wallpaper or the overlay service is active; otherwise id stays -1
     * and the adapter receives -1.
     */
    public void checkThemeUsing() {
        try {
            id = -1;
            WallpaperInfo info = WallpaperManager.getInstance(this).getWallpaperInfo();
            boolean isRunService = isMyServiceRunning(MyWallpaperWindowMService.class);
            if ((info != null && info.getPackageName().equals(getPackageName())) || isRunService) {
                // These are the values applyBorderOverlay writes: '#RRGGBB' strings and the shape
                // name. Parsing them gives opaque colors that compare equal to the ones built from
                // the database.
                String colorString1 = MySharePreferences.getString(MySharePreferences.COLOR1, this);
                String colorString2 = MySharePreferences.getString(MySharePreferences.COLOR2, this);
                String colorString3 = MySharePreferences.getString(MySharePreferences.COLOR3, this);
                String colorString4 = MySharePreferences.getString(MySharePreferences.COLOR4, this);
                String colorString5 = MySharePreferences.getString(MySharePreferences.COLOR5, this);
                String colorString6 = MySharePreferences.getString(MySharePreferences.COLOR6, this);
                String shapeString = MySharePreferences.getString(MySharePreferences.SHAPE, this);
                int color1 = Color.parseColor(colorString1);
                int color2 = Color.parseColor(colorString2);
                int color3 = Color.parseColor(colorString3);
                int color4 = Color.parseColor(colorString4);
                int color5 = Color.parseColor(colorString5);
                int color6 = Color.parseColor(colorString6);
                int color7 = Color.parseColor(colorString1);
                int[] color = new int[]{color1, color2, color3, color4, color5, color6, color7};
                // Each call returns either i or the current id, so after the loop id holds the
                // last matching position. Example: with five themes where positions 1 and 3 match,
                // id goes -1, 1, 1, 3, 3.
                for (int i = 0; i < themeArrayList.size(); i++) {
                    Theme theme = (Theme) themeArrayList.get(i);
                    id = compareTheme(color, theme.getColor(), shapeString,
                            theme.getShape(),
                            i);
                }
            }
            themeAdapter.changeId(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns i when all seven colors match and the shapes are equal; otherwise returns the field
     * id unchanged. The shape test sits inside the loop, so different shapes end it at k = 0. Both
     * arrays need at least seven entries. Example: saved colors '#EB1111' to '#11EB37' with shape
     * 'line' match Color sample 0.
     */
    private int compareTheme(int[] arr1, int[] arr2, String shape1,
                            String shape2, int i) {
        boolean arrEquals = false;
        for (int k = 0; k < 7; k++) {
            if (arr1[k] != arr2[k] || !shape1.equals(shape2)) {
                arrEquals = true;
                break;
            }
        }
        return arrEquals ? id : i;
    }

    /**
     * Sets up the switch so that a tap always turns the border off, while the checked-change
     * listener only informs the user.
     */
    private void eventClick() {
        swEnableWallpaper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From the switch, things can only be turned off: even a tap that turns it on ends
                // unchecked. A border is only started through useTheme.
                swEnableWallpaper.setChecked(false);
                turnOffWallpaper();
                checkSwichWallpaper = true;
                // ControlWindowManager is set to false only when a running service is actually
                // stopped.
                if (isMyServiceRunning(MyWallpaperWindowMService.class)) {
                    Intent i = new Intent(ThemeActivity.this, MyWallpaperWindowMService.class);
                    i.setAction("test.action.stop");
                    stopService(i);
                    MySharePreferences.putBoolean(MySharePreferences.ControlWindowManager, false, ThemeActivity.this);
                }
            }
        });
        swEnableWallpaper.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Only an on transition while no theme is in use shows the toast. The
                // setChecked(false) calls in onClick and turnOffWallpaper do not trigger it.
                if (b && checkSwichWallpaper && !isMyServiceRunning(MyWallpaperWindowMService.class)) {
                    Toast toast = Toast.makeText(ThemeActivity.this, "No Theme Selected", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });
    }


    public void turnOffWallpaper() {
        // Setting the flag before unchecking matches what checkSetupCreate would work out once the
        // wallpaper is cleared.
        checkSwichWallpaper = true;
        swEnableWallpaper.setChecked(false);
        try {
            // Clearing resets the system wallpaper, only when it is this app's live wallpaper.
            // Failures are ignored, so the switch still shows off.
            if (checkSetupLiveWallpaper()) {
                WallpaperManager.getInstance(this).clear();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Applies the tapped theme at adapter position pos. With the overlay service running, only the
     * overlay keys are written, and the broadcast with ControlWindow 'All' tells the running
     * overlay to redraw. Otherwise both key sets are written. If this app's live wallpaper is not
     * set, the picker opens and the method returns before highlighting, so checkThemeUsing sets
     * the highlight when this activity resumes.
     */
    public void useTheme(Theme theme, int pos) {
        if (isMyServiceRunning(MyWallpaperWindowMService.class)) {
            applyBorderOverlay(theme);
            Intent intent = new Intent(Contants.Action_ChangeWindownManager);
            intent.putExtra("ControlWindow", "All");
            sendBroadcast(intent);
        } else {
            applyBorderLiveWallpaper(theme);
            applyBorderOverlay(theme);
            boolean isSetWallpaper = checkSetupLiveWallpaper();
            if (!isSetWallpaper) {
                LiveWallpaperHelper.open(ThemeActivity.this);
                return;
            }
        }
        // Reached only when the service is running or this app's live wallpaper is already set.
        themeAdapter.changeId(pos);
    }

    /**
     * Copies the theme into the overlay preference keys. checkThemeUsing reads COLOR1 to COLOR6
     * and SHAPE back from here, so their formats must stay as written.
     */
    private void applyBorderOverlay(Theme theme) {
        MySharePreferences.setInt(MySharePreferences.SIZE, theme.getSize(), this);
        MySharePreferences.setInt(MySharePreferences.RADIUSTOP, theme.getCornerTop(), this);
        MySharePreferences.setInt(MySharePreferences.RADIUSBOTTOM, theme.getCornerBottom(), this);


        MySharePreferences.setInt(MySharePreferences.NOTCHTOP, theme.getNotchTop(), this);
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSTOP, theme.getNotchRadiusTop(), this);
        MySharePreferences.setInt(MySharePreferences.NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom(), this);
        MySharePreferences.setInt(MySharePreferences.NOTCHBOTTOM, theme.getNotchBottom(), this);
        MySharePreferences.setInt(MySharePreferences.NOTCHHEIGHT, theme.getNotchHeight(), this);

        MySharePreferences.setInt(MySharePreferences.HOLEX, theme.getHoleX(), this);
        MySharePreferences.setInt(MySharePreferences.HOLEY, theme.getHoleY(), this);
        // HOLERADIUS takes the X radius; the Y radius has its own key.
        MySharePreferences.setInt(MySharePreferences.HOLERADIUS, theme.getHoleRadiusX(), this);
        MySharePreferences.setInt(MySharePreferences.HOLERADIUSY, theme.getHoleRadiusY(), this);
        MySharePreferences.setInt(MySharePreferences.HOLECORNER, theme.getHoleCorner(), this);

        MySharePreferences.setInt(MySharePreferences.INFILITYWIDTH, theme.getInfilityWidth(), this);
        MySharePreferences.setInt(MySharePreferences.INFILITYHEIGHT, theme.getInfilityHeight(), this);
        // INFILITYRADIUS holds the top radius, and the bottom one goes under INFILITYRADIUSB.
        MySharePreferences.setInt(MySharePreferences.INFILITYRADIUS, theme.getInfilityRadiusTop(), this);
        MySharePreferences.setInt(MySharePreferences.INFILITYRADIUSB, theme.getInfilityRadiusBottom(), this);

        // Only the first six colors are stored; checkThemeUsing rebuilds the seventh from COLOR1.
        int[] myColor = theme.getColor();
        MySharePreferences.setString(this, MySharePreferences.COLOR1, convertIntToString(myColor[0]));
        MySharePreferences.setString(this, MySharePreferences.COLOR2, convertIntToString(myColor[1]));
        MySharePreferences.setString(this, MySharePreferences.COLOR3, convertIntToString(myColor[2]));
        MySharePreferences.setString(this, MySharePreferences.COLOR4, convertIntToString(myColor[3]));
        MySharePreferences.setString(this, MySharePreferences.COLOR5, convertIntToString(myColor[4]));
        MySharePreferences.setString(this, MySharePreferences.COLOR6, convertIntToString(myColor[5]));

        MySharePreferences.setString(this, MySharePreferences.HOLESHARP, theme.getHoleShape());
        MySharePreferences.setString(this, MySharePreferences.INFILITYSHARP, theme.getInfilityShape());

        MySharePreferences.setInt(MySharePreferences.SPEED, theme.getSpeed(), this);
        MySharePreferences.putBoolean(MySharePreferences.CHECKNOTCH, theme.isNotchCheck(), this);
        MySharePreferences.setString(this, MySharePreferences.SHAPE, theme.getShape());

        MySharePreferences.setInt(MySharePreferences.BACKGROUND, theme.getCheckBackground(), this);
        MySharePreferences.setString(this, MySharePreferences.BACKGROUNDCOLOR, theme.getColorBg());
        MySharePreferences.setString(this, MySharePreferences.BACKGROUNDLINK, theme.getLinkBg());


    }

    /**
     * Drops the alpha byte and writes six upper-case hex digits. For example, 0xFFEB1111 gives
     * '#EB1111' and 0xFF00FDFF gives '#00FDFF'. Alpha is lost, so a translucent color reads back
     * as opaque.
     */
    private String convertIntToString(int colorInt) {
        return "#" + String.format("%06X", (0xFFFFFF & colorInt));
    }

    /**
     * Writes the same fields as applyBorderOverlay under the FINISH_ keys, a separate set that
     * useTheme fills only when the overlay service is not running.
     */
    private void applyBorderLiveWallpaper(Theme theme) {
        MySharePreferences.setInt(MySharePreferences.FINISH_SIZE, theme.getSize(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_RADIUSTOP, theme.getCornerTop(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_RADIUSBOTTOM, theme.getCornerBottom(), this);


        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHTOP, theme.getNotchTop(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHRADIUSTOP, theme.getNotchRadiusTop(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHRADIUSBOTTOM, theme.getNotchRadiusBottom(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHBOTTOM, theme.getNotchBottom(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_NOTCHHEIGHT, theme.getNotchHeight(), this);

        MySharePreferences.setInt(MySharePreferences.FINISH_HOLEX, theme.getHoleX(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLEY, theme.getHoleY(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUS, theme.getHoleRadiusX(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUSY, theme.getHoleRadiusY(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLECORNER, theme.getHoleCorner(), this);

        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYWIDTH, theme.getInfilityWidth(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYHEIGHT, theme.getInfilityHeight(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUS, theme.getInfilityRadiusTop(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUSB, theme.getInfilityRadiusBottom(), this);

        // As in applyBorderOverlay, six colors are stored and the repeated seventh is not.
        int[] myColor = theme.getColor();
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR1, convertIntToString(myColor[0]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR2, convertIntToString(myColor[1]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR3, convertIntToString(myColor[2]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR4, convertIntToString(myColor[3]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR5, convertIntToString(myColor[4]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR6, convertIntToString(myColor[5]));

        MySharePreferences.setString(this, MySharePreferences.FINISH_HOLESHARP, theme.getHoleShape());
        MySharePreferences.setString(this, MySharePreferences.FINISH_INFILITYSHARP, theme.getInfilityShape());

        MySharePreferences.setInt(MySharePreferences.FINISH_SPEED, theme.getSpeed(), this);
        MySharePreferences.putBoolean(MySharePreferences.FINISH_CHECKNOTCH, theme.isNotchCheck(), this);
        MySharePreferences.setString(this, MySharePreferences.FINISH_SHAPE, theme.getShape());

        MySharePreferences.setInt(MySharePreferences.FINISH_BACKGROUND, theme.getCheckBackground(), this);
        MySharePreferences.setString(this, MySharePreferences.FINISH_BACKGROUNDCOLOR, theme.getColorBg());
        MySharePreferences.setString(this, MySharePreferences.FINISH_BACKGROUNDLINK, theme.getLinkBg());

    }

    /**
     * Matches by fully qualified class name against every running service the system reports;
     * Integer.MAX_VALUE asks for the whole list. Called on resume, on each switch click and
     * change, on theme taps and in checkThemeUsing.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
}
