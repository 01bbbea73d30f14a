package yo.lib.mp.model.options

import kotlin.reflect.KProperty
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/**
 * A node of the options tree. Each child is read and written under its own name.
 */
abstract class OptionsNode(val name: String) {
    private val children = mutableListOf<OptionsNode>()
    private var parent: OptionsNode? = null

    /**
     * Set on the root when any value of the tree really changed.
     */
    protected var isChanged = false

    fun addChild(child: OptionsNode) {
        child.parent = this
        children.add(child)
    }

    fun invalidateOnChange(property: KProperty<*>, oldValue: Any?, newValue: Any?) {
        if (oldValue == newValue) {
            return
        }
        var root = this
        while (root.parent != null) {
            root = root.parent!!
        }
        root.isChanged = true
    }

    fun readJson(json: JsonObject?) {
        doReadJson(json)
        children.forEach { it.readJson(json?.get(it.name) as? JsonObject) }
    }

    fun writeJson(): JsonObject {
        val map = mutableMapOf<String, JsonElement>()
        doWriteJson(map)
        children.forEach { map[it.name] = it.writeJson() }
        return JsonObject(map)
    }

    protected abstract fun doReadJson(json: JsonObject?)

    protected abstract fun doWriteJson(parent: MutableMap<String, JsonElement>)
}
