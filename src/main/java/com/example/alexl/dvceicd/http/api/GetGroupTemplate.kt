/*
 * Request for group/template by group id; DeviceTemplate is the response shape, and its regs and
 * tasks default to null rather than empty lists, so readers must handle null.
 */
package com.example.alexl.dvceicd.http.api

import com.example.alexl.dvceicd.http.model.ResourceModel
import com.example.alexl.dvceicd.model.Task
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 设备组的设备模板（模板寄存器与批量定时任务）
 */
class GetGroupTemplate : IRequestApi {

    override fun getApi(): String {
        return "group/template"
    }

    var groupId: String? = null

    class DeviceTemplate(
        var templateId: Int = 0,
        var templateName: String? = null,
        var regs: List<ResourceModel>? = null,
        var tasks: List<Task>? = null
    )
}
