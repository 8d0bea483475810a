package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 设备寄存器列表
 */
class GetResource : IRequestApi {

    override fun getApi(): String {
        return "device/resource"
    }

    var deviceId: String? = null
}
