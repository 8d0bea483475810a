/*
 * Request parameters for batch/query plus the response shape: a Model holding the batch's template
 * and group names, time, task and one entry per device.
 */
package com.example.alexl.dvceicd.http.api

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.model.Task
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 批量任务详情（任务及各设备下发状态）
 */
class GetBatchQuery : IRequestApi {

    override fun getApi(): String {
        return "batch/query"
    }

    var batchId: String? = null
    var groupId: String? = null
    var templateId: String? = null

    class Model(
        var templateName: String? = null,
        var groupName: String? = null,
        var addTime: String? = null,
        var task: Task = Task(),
        var taskList: List<DeviceTaskList> = emptyList()
    )

    /**
     * Row model for BRV lists: onBind writes deviceName and status into two text views of the item
     * layout; deviceId is carried but not displayed.
     */
    class DeviceTaskList(var deviceId: String = "", var deviceName: String? = null, var status: String? = null) : ItemBind {

        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            holder.findView<TextView>(R.id.tv_item_name).text = deviceName
            holder.findView<TextView>(R.id.tv_item_status).text = status
        }
    }
}
