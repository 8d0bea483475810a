package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 设备定时任务列表
 */
class GetTimeTask : IRequestApi {

    override fun getApi(): String {
        return "device/timeTask"
    }

    var deviceId: String? = null
}
