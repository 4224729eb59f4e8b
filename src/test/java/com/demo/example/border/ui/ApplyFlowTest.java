/*
 * Applies a theme through ThemePreviewActivity's Apply sheet and checks what each mode leaves
 * behind. Overlay mode first opens the overlay-permission screen and starts
 * MyWallpaperWindowMService only once drawing over other apps is allowed. Wallpaper mode writes
 * the FINISH_ colour keys, opens the live-wallpaper picker, stops the overlay service and reaches
 * an engine that is already running. A last test covers ThemeApplier.isOn and how apply treats an
 * overlay that is already running. applyFromPreview is the shared path, and theme is the
 * repository's fourth theme.
 */
package com.demo.example.border.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.view.View;

import com.demo.example.border.R;
import com.demo.example.border.RecordingAnimate;
import com.demo.example.border.models.Theme;
import com.demo.example.border.livewallpaper.MyWallpaperService;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;
import com.demo.example.border.windowmanager.MyWallpaperWindowMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApplyFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Theme theme = new ThemeRepo(app).all().get(3);

    /** Opens the theme's preview, taps Apply, picks a mode and confirms; returns the sheet. */
    private View applyFromPreview(ThemePreviewActivity a, int option) {
        a.findViewById(R.id.btnApply).performClick();
        // Idling runs the pending fragment transaction so the "apply" sheet exists before it is
        // looked up; requireView throws if its view has not been created.
        ShadowLooper.idleMainLooper();
        View sheet = a.getSupportFragmentManager().findFragmentByTag("apply").requireView();
        sheet.findViewById(option).performClick();
        sheet.findViewById(R.id.btnConfirm).performClick();
        // Idles again so that work posted by Confirm runs before the caller checks started intents
        // and preferences.
        ShadowLooper.idleMainLooper();
        return sheet;
    }

    /**
     * Builds the preview from the intent that open() makes for the theme id and runs it through
     * setup(), that is create, start, resume and visible.
     */
    private ThemePreviewActivity preview(Theme t) {
        return Robolectric.buildActivity(ThemePreviewActivity.class,
                ThemePreviewActivity.open(app, t.getId())).setup().get();
    }

    /**
     * Each of the six keys prefix + "COLORn" must hold ThemeRepo.hex of the matching theme colour;
     * the prefix is "" for overlay keys and "FINISH_" for wallpaper keys.
     */
    private void assertColours(String prefix) {
        for (int i = 0; i < 6; i++) {
            assertEquals(ThemeRepo.hex(theme.getColor()[i]),
                    MySharePreferences.getString(prefix + "COLOR" + (i + 1), app));
        }
    }

    @Test
    public void overAllAppsAsksTheGrantThenStartsTheOverlay() {
        ThemePreviewActivity a = preview(theme);
        View sheet = applyFromPreview(a, R.id.optOverlay);
        // The first thing started is the grant screen, for a result, and no service has started
        // yet.
        Intent grant = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, grant.getAction());
        assertEquals(Uri.parse("package:" + app.getPackageName()), grant.getData());
        assertNull(shadowOf(app).getNextStartedService());

        // The grant is allowed, then the screen returns RESULT_CANCELED; the service still starts,
        // so the flow goes by canDrawOverlays rather than by the result code.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(a).receiveResult(grant, Activity.RESULT_CANCELED, null);
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(MyWallpaperWindowMService.class.getName(), start.getComponent().getClassName());
        assertEquals("test.action.start", start.getAction());
        // The start intent carries positive "width" and "height" extras.
        assertTrue(start.getIntExtra("width", 0) > 0 && start.getIntExtra("height", 0) > 0);
        assertColours("");
        assertEquals(theme.getId(), AppPrefs.appliedThemeId(app));
        // The sheet stays up and shows its done state after starting the overlay.
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.viewDone).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY)
    public void asWallpaperSavesTheFinishKeysOpensThePickerAndARunningEngineRedraws() {
        ThemeApplier.ensureDefaults(app); // as HomeActivity does
        // With the live-wallpaper feature reported, the wallpaper option opens the
        // ACTION_CHANGE_LIVE_WALLPAPER picker.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER, true);
        ThemePreviewActivity a = preview(theme);
        applyFromPreview(a, R.id.optWallpaper);
        Intent picker = shadowOf(a).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.getAction());
        assertColours("FINISH_");
        assertEquals(AppPrefs.MODE_WALLPAPER, AppPrefs.mode(app));
        // Choosing wallpaper mode stops the overlay service.
        assertEquals(MyWallpaperWindowMService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Same engine setup as in WallpaperEngineTest: recorder swapped in, drawing allowed,
        // surface sized 320 x 470.
        WallpaperService.Engine engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        RecordingAnimate animate = RecordingAnimate.into(engine, app);
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 470);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertArrayEquals(Arrays.copyOf(theme.getColor(), 6), animate.colors);
        // Another theme applied as wallpaper reaches the engine that already runs.
        Theme other = new ThemeRepo(app).all().get(4);
        // The second apply goes through the full preview flow again, and the engine built above
        // must pick up the new colours without being recreated.
        applyFromPreview(preview(other), R.id.optWallpaper);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertArrayEquals(Arrays.copyOf(other.getColor(), 6), animate.colors);
    }

    @Test
    public void isOnFollowsTheModeAndARunningOverlayIsToldNotStartedAgain() throws Exception {
        // Reports MyWallpaperService's overlay counterpart, MyWallpaperWindowMService, as running,
        // so the checks below can see whether isOn follows the mode or the running service.
        ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
        running.service = new ComponentName(app, MyWallpaperWindowMService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(running));
        AppPrefs.setMode(app, AppPrefs.MODE_WALLPAPER);
        // Mode is wallpaper and no wallpaper component is set, so isOn is false even though the
        // overlay service is listed as running.
        assertFalse(ThemeApplier.isOn(app));

        ThemeApplier.apply(app, theme, AppPrefs.MODE_OVERLAY);
        assertTrue(ThemeApplier.isOn(app));
        // Because the overlay is already running, apply starts no service and sends one
        // Action_ChangeWindownManager broadcast with "ControlWindow" set to "All".
        assertNull(shadowOf(app).getNextStartedService());
        Intent told = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Contants.Action_ChangeWindownManager, told.getAction());
        assertEquals("All", told.getStringExtra("ControlWindow"));

        // Robolectric's WallpaperManager requires this permission before setWallpaperComponent.
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT");
        WallpaperManager.getInstance(app).setWallpaperComponent(new ComponentName(app, MyWallpaperService.class));
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.emptyList());
        // With no overlay running and the mode still overlay, isOn is false even though this app's
        // wallpaper is set; switching the mode to wallpaper makes it true.
        assertFalse(ThemeApplier.isOn(app));
        AppPrefs.setMode(app, AppPrefs.MODE_WALLPAPER);
        assertTrue(ThemeApplier.isOn(app));
    }
}
