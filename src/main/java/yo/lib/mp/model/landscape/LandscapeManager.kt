package yo.lib.mp.model.landscape

import java.io.InputStream
import java.net.URL
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import rs.lib.mp.task.Task
import yo.lib.mp.model.location.LocationInfoCollection
import yo.lib.mp.model.location.LocationManager

/**
 * Registers the built-in landscapes, one "id<TAB>name" line each; the first is the default.
 */
class LandscapeManager(private val locationManager: LocationManager, builtIn: InputStream) {
    val landscapeIds = builtIn.bufferedReader().readLines().filter { it.isNotBlank() }.map {
        val (id, name) = it.split('\t')
        LandscapeInfoCollection.put(id, LandscapeInfo(LandscapeManifest(name)))
        id
    }

    /**
     * Landscape ids have no aliases here, so an id resolves to itself.
     */
    fun resolveLandscapeIdOrNull(id: String?): String? {
        return id
    }

    /**
     * The location's landscape; "#global" stands for the geo location's. Else the default.
     */
    fun resolveLandscapeIdForLocationId(locationId: String): String {
        var id = LocationInfoCollection.getOrNull(locationManager.resolveId(locationId))?.landscapeId
        if (id == "#global") {
            id = locationManager.geoLocationInfo.landscape
        }
        return id ?: landscapeIds[0]
    }
}

/**
 * Loads the manifest.json of the landscape at url over HTTP and registers the landscape with it.
 */
class LandscapeManifestLoadTask(private val url: String) : Task() {
    override fun doRun() {
        val json = Json.parseToJsonElement(URL("$url/manifest.json").readText()).jsonObject
        val name = json["name"]?.jsonPrimitive?.content ?: throw IllegalStateException("no name in $url")
        LandscapeInfoCollection.put(url, LandscapeInfo(LandscapeManifest(name)))
    }
}
