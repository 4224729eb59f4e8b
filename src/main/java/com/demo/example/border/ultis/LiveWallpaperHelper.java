/*
 * Sends the user to the live-wallpaper screen for MyWallpaperService by trying three intents in
 * order: the preview for that service, the general live-wallpaper chooser, then a chooser over any
 * set-wallpaper handler with a hint toast. The first one that starts ends the search and open
 * returns true; if none start it explains the lack of support and returns false. isSupported is a
 * separate feature check that open does not call.
 */
package com.demo.example.border.ultis;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.demo.example.border.livewallpaper.MyWallpaperService;

/** Opens the system live-wallpaper picker for {@link MyWallpaperService}. */
public final class LiveWallpaperHelper {

    private LiveWallpaperHelper() {
    }

    /** @return true if the device exposes the live-wallpaper feature. */
    public static boolean isSupported(@Nullable Context ctx) {
        return ctx != null && ctx.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LIVE_WALLPAPER);
    }

    /** Launches the preview for this app's wallpaper service; falls back to the chooser, then an explanation. */
    public static boolean open(@Nullable Context ctx) {
        // A null context or a finishing activity cannot host a new screen, so nothing is tried.
        if (ctx == null) {
            return false;
        }
        if (ctx instanceof Activity && ((Activity) ctx).isFinishing()) {
            return false;
        }

        Intent preview = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        // The extra names this app's service, so the system preview opens on it directly.
        preview.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(ctx, MyWallpaperService.class));
        if (tryStart(ctx, preview)) {
            return true;
        }

        if (tryStart(ctx, new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER))) {
            return true;
        }

        Intent pickGeneric = new Intent(Intent.ACTION_SET_WALLPAPER);
        if (tryStart(ctx, Intent.createChooser(pickGeneric, "Select Edge Lighting"))) {
            Toast.makeText(ctx, "Choose \"Live wallpapers\" and select Edge Lighting", Toast.LENGTH_LONG).show();
            return true;
        }

        showNotSupported(ctx);
        return false;
    }

    private static void showNotSupported(@NonNull Context ctx) {
        String message = "This phone does not support live wallpapers, so the border can't be applied as a wallpaper."
                + "\n\nTurn on the \"Overlay\" option on the home screen instead to show the edge lighting on top of all apps.";
        // A dialog needs a live activity window; any other context, or a dialog that throws while
        // showing, gets the same message as a long toast.
        if (ctx instanceof Activity && !((Activity) ctx).isFinishing()) {
            try {
                new AlertDialog.Builder(ctx)
                        .setTitle("Live wallpaper not supported")
                        .setMessage(message)
                        .setPositiveButton("OK", null)
                        .show();
                return;
            } catch (Exception ignored) {
                // fall through
            }
        }
        Toast.makeText(ctx, message, Toast.LENGTH_LONG).show();
    }

    private static boolean tryStart(@NonNull Context ctx, @NonNull Intent intent) {
        try {
            // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK; the
            // flag is added to the caller's own intent object.
            if (!(ctx instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            ctx.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
