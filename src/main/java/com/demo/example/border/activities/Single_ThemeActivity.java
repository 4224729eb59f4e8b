/*
 * Shows one edge-lighting theme as a preview and lets the user edit it or apply it. onCreate takes
 * the Theme from the "bundle" extra of the launching intent, stops the window-manager overlay
 * service if it is running, and draws the theme through showTheme into the EdgeLightView and
 * RadioImageView. The shared theme field feeds the preview, the Customize button (which passes it
 * to CustomizeActivity) and the Apply button. Apply clears this app's live wallpaper, writes each
 * theme value into the FINISH_ preference keys and then opens the live wallpaper picker. onRestart
 * reloads the theme by id, so edits saved in the editor show on return.
 */
package com.demo.example.border.activities;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.demo.example.border.R;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ui.CustomizeActivity;
import com.demo.example.border.ui.ThemeRepo;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.LiveWallpaperHelper;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.views.EdgeLightView;
import com.demo.example.border.views.RadioImageView;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;

import java.util.ArrayList;
import java.util.List;

public class Single_ThemeActivity extends AppCompatActivity {
    LinearLayout customizeThemeLayout,applyThemeLayout;
    public EdgeLightView edgeLightView;
    public RadioImageView radioImageView;
    private List<Object> themeArrayList;
    /**
     * Id of the shown theme, taken from the theme in onCreate and then overwritten with resetId
     * before the check that decides whether to draw the preview.
     */
    private int id = -1;
    Theme theme;
    Context context;

