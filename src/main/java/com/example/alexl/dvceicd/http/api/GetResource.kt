/*
 * Request for device/resource naming one device by id.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class GetResource : IRequestApi {

    override fun getApi(): String {
        return "device/resource"
    }

    var deviceId: String? = null
}
