/*
 * ItemTouchHelper callback that lets list rows be dragged up or down to reorder them, with swiping
 * disabled. Each drag step swaps the two items in the BindingAdapter's backing list and reports
 * the move, so the data and the display stay in step.
 */
package com.example.alexl.dvceicd.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.BindingAdapter
import java.util.Collections

/**
 *    desc   : 列表上下拖动换位，不可侧滑
 */
open class MyDefaultItemTouchCallback : ItemTouchHelper.Callback() {

    override fun getMovementFlags(
        recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder
    ): Int {
        return ItemTouchHelper.Callback.makeMovementFlags(
            ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0
        )
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Any other adapter type refuses the move, so the row stays where it is.
        val adapter = recyclerView.adapter as? BindingAdapter ?: return false
        val from = viewHolder.bindingAdapterPosition
        val to = target.bindingAdapterPosition
        Collections.swap(adapter.mutable, from, to)
        adapter.notifyItemMoved(from, to)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}
}
