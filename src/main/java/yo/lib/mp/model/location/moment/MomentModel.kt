/*
 * Holds a time, 0 at first, and dispatches onChange only on a real change; setting 5 twice
 * dispatches once.
 */
package yo.lib.mp.model.location.moment

import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

class MomentModel {
    @JvmField
    val onChange = Signal<Event>()

    var time = 0L
        set(value) {
            if (field == value) {
                return
            }
            field = value
            onChange.dispatch(Event())
        }
}
