package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.http.model.Group

/**
 * 设备组原地排序比较器：按 sort 升序，null 在前
 */
class GroupSortInPlaceComparator : Comparator<Group> {
    override fun compare(a: Group, b: Group): Int {
        return compareValues(a.sort, b.sort)
    }
}
