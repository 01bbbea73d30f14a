/*
 * Landscape manifests live in one process-wide map by id; get returns null for an unknown id, and
 * put replaces any earlier entry.
 */
package yo.lib.mp.model.landscape

class LandscapeManifest(val name: String)

class LandscapeInfo(val manifest: LandscapeManifest?) {
    @JvmField
    val hasManifest = manifest != null
}

object LandscapeInfoCollection {
    private val infos = mutableMapOf<String?, LandscapeInfo>()

    @JvmStatic
    fun get(id: String?): LandscapeInfo? {
        return infos[id]
    }

    fun put(id: String, info: LandscapeInfo) {
        infos[id] = info
    }
}
