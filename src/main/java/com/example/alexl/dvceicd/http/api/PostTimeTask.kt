/*
 * Carries a device id and a Task to the device/timeTask endpoint.
 */
package com.example.alexl.dvceicd.http.api

import com.example.alexl.dvceicd.model.Task
import com.hjq.http.config.IRequestApi

class PostTimeTask : IRequestApi {

    override fun getApi(): String {
        return "device/timeTask"
    }

    var deviceId: String? = null
    var timeTask: Task? = null
}
