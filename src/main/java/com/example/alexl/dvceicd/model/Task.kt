/*
 * Serializable timed task, passed between screens and sent in task requests. onBind shows the name
 * and a zero-padded time range, e.g. start 8:5 and stop 17:30 give "08:05 - 17:30", with the
 * disabled label appended when enable is false.
 */
package com.example.alexl.dvceicd.model

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.example.alexl.dvceicd.R
import java.io.Serializable

/**
 *    desc   : 定时任务（week：0..6 为周日到周六，7 为只执行一次）
 */
class Task(
    var taskId: Int = 0,
    var enable: Boolean = true,
    var addr: Int = 0,
    var name: String? = null,
    var startHour: Int = 0,
    var startMinute: Int = 0,
    var stopHour: Int = 0,
    var stopMinute: Int = 0,
    var week: MutableList<Int> = mutableListOf()
) : Serializable, ItemBind {

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_task_name).text = name
        holder.findView<TextView>(R.id.tv_task_time).text =
            String.format("%02d:%02d - %02d:%02d", startHour, startMinute, stopHour, stopMinute) +
                if (enable) "" else holder.context.getString(R.string.task_disabled)
    }
}
