package yo.lib.mp.model

import yo.lib.mp.model.landscape.LandscapeManager
import yo.lib.mp.model.options.Options

object YoModel {
    @JvmField
    val mpOptions = Options()

    @JvmField
    var avoidStoreLinking = false

    /**
     * Set up by the app at start.
     */
    lateinit var landscapeManager: LandscapeManager
}
