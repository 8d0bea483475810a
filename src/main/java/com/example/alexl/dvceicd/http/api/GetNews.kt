/*
 * Paged request for message/list; Model is one message row whose onBind displays only the message
 * text and its time.
 */
package com.example.alexl.dvceicd.http.api

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.example.alexl.dvceicd.R
import com.hjq.http.config.IRequestApi

/**
 *    desc   : 消息列表（messageType：WARN 告警，BATCH 批量操作；index 从 1 开始）
 */
class GetNews : IRequestApi {

    override fun getApi(): String {
        return "message/list"
    }

    var messageType: String? = null
    var index: Int = 1
    var size: Int = 10

    /**
     * groupId, templateId and batchId travel with each message but are not rendered by onBind, so
     * they are available to whoever handles a tap on the row.
     */
    class Model(
        var id: Int = 0,
        var message: String? = null,
        var time: String? = null,
        var groupId: String? = null,
        var templateId: String? = null,
        var batchId: String? = null
    ) : ItemBind {

        override fun onBind(holder: BindingAdapter.BindingViewHolder) {
            holder.findView<TextView>(R.id.tv_warn_message).text = message
            holder.findView<TextView>(R.id.tv_warn_time).text = time
        }
    }
}
