/*
 * Register entry shown as a list row; items and rw come with the response but onBind does not use
 * them.
 */
package com.example.alexl.dvceicd.http.model

import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drake.brv.BindingAdapter
import com.drake.brv.item.ItemBind
import com.example.alexl.dvceicd.R

/**
 *    desc   : 设备寄存器（addr 地址，type 数据类型，rw 可写，items 枚举项）
 */
class ResourceModel(
    var addr: Int = 0,
    var name: String = "",
    var type: String = "",
    var value: String = "",
    var rw: Boolean = false,
    var warn: Boolean = false,
    var items: List<Item> = emptyList(),
    var unit: String? = null
) : ItemBind {

    class Item(var v: String = "")

    override fun onBind(holder: BindingAdapter.BindingViewHolder) {
        holder.findView<TextView>(R.id.tv_reg_name).text = name
        holder.findView<TextView>(R.id.tv_reg_value).apply {
            // Type "Bool" maps the string "true" to the on label and anything else to off; other
            // types show the raw value, with a space and the unit when one is set, e.g. value 12
            // and unit V give "12 V".
            text = when {
                type == "Bool" -> holder.context.getString(if (value == "true") R.string.reg_on else R.string.reg_off)
                unit.isNullOrEmpty() -> value
                else -> "$value $unit"
            }
            setTextColor(ContextCompat.getColor(holder.context, if (warn) R.color.warn else R.color.black))
        }
    }
}
