/*
 * Locations live in one process-wide map by id; apply() stores an info there, replacing one with
 * the same id; get throws for an unknown id, while getOrNull returns null.
 */
package yo.lib.mp.model.location

class LocationInfo(val id: String) {
    var landscapeId: String? = null

    /**
     * Commits this info to the collection.
     */
    fun apply() {
        LocationInfoCollection.infos[id] = this
    }
}

object LocationInfoCollection {
    @JvmField
    internal val infos = mutableMapOf<String?, LocationInfo>()

    @JvmStatic
    fun get(id: String?): LocationInfo {
        return getOrNull(id) ?: throw IllegalArgumentException("unknown location: $id")
    }

    @JvmStatic
    fun getOrNull(id: String?): LocationInfo? {
        return infos[id]
    }
}
