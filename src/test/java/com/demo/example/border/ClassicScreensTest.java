/*
 * Drives MainActivity, its theme grid, ThemeActivity and Single_ThemeActivity under Robolectric.
 * Each test checks the stored preference keys and the activities, services and broadcasts recorded
 * by the shadow application. AsyncTask work runs inline, and the main looper is moved forward in
 * time so the grid's delayed load and later layout both finish before cards are used. Overlay
 * permission, running services and the current wallpaper are set through shadows before
 * MainActivity is built, where a test needs them.
 */
package com.demo.example.border;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.demo.example.border.activities.Single_ThemeActivity;
import com.demo.example.border.activities.ThemeActivity;
import com.demo.example.border.livewallpaper.MyWallpaperService;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.views.RadioImageView;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWallpaperManager;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** MainActivity as the host starts it, its grid (ThemeFragment), ThemeActivity and Single_ThemeActivity. */
@RunWith(RobolectricTestRunner.class)
public class ClassicScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Records every started activity, started and stopped service, and sent broadcast; the getNext
     * calls take items from its queues one at a time.
     */
    private final ShadowApplication shadowApp = shadowOf(app);

    @Before
    public void runLoadsInline() {
        // With the executor replaced, background loads finish on the calling thread, so only the
        // posted delay is left to wait for.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The grids load 300 ms after resume. */
    private static void load() {
        // 400 ms is past the 300 ms delay, so the load has run when this returns.
        ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS);
    }

    private ActivityController<MainActivity> main() {
        // setup() brings the activity to resumed and visible; load() then lets the grid fill.
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
        load();
        return c;
    }

    /**
     * pos is an adapter position; a position with no bound holder returns null, and reading
     * itemView then throws.
     */
    private static View card(Activity a, int pos) {
        // Until a layout pass runs, findViewHolderForAdapterPosition returns null.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // the next frame lays out
        RecyclerView rv = a.findViewById(R.id.rclTheme);
        return rv.findViewHolderForAdapterPosition(pos).itemView;
    }

    /**
     * Reads null for a key no code has written.
     */
    private String pref(String key) {
        return MySharePreferences.getString(key, app);
    }

    /** The host's WallpaperManager.clear() does nothing; this one counts the calls. */
    @Implements(WallpaperManager.class)
    public static class CountingWallpaperManager extends ShadowWallpaperManager {
        /**
         * Static so the test can read it after the framework creates the shadow; the test resets
         * it to 0 first.
         */
        static int clears;

        @Implementation
        protected void clear(int which) {
            // Counts each call and changes no wallpaper.
            clears++;
        }
    }

    /** Running overlays were granted; MainActivity's resume leaves the service running as it is. */
    private void overlayRunning() {
        // Overlay permission is reported as granted.
        ShadowSettings.setCanDrawOverlays(true);
        // Puts the overlay service's class name in the running list, which is what a class-name
        // check for a running overlay matches.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, MyWallpaperWindowMService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    private void assertPickerAsked() {
        // Takes the next recorded started activity; if nothing was started this is null and the
        // next line throws.
        Intent picker = shadowApp.getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        // The picker must be pointed at this app's wallpaper service through the component extra.
        assertEquals(MyWallpaperService.class.getName(), ((ComponentName) picker
                .getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)).getClassName());
    }

    @Test
    public void tapOnCardWritesItsKeysAndAsksForThePicker() {
        MainActivity a = main().get();
        // The tap writes both key sets, plain and FINISH_, from the same theme.
        card(a, 1).performClick(); // seed "Color sample 2": dot, ff1926
        assertEquals("#FF1926", pref(MySharePreferences.COLOR1));
        assertEquals("dot", pref(MySharePreferences.SHAPE));
        assertEquals("#FF1926", pref(MySharePreferences.FINISH_COLOR1));
        assertEquals("dot", pref(MySharePreferences.FINISH_SHAPE));
        assertPickerAsked();
        // The picker was only opened and the wallpaper is not set, so the card stays unmarked.
        assertFalse(card(a, 1).isSelected()); // marked once the wallpaper is set
        View picture = card(a, 1).findViewById(R.id.imgBackground); // measured as 16:9 of its width
        assertEquals(picture.getWidth(), picture.getMeasuredWidthAndState());
        // For example, a width of 300 gives 300 * 16 / 9 = 533 in integer division. The WithState
        // values match only if no too-small state bits are set.
        assertEquals(picture.getWidth() * 16 / 9, picture.getMeasuredHeightAndState());
    }

    @Test
    @Config(shadows = CountingWallpaperManager.class)
    public void switchingOffClearsOnlyThisAppsLiveWallpaper() {
        CountingWallpaperManager.clears = 0;
        ActivityController<MainActivity> c = main();
        c.get().findViewById(R.id.swEnableWallpaper).performClick();
        assertPickerAsked();
        // Resuming with no wallpaper change stands for a cancelled picker, so the switch must go
        // back to unchecked.
        c.pause().resume(); // the picker was cancelled: the user's own wallpaper is still set
        load();
        assertFalse(((android.widget.Switch) c.get().findViewById(R.id.swEnableWallpaper)).isChecked());
        c.get().themeFragment.swEnableWallpaper.performClick();
        // The switch is turned off while the wallpaper is not this app's, so nothing is cleared.
        assertEquals(0, CountingWallpaperManager.clears);

        shadowApp.grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // Makes this app's service the current live wallpaper, so the next turn-off must clear it
        // exactly once.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        c.get().themeFragment.swEnableWallpaper.performClick();
        assertEquals(1, CountingWallpaperManager.clears);
    }

    @Test
    public void withOverlayRunningTapUpdatesItMarksTheCardAndTheSwitchStopsIt() {
        overlayRunning();
        MainActivity a = main().get();
        card(a, 1).performClick();
        assertEquals("#FF1926", pref(MySharePreferences.COLOR1));
        // The last broadcast sent is the update for the running overlay; no new start or picker
        // follows.
        Intent all = shadowApp.getBroadcastIntents().get(shadowApp.getBroadcastIntents().size() - 1);
        assertEquals(Contants.Action_ChangeWindownManager, all.getAction());
        assertEquals("All", all.getStringExtra("ControlWindow"));
        assertNull(shadowApp.getNextStartedActivity());
        assertTrue(card(a, 1).isSelected());
        assertFalse(card(a, 0).isSelected());

        Intent stop, last = null;
        a.themeFragment.swEnableWallpaper.performClick();
        while ((stop = shadowApp.getNextStoppedService()) != null) last = stop;
        assertEquals("test.action.stop", last.getAction());
        assertFalse(MySharePreferences.getBooleanValue(MySharePreferences.ControlWindowManager, app));
    }

    @Test
    public void firstCardInUseIsMarkedInTheGridAndInThemeActivity() {
        shadowApp.grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        // This app's wallpaper is set before MainActivity is created, so the switch starts
        // checked.
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        ActivityController<MainActivity> c = main();
        assertTrue(((android.widget.Switch) c.get().findViewById(R.id.swEnableWallpaper)).isChecked());
        card(c.get(), 0).performClick();
        // Tapping a card when the wallpaper is already this app's opens no picker.
        assertNull(shadowApp.getNextStartedActivity()); // already our wallpaper: no picker
        c.pause().resume(); // checkThemeUsing finds it again on return
        load();
        assertTrue(card(c.get(), 0).isSelected());

        c.get().findViewById(R.id.lnTheme).performClick();
        Intent themes = shadowApp.getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), themes.getComponent().getClassName());
        // ThemeActivity is built from the very intent MainActivity started, extras included.
        ThemeActivity t = Robolectric.buildActivity(ThemeActivity.class, themes).setup().get();
        load();
        assertTrue(card(t, 0).isSelected());
        assertFalse(card(t, 1).isSelected());
    }

    @Test
    public void wallpaperSwitchCopiesWorkingKeysToFinishAndOpensThePicker() {
        MainActivity a = main().get();
        // Working keys are written directly, bypassing any card, to show that the switch copies
        // whatever the plain keys hold.
        MySharePreferences.setString(a, MySharePreferences.COLOR1, "#123456");
        MySharePreferences.setString(a, MySharePreferences.COLOR3, "#654321");
        MySharePreferences.setInt(MySharePreferences.SIZE, 33, a);
        a.findViewById(R.id.swEnableWallpaper).performClick();
        assertEquals("#123456", pref(MySharePreferences.FINISH_COLOR1));
        assertEquals("#654321", pref(MySharePreferences.FINISH_COLOR3));
        assertEquals(33, MySharePreferences.getInt(MySharePreferences.FINISH_SIZE, app));
        assertPickerAsked();
    }

    @Test
    public void overlaySwitchAsksTheGrantOrStartsTheService() {
        MainActivity a = main().get();
        View overlay = a.findViewById(R.id.swEnableOverlayApp);
        // Without the grant, the switch opens the overlay-permission settings for this package and
        // starts no service.
        ShadowSettings.setCanDrawOverlays(false);
        overlay.performClick();
        Intent grant = shadowApp.getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals("package:" + app.getPackageName(), grant.getDataString());
        assertNull(shadowApp.getNextStartedService());

        // Puts the switch back to off, so the next click turns it on again.
        overlay.performClick(); // off again
        ShadowSettings.setCanDrawOverlays(true);
        // With the grant, the click starts the overlay service with the start action and sets the
        // ControlWindowManager flag.
        overlay.performClick();
        Intent start = shadowApp.getNextStartedService();
        assertEquals(MyWallpaperWindowMService.class.getName(), start.getComponent().getClassName());
        assertEquals("test.action.start", start.getAction());
        assertTrue(MySharePreferences.getBooleanValue(MySharePreferences.ControlWindowManager, app));
    }

    @Test
    public void menuShareAndRateToastWhenOffline() {
        MainActivity a = main().get();
        // A null active network means offline. Both menu items then show the same toast and open
        // nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(a).clickMenuItem(R.id.share);
        shadowOf(a).clickMenuItem(R.id.rate);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("No Internet Connection..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowApp.getNextStartedActivity());
    }

    @Test
    public void singleThemePreviewsAndAppliesTheCardsTheme() {
        MainActivity a = main().get();
        // The card's edit button opens Single_ThemeActivity for that card's theme.
        card(a, 1).findViewById(R.id.cardView_imgEditTheme).performClick();
        Intent open = shadowApp.getNextStartedActivity();
        Single_ThemeActivity s = Robolectric.buildActivity(Single_ThemeActivity.class, open).setup().get();
        assertNotNull(((RadioImageView) s.findViewById(R.id.imgBackground)).getDrawable());

        s.findViewById(R.id.li_applytheme).performClick();
        assertEquals("#FF1926", pref(MySharePreferences.FINISH_COLOR1));
        assertEquals("dot", pref(MySharePreferences.FINISH_SHAPE));
        // The plain COLOR1 key stays unset, which shows that applying from this screen writes only
        // the FINISH_ keys.
        assertNull(pref(MySharePreferences.COLOR1)); // only the wallpaper's keys
        assertPickerAsked();
    }
}
