package android.app.wallpaper;

/**
 * Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its method
 * signatures, so on SDK 35 every WallpaperManager call fails to find it. An empty class lets the
 * shadow load; nothing here calls it.
 */
public final class WallpaperDescription {
}
