package android.app.wallpaper;

/**
 * Host shim, not app code: Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class in a
 * method signature, and android-all for SDK 35 lacks it, so WallpaperManager (used by SkinsActivity's
 * preview) could not load under Robolectric without it.
 */
public final class WallpaperDescription {
}
