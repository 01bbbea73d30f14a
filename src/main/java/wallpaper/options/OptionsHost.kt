package wallpaper.options

interface OptionsHost {
    fun getWallpaperOptions(): WallpaperOptions
}
