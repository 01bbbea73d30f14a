/*
 * Gives the fixed market: URI of the rating page for package yo.app.
 */
package yo.lib.mp.model

object StoreUtil {
    @JvmStatic
    fun getProductRatePageUrl(): String {
        return "market://details?id=yo.app"
    }
}
