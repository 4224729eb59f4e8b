package com.demo.example.border.ui;

import android.content.Context;
import android.content.Intent;

import com.demo.example.border.models.Theme;

// SKELETON: to be replaced.
public final class ThemeApplier {
    public static void ensureDefaults(Context c) {}
    public static boolean canDrawOverlays(Context c) { return false; }
    public static Intent overlayPermissionIntent(Context c) { return new Intent(); }
    public static void saveLive(Context c, Theme t) {}
    public static void saveFinish(Context c, Theme t) {}
    public static void apply(Context c, Theme t, String mode) {}
    public static boolean isOn(Context c) { return false; }
    public static void turnOff(Context c) {}
}
