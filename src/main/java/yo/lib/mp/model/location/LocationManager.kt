package yo.lib.mp.model.location

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal
import yo.lib.mp.model.location.geo.GeoLocationInfo

class LocationContext {
    val locationManager = LocationManager()
}

/**
 * Knows the home location, made at start (there is no location search), and the geo location.
 */
class LocationManager {
    @JvmField
    val onChange = Signal<Event>()
    val geoLocationInfo = GeoLocationInfo()
    private val homeId = "home"
    private var isInvalid = false

    init {
        LocationInfo(homeId).apply()
    }

    fun resolveId(id: String): String {
        return if (id == "#home") homeId else id
    }

    fun resolveHomeId(): String {
        return homeId
    }

    fun resolveCityIdOrNull(id: String): String? {
        return resolveId(id).takeIf { LocationInfoCollection.getOrNull(it) != null }
    }

    fun invalidate() {
        isInvalid = true
    }

    /**
     * Tells the listeners once of the changes since invalidate().
     */
    fun apply() {
        if (!isInvalid) {
            return
        }
        isInvalid = false
        onChange.dispatch(Event())
    }
}
