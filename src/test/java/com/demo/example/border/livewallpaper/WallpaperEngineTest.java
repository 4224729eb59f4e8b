/*
 * Runs the live wallpaper engine end to end: it saves a theme as the finish theme, builds
 * MyWallpaperService's engine, swaps in a RecordingAnimate, sizes the surface, and checks that the
 * saved colours arrive and frames are drawn. It then uses Action_SetLiveWallpaper broadcasts to
 * stop drawing and to start it again, with colours pushed once more.
 */
package com.demo.example.border.livewallpaper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;

import com.demo.example.border.RecordingAnimate;
import com.demo.example.border.models.Theme;
import com.demo.example.border.ui.ThemeApplier;
import com.demo.example.border.ui.ThemeRepo;
import com.demo.example.border.ultis.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class WallpaperEngineTest {
    @Test
    public void engineDrawsTheFinishThemeAndObeysStopAndRun() {
        Application app = RuntimeEnvironment.getApplication();
        // Defaults are ensured before the repository is read, and the theme at index 1 becomes the
        // finish theme that the engine should load.
        ThemeApplier.ensureDefaults(app);
        Theme theme = new ThemeRepo(app).all().get(1);
        ThemeApplier.saveFinish(app, theme);

        WallpaperService.Engine engine = Robolectric.buildService(MyWallpaperService.class).create().get().onCreateEngine();
        // into() replaces the renderer on the engine and on its changeWallpaper helper, so frames
        // and settings from either are recorded.
        RecordingAnimate animate = RecordingAnimate.into(engine, app);
        // As the system does once the engine is attached: drawing allowed, surface sized.
        ReflectionHelpers.setField(WallpaperService.Engine.class, engine, "mDrawingAllowed", true);
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 320, 470);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Copies the theme's colours to exactly six entries, truncating or padding with zeros, to
        // match what the engine passes on.
        int[] expected = Arrays.copyOf(theme.getColor(), 6);
        assertArrayEquals(expected, animate.colors);
        int frames = animate.frames;
        assertTrue(frames >= 3);

        // After "stop", 300 ms of looper time must pass with no new frame.
        app.sendBroadcast(new Intent(Contants.Action_SetLiveWallpaper).putExtra(Contants.Action_StopLiveWallpaper, "stop"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(frames, animate.frames);

        // Cleared so that the assertion after "run" passes only if "run" pushes the colours again.
        animate.colors = null;
        app.sendBroadcast(new Intent(Contants.Action_SetLiveWallpaper).putExtra(Contants.Action_StopLiveWallpaper, "run"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertArrayEquals(expected, animate.colors);
        assertTrue(animate.frames > frames);
    }
}
