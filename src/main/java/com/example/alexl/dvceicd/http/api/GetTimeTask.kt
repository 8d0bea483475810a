/*
 * Request for the timed tasks of one device from device/timeTask.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class GetTimeTask : IRequestApi {

    override fun getApi(): String {
        return "device/timeTask"
    }

    var deviceId: String? = null
}
