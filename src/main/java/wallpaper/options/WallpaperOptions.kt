/*
 * Holds the wallpaper settings as a tree of option nodes, with five flags on the root and four
 * child nodes for parallax, sound, shift and the inspector. Each setter goes through an observable
 * delegate that passes the property, old value and new value to invalidateOnChange. doReadJson
 * fills the values from a JSON object with a fallback per key, and doWriteJson puts them back
 * under the same keys.
 */
package wallpaper.options

import h9.Host
import ib.DeviceInfo
import kotlin.properties.Delegates
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import rs.lib.mp.json.JsonUtil
import yo.lib.mp.model.options.OptionsNode

class WallpaperOptions : OptionsNode("wallpaper") {
    /**
     * The JSON keys do not always match the property names: isDynamicMode is stored as "dynamic"
     * and isLocked as "lock".
     */
    var isDynamicMode: Boolean by Delegates.observable(true) { property, oldValue, newValue ->
        invalidateOnChange(property, oldValue, newValue)
    }
    var isCentered: Boolean by Delegates.observable(true) { property, oldValue, newValue ->
        invalidateOnChange(property, oldValue, newValue)
    }
    var isLocked: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        invalidateOnChange(property, oldValue, newValue)
    }
    var isDarkGlass: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
        invalidateOnChange(property, oldValue, newValue)
    }
    var isDarkStatusBarBackground: Boolean by Delegates.observable(true) { property, oldValue, newValue ->
        invalidateOnChange(property, oldValue, newValue)
    }
    /**
     * The children are created once with this node, so each getter returns the same instance every
     * time.
     */
    private val parallax = ParallaxOptions()
    private val sound = SoundOptions()
    private val shift = ShiftOptions()
    private val inspector = InspectorOptions()

    /**
     * The children are registered with addChild in this order: parallax, sound, shift, inspector.
     */
    init {
        addChild(parallax)
        addChild(sound)
        addChild(shift)
        addChild(inspector)
    }

    fun getInspector(): InspectorOptions {
        return inspector
    }

    fun getParallax(): ParallaxOptions {
        return parallax
    }

    fun getShift(): ShiftOptions {
        return shift
    }

    /**
     * Each fallback equals the property's initial value, so a missing key returns that flag to the
     * state a new instance starts with.
     */
    override fun doReadJson(json: JsonObject?) {
        isDynamicMode = JsonUtil.getBoolean(json, "dynamic", true)
        isCentered = JsonUtil.getBoolean(json, "centered", true)
        isLocked = JsonUtil.getBoolean(json, "lock", false)
        isDarkGlass = JsonUtil.getBoolean(json, "darkGlass", false)
        isDarkStatusBarBackground = JsonUtil.getBoolean(json, "darkStatusBarBackground", true)
    }

    /**
     * The last argument repeats the fallback that doReadJson uses for the same key.
     */
    override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
        JsonUtil.setBoolean(parent, "dynamic", isDynamicMode, true)
        JsonUtil.setBoolean(parent, "centered", isCentered, true)
        JsonUtil.setBoolean(parent, "lock", isLocked, false)
        JsonUtil.setBoolean(parent, "darkGlass", isDarkGlass, false)
        JsonUtil.setBoolean(parent, "darkStatusBarBackground", isDarkStatusBarBackground, true)
    }

    fun getSound(): SoundOptions {
        return sound
    }
    class SoundOptions : OptionsNode("sound") {
        /**
         * The volume is read with a fallback of 0f, but unlike the flags it is written without a
         * default argument.
         */
        var volume: Float by Delegates.observable(0f) { property, oldValue, newValue ->
            invalidateOnChange(property, oldValue, newValue)
        }
        override fun doReadJson(json: JsonObject?) {
            volume = JsonUtil.getFloat(json, "volume", 0f)
        }

        override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
            JsonUtil.setFloat(parent, "volume", volume)
        }
    }

    class ParallaxOptions : OptionsNode("parallax") {
        var isEnabled: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
            invalidateOnChange(property, oldValue, newValue)
        }
        override fun doReadJson(json: JsonObject?) {
            isEnabled = JsonUtil.getBoolean(json, "enabled", false)
        }

        override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
            JsonUtil.setBoolean(parent, "enabled", isEnabled, false)
        }
    }

    class ShiftOptions : OptionsNode("shift") {
        var isEnabled: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
            invalidateOnChange(property, oldValue, newValue)
        }

        /**
         * The default is worked out again on every access from the Host and DeviceInfo singletons.
         * For example, a device with no touchscreen where the remote flag is true gives false, and
         * a touchscreen device gives true whatever the flag says.
         */
        val isEnabledByDefault: Boolean
            get() {
                // Enabled unless full screen is the default, or when the device flag is set
                val isFullscreenDefault = Host.getInstance().getRemoteConfig().getBoolean("wallpaper_full_screen_default")
                return DeviceInfo.getInstance().isTouchscreen() || !isFullscreenDefault
            }

        override fun doReadJson(json: JsonObject?) {
            // Because the fallback is found at read time, a missing key takes whatever the remote
            // config and device report when the read happens.
            isEnabled = JsonUtil.getBoolean(json, "enabled", isEnabledByDefault)
        }

        override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
            JsonUtil.setBoolean(parent, "enabled", isEnabled, isEnabledByDefault)
        }
    }

    class InspectorOptions : OptionsNode("inspector") {
        var isVisible: Boolean by Delegates.observable(false) { property, oldValue, newValue ->
            invalidateOnChange(property, oldValue, newValue)
        }
        override fun doReadJson(json: JsonObject?) {
            isVisible = JsonUtil.getBoolean(json, "visible", false)
        }

        override fun doWriteJson(parent: MutableMap<String, JsonElement>) {
            JsonUtil.setBoolean(parent, "visible", isVisible, false)
        }
    }
}
