/*
 * Chains a base comparator with a device-id tiebreak, casting elements to DeviceModel.
 */
package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.http.model.DeviceModel

/**
 * 链式比较器
 * @param base: 前置比较器
 */
class DeviceIdComparator<T>(private val base: Comparator<T>) : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        val cmp = base.compare(a, b)
        // b is compared before a, so ids sort descending, and a null id sorts last.
        return if (cmp == 0) compareValues(
            (b as DeviceModel).id,
            (a as DeviceModel).id
        )
        else cmp
    }
}
