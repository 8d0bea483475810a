/*
 * Sends a group id and its device ids, in the display order to keep, to device/sort.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class PostDeviceSort : IRequestApi {

    override fun getApi(): String {
        return "device/sort"
    }

    var groupId: String? = null
    var deviceIds: List<Int>? = null
}
