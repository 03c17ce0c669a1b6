package android.app.wallpaper;

/**
 * Test host only: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class in its
 * methods, and SDK 35's android-all lacks it, so WallpaperManager fails to load without it.
 */
public final class WallpaperDescription {
}