    Toolbar toolbar;
    int resetId;
    /**
     * Turns a packed ARGB int into a six-digit hex string for storage. The mask drops alpha, so
     * 0xFF112233 becomes "#112233", and 0x80112233 gives the same string.
     */
    private String convertIntToString(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    /// Apply theme

    public void applyBorderLiveWallpaper(Theme theme) {

        // Copies the theme's settings into the FINISH_ preference keys: ints stay ints, colors
        // become hex strings, shapes and background values are stored as strings. The Apply
        // handler calls this before LiveWallpaperHelper.open, so the picker opens after the values
        // are stored.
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
        // FINISH_HOLERADIUS receives the X radius, and the Y radius goes to its own key on the
        // next line.
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUS, theme.getHoleRadiusX(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLERADIUSY, theme.getHoleRadiusY(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_HOLECORNER, theme.getHoleCorner(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYWIDTH, theme.getInfilityWidth(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYHEIGHT, theme.getInfilityHeight(), this);
        // The top radius is stored under FINISH_INFILITYRADIUS and the bottom radius under
        // FINISH_INFILITYRADIUSB.
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUS, theme.getInfilityRadiusTop(), this);
        MySharePreferences.setInt(MySharePreferences.FINISH_INFILITYRADIUSB, theme.getInfilityRadiusBottom(), this);


        // The array must hold at least six entries, since indexes 0 to 5 are read. A shorter array
        // throws ArrayIndexOutOfBoundsException before the remaining keys are written.
        int[] color = theme.getColor();

        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR1, convertIntToString(color[0]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR2, convertIntToString(color[1]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR3, convertIntToString(color[2]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR4, convertIntToString(color[3]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR5, convertIntToString(color[4]));
        MySharePreferences.setString(this, MySharePreferences.FINISH_COLOR6, convertIntToString(color[5]));

        MySharePreferences.setString(this, MySharePreferences.FINISH_HOLESHARP, theme.getHoleShape());
        MySharePreferences.setString(this, MySharePreferences.FINISH_INFILITYSHARP, theme.getInfilityShape());
        MySharePreferences.setInt(MySharePreferences.FINISH_SPEED, theme.getSpeed(), this);
        MySharePreferences.putBoolean(MySharePreferences.FINISH_CHECKNOTCH, theme.isNotchCheck(), this);
        MySharePreferences.setString(this, MySharePreferences.FINISH_SHAPE, theme.getShape());

        MySharePreferences.setInt(MySharePreferences.FINISH_BACKGROUND, theme.getCheckBackground(), this);
        MySharePreferences.setString(this, MySharePreferences.FINISH_BACKGROUNDCOLOR, theme.getColorBg());
        MySharePreferences.setString(this, MySharePreferences.FINISH_BACKGROUNDLINK, theme.getLinkBg());

    }

    public void changeId(int idChange){

        id = idChange;
    }
    /**
     * True only when a live wallpaper is set and it belongs to this package. WallpaperManager
     * returns null info for a static image wallpaper, so that case gives false, and so does
     * another app's live wallpaper.
     */
    public boolean checkSetupLiveWallpaper(){
        boolean isCompareWallpaper = true;
        WallpaperInfo wallpaper = WallpaperManager.getInstance(this).getWallpaperInfo();
        if( wallpaper == null
                ||
                !wallpaper
                        .getPackageName()
                        .equals(this.getPackageName())
        ) {
            isCompareWallpaper = false;
        }
        return isCompareWallpaper;
    }
    /**
     * Scans the running services reported by ActivityManager and matches on the fully qualified
     * class name; Integer.MAX_VALUE asks for the whole list.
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
    /// Check Internet
    public boolean isOnline() {
        // A network that is still connecting counts as online; no active network gives false.
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }
    // Back button
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singletheme);
        context = this;
        /// Toolbar
        toolbar = findViewById(R.id.toolbar);
        // setSupportActionBar must come first, because getSupportActionBar returns the toolbar
        // only after it. The up arrow then reaches onOptionsItemSelected as android.R.id.home.
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        themeArrayList = new ArrayList<>();
        edgeLightView = findViewById(R.id.itemThemeEdlighting);

        applyThemeLayout = findViewById(R.id.li_applytheme);
        radioImageView = findViewById(R.id.imgBackground);
        customizeThemeLayout = findViewById(R.id.li_customizetheme);
        Intent intent = getIntent();
        Bundle bundleInt = intent.getBundleExtra("bundle");
        String active;

        // theme is left null when the launching intent carries no bundle.
        if (bundleInt != null) {
            // The Theme arrives serialized under "theme" inside the "bundle" extra, the same
            // layout the Customize handler uses when it starts CustomizeActivity.
            theme = (Theme) bundleInt.getSerializable("theme");
            active = intent.getStringExtra("active");

            if (active != null) {
                active.equals("update");
            }
            id = theme.getId();
        } else theme = null;

        /* Stop the window manager service if it is running */
        if (isMyServiceRunning(MyWallpaperWindowMService.class)) {
            // The stop action goes on the intent, and ControlWindowManager is set to false so the
            // stored flag matches the stopped service.
            Intent show = new Intent(Single_ThemeActivity.this, MyWallpaperWindowMService.class);
            show.setAction("test.action.stop");
            stopService(show);
            MySharePreferences.putBoolean(MySharePreferences.ControlWindowManager, false, Single_ThemeActivity.this);
        }

        // id takes resetId here, so the test below compares resetId with 1, not the theme's own
        // id.
        id=resetId;

        if (id != 1) {
            showTheme();
        }
        // Sends the current theme to CustomizeActivity with active set to "update", and sets
        // CHECKRUN to true. When the user comes back, onRestart reloads the saved version.
        customizeThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent singleTheme = new Intent(Single_ThemeActivity.this, CustomizeActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("theme", theme);
                singleTheme.putExtra("bundle", bundle);
                singleTheme.putExtra("active", "update");
                startActivity(singleTheme);
                MySharePreferences.putBoolean(MySharePreferences.CHECKRUN, true,Single_ThemeActivity.this);
            }
        });

        // The steps run in order: the old wallpaper is cleared, a running overlay is told through
        // a broadcast with ControlWindow "All", the theme is written to preferences, and only then
        // is the picker opened.
        applyThemeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears this app's live wallpaper before the new values are written and the picker
                // is opened.
                turnOffWallpaper();


                if (isMyServiceRunning(MyWallpaperWindowMService.class)) {
                    Intent i = new Intent(Contants.Action_ChangeWindownManager);
                    i.putExtra("ControlWindow", "All");
                    sendBroadcast(i);
                    changeId(resetId);
                }

                applyBorderLiveWallpaper(theme);
                // This app's wallpaper can still be set here when turnOffWallpaper returned early
                // because live wallpapers are unsupported, or when clear threw; id is reset in
                // that case too.
                if (checkSetupLiveWallpaper())
                {
                    changeId(resetId);
                }

                LiveWallpaperHelper.open(Single_ThemeActivity.this);

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Rate and Share both check isOnline first. Offline, they show a short centered toast
        // instead of starting an activity.
        switch (item.getItemId()) {
            case R.id.privacy:
                startActivity(new Intent(getApplicationContext(), Privacy_Policy_activity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                return true;

            case R.id.rate:
                if (isOnline()) {
                    // The store page address is built from this app's package name, so it always
                    // points at the installed app's own listing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
                return true;
            case R.id.share:
                if (isOnline()) {
                    Intent share_intent = new Intent(Intent.ACTION_SEND);
                    share_intent.setType("text/plain");
                    share_intent.putExtra(Intent.EXTRA_TEXT, "Hi! I'm using an Edge Lighting And Border Lights For Display Application. Check it out:" + "http://play.google.com/store/apps/details?id=" + getPackageName());
                    share_intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(Intent.createChooser(share_intent, "Share with Friends"));
                } else {
                    Toast toast = Toast.makeText(getApplicationContext(), "No Internet Connection..", Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }
                return true;
            // The toolbar's up arrow goes through the same path as the back button, which ends by
            // finishing the activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    // Back from the editor: the theme as it was saved is shown, and Apply applies it.
    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads by the id of the theme held before leaving, so theme must be non-null here. The
        // result replaces the field that both buttons use, so Apply writes the edited values.
        theme = new ThemeRepo(this).byId(theme.getId());
        showTheme();
    }

    private void showTheme() {
        // Preview values are halved with integer division: size 15 becomes 7 and hole X 101
        // becomes 50, while applyBorderLiveWallpaper stores the full values. Corner top, speed,
        // colors and shape strings pass through unchanged.
        edgeLightView.changeCustomTheme(theme.getSpeed(), theme.getSize() / 2, theme.getCornerTop(), theme.getColor(), theme.getShape());
        edgeLightView.changeHole(theme.getHoleShape(), theme.getHoleX() / 2, theme.getHoleY() / 2, theme.getHoleRadiusX() / 2, theme.getHoleRadiusY() / 2, theme.getHoleCorner() / 2);
        edgeLightView.changeInfility(theme.getInfilityShape(), theme.getInfilityWidth() / 2, theme.getInfilityHeight() / 2, theme.getInfilityRadiusTop() / 2, theme.getInfilityRadiusBottom() / 2);
        edgeLightView.changeNotch(theme.isNotchCheck(), theme.getNotchTop() / 2, theme.getNotchBottom() / 2, theme.getNotchHeight() / 2, theme.getNotchRadiusTop() / 2, theme.getNotchRadiusBottom() / 2);
        // The background mode, color string and link are passed as stored, so the image view
        // chooses between them itself.
        radioImageView.changeBitmap(theme.getCheckBackground(), theme.getColorBg(), theme.getLinkBg());
    }

    public void turnOffWallpaper() {
        // Clearing is skipped on devices where live wallpapers are not supported, and when the
        // wallpaper is not this app's live wallpaper (the user's own one stays).
        if (!LiveWallpaperHelper.isSupported(this) || !checkSetupLiveWallpaper()) {
            return;
        }

        try {
            final WallpaperManager wallpaperMgr =
                    WallpaperManager.getInstance(this);
            // clear resets the system wallpaper to the default. Any exception is swallowed, so
            // Apply still goes on to write the preferences and open the picker.
            wallpaperMgr.clear();
        } catch (final Exception e) {
            /* Just do nothing */
        }
    }

}
