/*
 * Serializable device entry, passed between screens as an intent extra and shown as a BRV row; it
 * implements ItemExpand with a null sublist, so it has no child rows.
 */
package com.example.alexl.dvceicd.http.model

import android.graphics.Color
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemExpand
import com.example.alexl.dvceicd.R
import java.io.Serializable

/**
 *    desc   : 设备（permissions 为当前用户对设备的权限）
 */
class DeviceModel(
    var id: Int = 0,
    var name: String? = null,
    var online: Boolean = false,
    var warn: Boolean = false,
    var permissions: Permissions = Permissions()
) : Serializable, ItemBind, ItemExpand {

    class Permissions(var run: Boolean = false, var conf: Boolean = false, var dev: Boolean = false) : Serializable

    override var itemGroupPosition: Int = 0
    override var itemExpand: Boolean = false
    override fun getItemSublist(): List<Any?>? = null

    /**
     * Status text follows online, but the colour gives warn precedence: a warned device uses the
     * warn colour even when offline, otherwise the online or offline colour applies. Selection
     * comes from the adapter's checked state for this position, which marks the view selected and
     * tints its background, or clears it to transparent.
     */
    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        val context = holder.context
        holder.findView<TextView>(R.id.tv_dev_name).text = name
        holder.findView<TextView>(R.id.tv_dev_state).apply {
            setText(if (online) R.string.dev_online else R.string.dev_offline)
            setTextColor(ContextCompat.getColor(context, if (warn) R.color.warn else if (online) R.color.online else R.color.offline))
        }
        val checked = holder.adapter.isChecked(holder.modelPosition)
        holder.itemView.isSelected = checked
        holder.itemView.setBackgroundColor(if (checked) ContextCompat.getColor(context, R.color.checked) else Color.TRANSPARENT)
    }
}
