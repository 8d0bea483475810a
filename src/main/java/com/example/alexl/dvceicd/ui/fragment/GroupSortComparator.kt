/*
 * Orders groups by sort ascending; compareValues places a null group or null sort first.
 */
package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.http.model.Group

/**
 * 设备组排序比较器
 */
class GroupSortComparator<T> : Comparator<T> {
    override fun compare(a: T, b: T): Int {
        return compareValues(
            (a as Group?)?.sort,
            (b as Group?)?.sort,
        )
    }
}
