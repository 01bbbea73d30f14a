package yo.lib.mp.model.options

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject
import wallpaper.options.WallpaperOptions
import yo.lib.mp.model.YoModel

/**
 * The root of the options tree, kept as JSON in one file.
 */
class Options : OptionsNode("options") {
    private val wallpaper = WallpaperOptions()
    private var file: File? = null

    init {
        addChild(wallpaper)
    }

    fun getWallpaperOptions(): WallpaperOptions {
        return wallpaper
    }

    /**
     * Reads the file, or the defaults when there is none yet; apply() saves to it.
     */
    fun load(file: File) {
        this.file = file
        readJson(if (file.exists()) Json.parseToJsonElement(file.readText()).jsonObject else null)
        isChanged = false
    }

    fun apply() {
        if (!isChanged) {
            return
        }
        isChanged = false
        file?.writeText(writeJson().toString())
    }

    override fun doReadJson(json: JsonObject?) {
    }

    override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
    }

    companion object {
        @JvmStatic
        fun getWrite(): Options {
            return YoModel.mpOptions
        }
    }
}
