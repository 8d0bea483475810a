/*
 * Request for device/history by device id, with Model as a list row that binds the register name,
 * written value and time into three text views of the history item layout.
 */
package com.example.alexl.dvceicd.http.api

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.example.alexl.dvceicd.R
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 设备寄存器写入记录
 */
class GetHistory : IRequestApi {

    override fun getApi(): String {
        return "device/history"
    }

    var deviceId: String? = null

    class Model(var regName: String? = null, var value: String? = null, var time: String? = null) : ItemBind {

        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            holder.findView<TextView>(R.id.tv_history_name).text = regName
            holder.findView<TextView>(R.id.tv_history_value).text = value
            holder.findView<TextView>(R.id.tv_history_time).text = time
        }
    }
}
