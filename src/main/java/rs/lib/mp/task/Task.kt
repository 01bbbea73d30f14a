package rs.lib.mp.task

import kotlin.concurrent.thread
import o5.AppContext
import o5.AppLog
import rs.lib.mp.event.Event
import rs.lib.mp.event.Signal

/**
 * start() runs doRun() off the main thread; onFinishSignal is then dispatched on the main thread.
 * A task that failed or was cancelled is not a success.
 */
abstract class Task {
    @JvmField
    val onFinishSignal = Signal<Event>()

    var isSuccess = false
        private set

    @Volatile
    private var isCancelled = false

    fun start() {
        thread {
            val ok = try {
                doRun()
                true
            } catch (e: Exception) {
                AppLog.error(e)
                false
            }
            AppContext.getInstance().mainHandler.post {
                isSuccess = ok && !isCancelled
                onFinishSignal.dispatch(Event())
            }
        }
    }

    fun cancel() {
        isCancelled = true
    }

    @Throws(Exception::class)
    protected abstract fun doRun()
}
