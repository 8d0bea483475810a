package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 分享用户权限
 */
class GetShareUserPermission : IRequestApi {

    override fun getApi(): String {
        return "device/shareUserPermission"
    }

    var deviceId: String? = null

    class Model(
        var run: Boolean = false,
        var conf: Boolean = false,
        var dev: Boolean = false,
        var sms: Boolean = false,
        var tel: Boolean = false,
        var warn: Boolean = false
    )
}
