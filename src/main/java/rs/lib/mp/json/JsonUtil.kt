/*
 * Reads and writes single option values in a JSON object, with a default for missing keys.
 */
package rs.lib.mp.json

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.float
import kotlinx.serialization.json.jsonPrimitive

object JsonUtil {
    fun getBoolean(json: JsonObject?, key: String, default: Boolean): Boolean {
        // A null object or missing key yields the default; a present value that is not a boolean
        // primitive makes the accessor throw instead.
        return json?.get(key)?.jsonPrimitive?.boolean ?: default
    }

    fun getFloat(json: JsonObject?, key: String, default: Float): Float {
        return json?.get(key)?.jsonPrimitive?.float ?: default
    }

    /**
     * The key is left out when the value equals the default, which getBoolean falls back to.
     */
    fun setBoolean(map: MutableMap<String, JsonElement>, key: String, value: Boolean, default: Boolean) {
        if (value == default) {
            map.remove(key)
            return
        }
        map[key] = JsonPrimitive(value)
    }

    /**
     * Unlike setBoolean, always writes, so a volume of 0 is stored as 0.0.
     */
    fun setFloat(map: MutableMap<String, JsonElement>, key: String, value: Float) {
        map[key] = JsonPrimitive(value)
    }
}
