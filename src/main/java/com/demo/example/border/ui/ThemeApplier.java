package com.demo.example.border.ui;

import android.app.ActivityManager;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;

import com.demo.example.border.models.Theme;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.LiveWallpaperHelper;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;

/**
 * Puts a theme where it is shown: over all apps (MyWallpaperWindowMService, which reads the plain
 * keys) or as the live wallpaper (MyWallpaperService, which reads the FINISH_ keys).
 */
public final class ThemeApplier {

    private static final String[] COLORS = {MySharePreferences.COLOR1, MySharePreferences.COLOR2,
            MySharePreferences.COLOR3, MySharePreferences.COLOR4, MySharePreferences.COLOR5,
            MySharePreferences.COLOR6};

    private ThemeApplier() {
    }

    /**
     * The services size their window and background bitmap by WIDTH x HEIGHT (0 x 0 throws) and
     * draw nothing at size 0, so both key sets get the screen size and a default theme if unset.
     */
    public static void ensureDefaults(Context c) {
        if (MySharePreferences.getInt(MySharePreferences.WIDTH, c) == 0
                || MySharePreferences.getInt(MySharePreferences.HEIGHT, c) == 0) {
            DisplayMetrics dm = screen(c);
            MySharePreferences.setInt(MySharePreferences.WIDTH, dm.widthPixels, c);
            MySharePreferences.setInt(MySharePreferences.HEIGHT, dm.heightPixels, c);
        }
        if (MySharePreferences.getString(MySharePreferences.SHAPE, c) == null) {
            saveLive(c, ThemeRepo.newDefault(c));
        }
        if (MySharePreferences.getString(MySharePreferences.FINISH_SHAPE, c) == null) {
            saveFinish(c, ThemeRepo.newDefault(c));
        }
    }

    public static boolean canDrawOverlays(Context c) {
        // Below API 23 the manifest permission is the grant.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(c);
    }

