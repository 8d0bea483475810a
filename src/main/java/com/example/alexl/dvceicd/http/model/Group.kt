/*
 * Device group row for BRV: expanding it reveals listDeviceDTO as child rows, and onBind shows the
 * group name with a label that switches between expand and collapse text by itemExpand. As a data
 * class, equality uses only id, name, sort and the device list.
 */
package com.example.alexl.dvceicd.http.model

import android.widget.TextView
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemExpand
import com.example.alexl.dvceicd.R

/**
 *    desc   : 设备组（展开后子项为组内设备）
 */
data class Group(
    val id: Int = 0,
    val name: String? = null,
    val sort: Int? = null,
    val listDeviceDTO: List<DeviceModel> = emptyList()
) : ItemExpand, ItemBind {

    override var itemGroupPosition: Int = 0
    override var itemExpand: Boolean = false
    override fun getItemSublist(): List<Any?>? = listDeviceDTO

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_group_name).text = name
        holder.findView<TextView>(R.id.tv_group_expand).setText(if (itemExpand) R.string.group_collapse else R.string.group_expand)
    }
}
