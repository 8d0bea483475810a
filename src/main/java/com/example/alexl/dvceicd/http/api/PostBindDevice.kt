package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 按 ID + SN 绑定设备
 */
class PostBindDevice : IRequestApi {

    override fun getApi(): String {
        return "device/bind"
    }

    var ID: String? = null
    var SN: String? = null
}