    public static Intent overlayPermissionIntent(Context c) {
        return new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + c.getPackageName()));
    }

    /** The plain keys, which the overlay service draws. */
    public static void saveLive(Context c, Theme t) {
        save(c, t, "");
    }

    /** The FINISH_ keys, which the live wallpaper draws. */
    public static void saveFinish(Context c, Theme t) {
        save(c, t, "FINISH_");
    }

    // Every FINISH_ key is its plain key with this prefix; the fields are those the classic
    // screens write in applyBorderOverlay / applyBorderLiveWallpaper.
    private static void save(Context c, Theme t, String p) {
        MySharePreferences.setInt(p + MySharePreferences.SPEED, t.getSpeed(), c);
        MySharePreferences.setInt(p + MySharePreferences.SIZE, t.getSize(), c);
        MySharePreferences.setInt(p + MySharePreferences.RADIUSTOP, t.getCornerTop(), c);
        MySharePreferences.setInt(p + MySharePreferences.RADIUSBOTTOM, t.getCornerBottom(), c);
        // Six colours are stored; the seventh of a Theme repeats the first.
        for (int i = 0; i < COLORS.length; i++) {
            MySharePreferences.setString(c, p + COLORS[i], ThemeRepo.hex(t.getColor()[i]));
        }
        MySharePreferences.setString(c, p + MySharePreferences.SHAPE, t.getShape());
        MySharePreferences.setInt(p + MySharePreferences.BACKGROUND, t.getCheckBackground(), c);
        MySharePreferences.setString(c, p + MySharePreferences.BACKGROUNDCOLOR, t.getColorBg());
        MySharePreferences.setString(c, p + MySharePreferences.BACKGROUNDLINK, t.getLinkBg());
        MySharePreferences.putBoolean(p + MySharePreferences.CHECKNOTCH, t.isNotchCheck(), c);
        MySharePreferences.setInt(p + MySharePreferences.NOTCHTOP, t.getNotchTop(), c);
        MySharePreferences.setInt(p + MySharePreferences.NOTCHBOTTOM, t.getNotchBottom(), c);
        MySharePreferences.setInt(p + MySharePreferences.NOTCHHEIGHT, t.getNotchHeight(), c);
        MySharePreferences.setInt(p + MySharePreferences.NOTCHRADIUSTOP, t.getNotchRadiusTop(), c);
        MySharePreferences.setInt(p + MySharePreferences.NOTCHRADIUSBOTTOM, t.getNotchRadiusBottom(), c);
        MySharePreferences.setString(c, p + MySharePreferences.HOLESHARP, t.getHoleShape());
        MySharePreferences.setInt(p + MySharePreferences.HOLEX, t.getHoleX(), c);
        MySharePreferences.setInt(p + MySharePreferences.HOLEY, t.getHoleY(), c);
        MySharePreferences.setInt(p + MySharePreferences.HOLERADIUS, t.getHoleRadiusX(), c);
        MySharePreferences.setInt(p + MySharePreferences.HOLERADIUSY, t.getHoleRadiusY(), c);
        MySharePreferences.setInt(p + MySharePreferences.HOLECORNER, t.getHoleCorner(), c);
        MySharePreferences.setString(c, p + MySharePreferences.INFILITYSHARP, t.getInfilityShape());
        MySharePreferences.setInt(p + MySharePreferences.INFILITYWIDTH, t.getInfilityWidth(), c);
        MySharePreferences.setInt(p + MySharePreferences.INFILITYHEIGHT, t.getInfilityHeight(), c);
        MySharePreferences.setInt(p + MySharePreferences.INFILITYRADIUS, t.getInfilityRadiusTop(), c);
        MySharePreferences.setInt(p + MySharePreferences.INFILITYRADIUSB, t.getInfilityRadiusBottom(), c);
    }

    /** Shows the theme over all apps or as the live wallpaper; the other place is turned off. */
    public static void apply(Context c, Theme t, String mode) {
        AppPrefs.setMode(c, mode);
        AppPrefs.setAppliedThemeId(c, t.getId());
        if (AppPrefs.MODE_WALLPAPER.equals(mode)) {
            saveFinish(c, t);
            stopOverlay(c);
            // A running engine rereads the FINISH_ keys on "run"; picking it again would not.
            Intent run = new Intent(Contants.Action_SetLiveWallpaper);
            run.putExtra(Contants.Action_StopLiveWallpaper, "run");
            c.sendBroadcast(run);
            LiveWallpaperHelper.open(c);
            return;
        }
        saveLive(c, t);
        if (isOurWallpaper(c)) {
            clearWallpaper(c);
        }
        if (isOverlayRunning(c)) {
            // A running service only rereads the keys; a second start would reset its size.
            Intent i = new Intent(Contants.Action_ChangeWindownManager);
            i.putExtra("ControlWindow", "All");
            c.sendBroadcast(i);
        } else {
            DisplayMetrics dm = screen(c);
            Intent i = new Intent(c, MyWallpaperWindowMService.class);
            i.setAction("test.action.start");
            i.putExtra("width", dm.widthPixels);
            i.putExtra("height", dm.heightPixels);
            c.startService(i);
        }
        MySharePreferences.putBoolean(MySharePreferences.ControlWindowManager, true, c);
    }

    /** Whether the applied theme shows in its mode. */
    public static boolean isOn(Context c) {
        return AppPrefs.MODE_WALLPAPER.equals(AppPrefs.mode(c)) ? isOurWallpaper(c) : isOverlayRunning(c);
    }

    /** Stops the overlay and removes this app's live wallpaper. */
    public static void turnOff(Context c) {
        stopOverlay(c);
        if (isOurWallpaper(c)) {
            clearWallpaper(c);
        }
    }

    private static void stopOverlay(Context c) {
        Intent i = new Intent(c, MyWallpaperWindowMService.class);
        i.setAction("test.action.stop");
        c.stopService(i);
        MySharePreferences.putBoolean(MySharePreferences.ControlWindowManager, false, c);
    }

    private static void clearWallpaper(Context c) {
        // As the classic screens: a failed clear leaves the wallpaper and is ignored.
        try {
            WallpaperManager.getInstance(c).clear();
        } catch (Exception e) {
        }
    }

    public static boolean isOurWallpaper(Context c) {
        WallpaperInfo info = WallpaperManager.getInstance(c).getWallpaperInfo();
        return info != null && info.getPackageName().equals(c.getPackageName());
    }

    private static boolean isOverlayRunning(Context c) {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyWallpaperWindowMService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private static DisplayMetrics screen(Context c) {
        // The whole display, bars included: the overlay window lays out beyond them.
        DisplayMetrics dm = new DisplayMetrics();
        ((DisplayManager) c.getSystemService(Context.DISPLAY_SERVICE))
                .getDisplay(Display.DEFAULT_DISPLAY).getRealMetrics(dm);
        return dm;
    }
}
