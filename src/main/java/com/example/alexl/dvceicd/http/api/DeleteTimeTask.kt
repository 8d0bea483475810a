/*
 * Request naming the device and task id for the device/timeTask endpoint.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class DeleteTimeTask : IRequestApi {

    override fun getApi(): String {
        return "device/timeTask"
    }

    var deviceId: Int = 0
    var taskId: Int = 0
}
