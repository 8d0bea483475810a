/*
 * Request carrying a device id and the on/off state deviceStatus to the device/ctrlAll endpoint.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 全开 / 全关（设备所有可写开关量）
 */
class GetCtrlAll : IRequestApi {

    override fun getApi(): String {
        return "device/ctrlAll"
    }

    var deviceId: String? = null
    var deviceStatus: Boolean = false
}
