/*
 * Returns true on the second call within 1500 ms, then resets, so a third quick call counts as a
 * new first press; the state is global to the process.
 */
package com.example.alexl.dvceicd.other

import android.os.SystemClock

object DoubleClickHelper {

    private var lastTime = 0L

    fun isOnDoubleClick(): Boolean {
        val now = SystemClock.uptimeMillis()
        val double = lastTime != 0L && now - lastTime < 1500
        lastTime = if (double) 0L else now
        return double
    }
}
