/*
 * One shared manager whose main-thread helper throws IllegalStateException when called off the
 * main looper.
 */
package rs.lib.mp.thread

import android.os.Looper

object ThreadManager {
    val mainThread = MainThread()

    @JvmStatic
    fun getInstance(): ThreadManager {
        return this
    }
}

class MainThread {
    fun assertCurrent() {
        check(Looper.myLooper() == Looper.getMainLooper()) { "not on the main thread" }
    }
}
