/*
 * Parameters for group/timeTask: group, template, register address addr and the timed Task itself.
 */
package com.example.alexl.dvceicd.http.api

import com.example.alexl.dvceicd.model.Task
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 新增（POST）/ 修改（PATCH）批量定时任务
 */
class PatchGroupTimeTask : IRequestApi {

    override fun getApi(): String {
        return "group/timeTask"
    }

    var groupId: String? = null
    var templateId: Int = 0
    var addr: Int = 0
    var timeTask: Task? = null
}
