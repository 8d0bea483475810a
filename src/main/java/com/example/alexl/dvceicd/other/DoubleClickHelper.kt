package com.example.alexl.dvceicd.other

import android.os.SystemClock

/**
 *    desc   : 双击判断
 */
object DoubleClickHelper {

    private var lastTime = 0L

    /**
     * 本次点击与上次点击相隔不到 time 毫秒时为 true
     */
    fun isOnDoubleClick(time: Int = 1500): Boolean {
        val now = SystemClock.uptimeMillis()
        val double = lastTime != 0L && now - lastTime < time
        lastTime = if (double) 0L else now
        return double
    }
}
