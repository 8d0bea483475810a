/*
 * Request for group/timeTask identifying one batch task by group id, template id and task id.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class DeleteGroupTimeTask : IRequestApi {

    override fun getApi(): String {
        return "group/timeTask"
    }

    var groupId: String? = null
    var templateId: Int = 0
    var taskId: Int = 0
}
