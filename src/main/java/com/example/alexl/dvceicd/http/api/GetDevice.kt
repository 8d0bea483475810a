/*
 * Request for device/list, scoped to one group by groupId.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class GetDevice : IRequestApi {

    override fun getApi(): String {
        return "device/list"
    }

    var groupId: String? = null
}
