/*
 * One Robolectric scenario follows the overlay service from start to stop. ThemeApplier saves the
 * seventh seeded theme as live, creating the service adds exactly one window, and the start
 * command sends the theme's colours to edgeLightView. Drawing the laid-out window renders one
 * frame, and the foreground notification uses its own layout and opens HomeActivity. A change
 * broadcast makes the service reread COLOR1, a landscape change swaps the window's width and
 * height, the stop action stops the service, and destroy removes the window.
 */
package com.demo.example.border.windowmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;

import com.demo.example.border.R;
import com.demo.example.border.RecordingAnimate;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ui.HomeActivity;
import com.demo.example.border.ui.ThemeApplier;
import com.demo.example.border.ui.ThemeRepo;
import com.demo.example.border.ultis.Contants;
import com.demo.example.border.ultis.MySharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    @Test
    public void overlayAddsItsWindowDrawsTheThemeFollowsBroadcastsRotatesAndStops() {
        Application app = RuntimeEnvironment.getApplication();
        // Called before the repository is read and the live theme is saved.
        ThemeApplier.ensureDefaults(app);
        Theme theme = new ThemeRepo(app).all().get(6);
        ThemeApplier.saveLive(app, theme);
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);

        // The service takes its window size from the width and height extras, 320 by 470 here.
        Intent start = new Intent(app, MyWallpaperWindowMService.class).setAction("test.action.start")
                .putExtra("width", 320).putExtra("height", 470);
        ServiceController<MyWallpaperWindowMService> sc = Robolectric.buildService(MyWallpaperWindowMService.class, start).create();
        MyWallpaperWindowMService service = sc.get();
        // The window added to the WindowManager is the root of edgeLightView, so it must be the
        // only view the shadow reports.
        View window = service.edgeLightView.getRootView();
        assertEquals(Arrays.asList(window), views(wm));
        // Attached after create but before the start command, so the colours applied at start are
        // captured.
        RecordingAnimate animate = RecordingAnimate.into(service.edgeLightView, app);
        sc.startCommand(0, 1);
        // Arrays.copyOf pads with zeros or trims to six, so a theme with four colours would expect
        // two trailing zeros.
        assertArrayEquals(Arrays.copyOf(theme.getColor(), 6), animate.colors);
        // The window as laid out draws through the renderer.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(1, animate.frames);

        Notification n = shadowOf(service).getLastForegroundNotification();
        assertEquals(R.layout.layout_notification_service, n.contentView.getLayoutId());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        // The new colour is written to preferences first; the broadcast only tells the service to
        // reread it, and idling delivers it.
        MySharePreferences.setString(app, MySharePreferences.COLOR1, "#123456");
        app.sendBroadcast(new Intent(Contants.Action_ChangeWindownManager).putExtra("ControlWindow", "Color"));
        ShadowLooper.idleMainLooper();
        assertEquals(Color.parseColor("#123456"), animate.colors[0]);

        // Copies the current configuration so that only the orientation differs.
        Configuration land = new Configuration(app.getResources().getConfiguration());
        land.orientation = Configuration.ORIENTATION_LANDSCAPE;
        service.onConfigurationChanged(land);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        // In landscape the window's width takes the stored HEIGHT and its height the stored WIDTH.
        assertEquals(MySharePreferences.getInt(MySharePreferences.HEIGHT, app), lp.width);
        assertEquals(MySharePreferences.getInt(MySharePreferences.WIDTH, app), lp.height);

        // Reuses the start intent's extras with the stop action, delivered as start id 2.
        sc.withIntent(new Intent(start).setAction("test.action.stop")).startCommand(0, 2);
        assertTrue(shadowOf(service).isStoppedBySelf());
        sc.destroy();
        // Destroying the service removes its window from the WindowManager.
        assertTrue(views(wm).isEmpty());
    }

    /**
     * Reads the views that the shadow WindowManager currently holds.
     */
    private static List<View> views(WindowManager wm) {
        return ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews();
    }
}
