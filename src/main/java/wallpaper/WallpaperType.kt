/*
 * Wallpaper targets as WallpaperManager flags; BOTH ORs the home and lock bits together.
 */
package wallpaper

import android.app.WallpaperManager

enum class WallpaperType(val flag: Int) {
	HOME(WallpaperManager.FLAG_SYSTEM),
	LOCK(WallpaperManager.FLAG_LOCK),
	BOTH(WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK)
}
