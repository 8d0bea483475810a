/*
 * Request for device/refresh naming one device by id.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class GetRefresh : IRequestApi {

    override fun getApi(): String {
        return "device/refresh"
    }

    var deviceId: String? = null
}
