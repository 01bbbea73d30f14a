package yo.lib.mp.model.location.geo

/**
 * The location where the device is. locationId stays null here: the app detects no location.
 */
class GeoLocationInfo {
    var locationId: String? = null
    var landscape: String? = null
}
