package rs.lib.mp.event

open class Event

fun interface EventListener<T> {
    fun onEvent(event: T)
}

/**
 * Tells its listeners of each dispatched event; a listener may remove itself while it is told.
 */
class Signal<T> {
    private val listeners = mutableListOf<EventListener<T>>()

    fun add(listener: EventListener<T>) {
        listeners.add(listener)
    }

    fun remove(listener: EventListener<T>) {
        listeners.remove(listener)
    }

    fun dispatch(event: T) {
        listeners.toList().forEach { it.onEvent(event) }
    }
}
