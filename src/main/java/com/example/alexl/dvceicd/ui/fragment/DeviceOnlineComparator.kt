/*
 * Orders DeviceModel elements by online value descending, since b is compared before a; null
 * values sort last.
 */
package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.http.model.DeviceModel

/**
 * 设备在线排序比较器
 */
class DeviceOnlineComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (b as DeviceModel).online,
            (a as DeviceModel).online
        )
    }
}
