/*
 * Request to device/bindShare with a device id and the share token.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 按分享码绑定设备
 */
class PostBindShareDevice : IRequestApi {

    override fun getApi(): String {
        return "device/bindShare"
    }

    var deviceId: String? = null
    var token: String? = null
}
