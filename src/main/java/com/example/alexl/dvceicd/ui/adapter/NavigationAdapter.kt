/*
 * Navigation adapter whose cells are an icon plus optional text, laid out in a grid whose column
 * count is the item count at attach time. One selected cell is drawn in the accent color. A tap
 * asks the OnNavigationListener first and moves the selection only if the listener returns true,
 * so the owner can refuse a switch.
 */
package com.example.alexl.dvceicd.ui.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.alexl.dvceicd.R

class NavigationAdapter(private val context: Context) :
    RecyclerView.Adapter<NavigationAdapter.ViewHolder>() {

    private val items = mutableListOf<MenuItem>()
    private var listener: OnNavigationListener? = null
    /**
     * Starts at 0. A value that matches no item leaves every cell unselected.
     */
    private var selectedPosition = 0

    fun getString(@StringRes id: Int): String {
        return context.getString(id)
    }

    fun addItem(item: MenuItem) {
        items.add(item)
        notifyItemInserted(items.size - 1)
    }

    fun setOnNavigationListener(listener: OnNavigationListener?) {
        this.listener = listener
    }

    /**
     * Every row is rebound, because both the old and the new selected cell must change color and
     * selected state.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(context).inflate(R.layout.home_navigation_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val selected = position == selectedPosition
        holder.icon.setImageDrawable(item.drawable)
        holder.title.text = item.text
        holder.title.visibility = if (item.text == null) View.GONE else View.VISIBLE
        holder.title.setTextColor(
            ContextCompat.getColor(
                context, if (selected) R.color.common_accent_color else R.color.gray
            )
        )
        holder.itemView.isSelected = selected
        holder.itemView.setOnClickListener {
            // bindingAdapterPosition is read at tap time, since the position bound earlier may be
            // stale after insertions. With no listener the comparison is false and the selection
            // stays.
            val clicked = holder.bindingAdapterPosition
            if (listener?.onNavigationItemSelected(clicked) == true) setSelectedPosition(clicked)
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // The span count is the number of items at attach time, at least 1 because a
        // GridLayoutManager needs a positive span. With 4 items added first, the grid is one row
        // of 4.
        recyclerView.layoutManager = GridLayoutManager(context, itemCount.coerceAtLeast(1))
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.iv_home_navigation_icon)
        val title: TextView = view.findViewById(R.id.tv_home_navigation_title)
    }

    /** text 为空时只显示图标 */
    class MenuItem(val text: String?, val drawable: Drawable?)

    /**
     * Returns true to accept the tapped position as the new selection.
     */
    interface OnNavigationListener {
        fun onNavigationItemSelected(position: Int): Boolean
    }
}
