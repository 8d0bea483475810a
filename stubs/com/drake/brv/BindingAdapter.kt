// Small replacement for the BRV BindingAdapter: only the members this app calls.
package com.drake.brv

import android.content.Context
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.item.ItemBind
import com.drake.brv.item.ItemExpand

class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    @PublishedApi
    internal val types = ArrayList<Pair<(Any?) -> Boolean, Any?.(Int) -> Int>>()
    private val clicks = LinkedHashMap<Int, Pair<Boolean, BindingViewHolder.(Int) -> Unit>>()
    private var bindBlock: (BindingViewHolder.() -> Unit)? = null
    private var checkedBlock: ((Int, Boolean, Boolean) -> Unit)? = null
    private var touchHelper: ItemTouchHelper? = null
    private var toggleMode = false
    private var lastClick = -1000L

    val mutable: MutableList<Any?> = ArrayList()
    val checkedPosition: MutableList<Int> = ArrayList()
    var singleMode = false

    var models: List<Any?>?
        get() = mutable
        set(value) {
            val list = flatten(value)
            mutable.clear()
            mutable.addAll(list)
            checkedPosition.clear()
            notifyDataSetChanged()
        }

    private fun flatten(list: List<Any?>?): List<Any?> = list.orEmpty().flatMap { m ->
        if (m is ItemExpand && m.itemExpand) listOf(m) + flatten(m.getItemSublist()) else listOf(m)
    }

    inline fun <reified M> addType(@LayoutRes layout: Int) = addType<M> { layout }

    inline fun <reified M> addType(noinline block: M.(Int) -> Int) {
        val layoutOf: Any?.(Int) -> Int = { block(this as M, it) }
        types.add({ m: Any? -> m is M } to layoutOf)
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        bindBlock = block
    }

    /**
     * Clicks are not throttled here, unlike BRV, whose onClick ignores repeated clicks that come
     * too quickly.
     */
    fun onClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clicks[it] = false to block }
    }

    /**
     * Clicks are throttled here, unlike BRV's onFastClick, which is BRV's variant without a
     * throttle.
     */
    fun onFastClick(@IdRes vararg id: Int, block: BindingViewHolder.(viewId: Int) -> Unit) {
        id.forEach { clicks[it] = true to block }
    }

    fun onChecked(block: (position: Int, checked: Boolean, allChecked: Boolean) -> Unit) {
        checkedBlock = block
    }

    fun setItemTouchHelper(helper: ItemTouchHelper) {
        touchHelper = helper
    }

    fun isChecked(position: Int): Boolean = position in checkedPosition

    fun toggle() {
        toggleMode = !toggleMode
        if (!toggleMode) checkedPosition.clear()
        notifyDataSetChanged()
    }

    fun setChecked(position: Int, checked: Boolean) {
        if (!toggleMode || position !in mutable.indices || isChecked(position) == checked) return
        if (checked && singleMode) checkedPosition.toList().forEach { setChecked(it, false) }
        if (checked) checkedPosition.add(position) else checkedPosition.remove(position)
        checkedBlock?.invoke(position, checked, checkedPosition.size == itemCount)
    }

    fun expandOrCollapse(position: Int) {
        val m = mutable[position] as? ItemExpand ?: return
        val sub = flatten(m.getItemSublist())
        if (m.itemExpand) {
            m.itemExpand = false
            repeat(sub.size) { mutable.removeAt(position + 1) }
            notifyItemRangeRemoved(position + 1, sub.size)
        } else {
            m.itemExpand = true
            mutable.addAll(position + 1, sub)
            notifyItemRangeInserted(position + 1, sub.size)
        }
        notifyItemChanged(position)
    }

    override fun getItemCount(): Int = mutable.size

    override fun getItemViewType(position: Int): Int {
        val m = mutable[position]
        val type = types.firstOrNull { it.first.invoke(m) }
            ?: throw IllegalStateException("No type added for " + m?.javaClass?.name)
        return type.second.invoke(m, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder {
        val holder = BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
        for ((id, click) in clicks) {
            holder.itemView.findViewById<View>(id)?.setOnClickListener {
                if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                if (click.first) {
                    val now = SystemClock.elapsedRealtime()
                    if (now - lastClick < 500) return@setOnClickListener
                    lastClick = now
                }
                click.second.invoke(holder, id)
            }
        }
        return holder
    }

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        val m = mutable[position]
        if (m is ItemExpand) m.itemGroupPosition = position
        if (m is ItemBind) m.onBind(holder)
        bindBlock?.invoke(holder)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        touchHelper?.attachToRecyclerView(recyclerView)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context get() = itemView.context
        val adapter: BindingAdapter get() = this@BindingAdapter
        val modelPosition: Int
            get() = bindingAdapterPosition.let { if (it == RecyclerView.NO_POSITION) layoutPosition else it }

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = mutable[modelPosition] as M

        fun <V : View> findView(@IdRes id: Int): V = itemView.findViewById<V>(id)!!
    }
}
