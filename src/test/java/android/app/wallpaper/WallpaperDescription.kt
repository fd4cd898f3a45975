// Host shim: Robolectric 4.18.1's ShadowWallpaperManager names this SDK 36 class; without it WallpaperManager fails.
package android.app.wallpaper

class WallpaperDescription
