package com.demo.example.border.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import com.bumptech.glide.Glide;
import com.demo.example.border.models.Theme;
import com.demo.example.border.views.EdgeLightView;

import java.io.File;

/**
 * Shared helpers for screens drawn edge-to-edge under transparent system bars
 * and for rendering a theme's background and overlay.
 */
public final class EdgeRender {

    private EdgeRender() {
    }

    /** Make {@code root} extend behind the status & navigation bars and pad its
     * content by the real inset, so nothing sits under a system bar. */
    public static void edgeToEdge(Activity a, View root) {
        Window w = a.getWindow();
        WindowCompat.setDecorFitsSystemWindows(w, false);
        w.setStatusBarColor(Color.TRANSPARENT);
        w.setNavigationBarColor(Color.TRANSPARENT);
        // Original padding is captured once so each inset pass adds to it instead of stacking on
        // the previous inset.
        int l = root.getPaddingLeft(), t = root.getPaddingTop(),
                r = root.getPaddingRight(), b = root.getPaddingBottom();
        ViewCompat.setOnApplyWindowInsetsListener(root, (v, ins) -> {
            Insets bars = ins.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(l + bars.left, t + bars.top, r + bars.right, b + bars.bottom);
            // Insets are returned unconsumed so child views can still react to them.
            return ins;
        });
    }

    private static String safe(String s) {
        // Hole and infility shapes fall back to the literal "No" when unset, which the view is
        // given in place of null.
        return s == null ? "No" : s;
    }

    /**
     * Draw a theme wallpaper on {@code bgView}. Gallery
     * ({@code getCheckBackground() == 2}) images are loaded with Glide when the
     * file exists; otherwise the theme's colour is used.
     */
    public static void showBackground(ImageView bgView, Theme theme) {
        // Gallery images are used only when the path is non-empty and the file still exists; a
        // deleted file falls back to colour.
        if (theme.getCheckBackground() == 2 && theme.getLinkBg() != null
                && !theme.getLinkBg().isEmpty() && new File(theme.getLinkBg()).exists()) {
            Glide.with(bgView).load(new File(theme.getLinkBg())).into(bgView);
            return;
        }
        // Clears any earlier Glide image so the colour below is not hidden by a stale picture.
        bgView.setImageDrawable(null);
        int color = 0xFF07080B; // dark backdrop when the theme has no usable colour
        // A background mode of 1 always uses the dark default; other modes try the theme colour
        // and keep the default if it is null or unparsable.
        if (theme.getCheckBackground() != 1) {
            try {
                color = Color.parseColor(theme.getColorBg());
            } catch (Exception ignored) {
            }
        }
        bgView.setBackgroundColor(color);
    }

    /** Render the complete themed overlay (light, corners, notch, hole, infility) on
     * {@code edge} from {@code theme}. */
    public static void showFull(EdgeLightView edge, Theme theme) {
        // Corner top radius is also passed into the base theme call, then both corners are set by
        // changeBorder.
        edge.changeCustomTheme(theme.getSpeed(), theme.getSize(), theme.getCornerTop(), theme.getColor(), theme.getShape());
        edge.changeBorder(theme.getCornerTop(), theme.getCornerBottom());
        edge.changeNotch(theme.isNotchCheck(), theme.getNotchTop(), theme.getNotchBottom(), theme.getNotchHeight(), theme.getNotchRadiusTop(), theme.getNotchRadiusBottom());
        edge.changeHole(safe(theme.getHoleShape()), theme.getHoleX(), theme.getHoleY(), theme.getHoleRadiusX(), theme.getHoleRadiusY(), theme.getHoleCorner());
        edge.changeInfility(safe(theme.getInfilityShape()), theme.getInfilityWidth(), theme.getInfilityHeight(), theme.getInfilityRadiusTop(), theme.getInfilityRadiusBottom());
    }
}
