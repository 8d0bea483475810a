package com.example.alexl.dvceicd.http.api

import com.example.alexl.dvceicd.model.Task
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 修改设备定时任务（按 taskId）
 */
class PatchTimeTask : IRequestApi {

    override fun getApi(): String {
        return "device/timeTask"
    }

    var deviceId: String? = null
    var timeTask: Task? = null
}
