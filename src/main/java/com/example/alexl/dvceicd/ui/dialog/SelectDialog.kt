/*
 * Selection state is a sorted set of row positions, which rows read through isRowSelected. Taps
 * toggle positions within the min and max limits. Confirm returns a map from each chosen position
 * to its item.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog
import com.hjq.toast.ToastUtils
import java.util.HashMap
import java.util.TreeSet

/**
 *    desc   : 单选或多选对话框
 */
class SelectDialog {

    class Builder(context: Context) :
        CommonDialog.Builder<Builder>(context, R.layout.dialog_select) {

        private var data: List<String> = emptyList()
        /**
         * TreeSet keeps positions unique and in ascending order.
         */
        private val selected = TreeSet<Int>()
        /**
         * By default at least one pick is required and any number is allowed.
         */
        private var minSelect = 1
        private var maxSelect = Int.MAX_VALUE
        private var listener: OnListener<Any?>? = null

        fun setList(vararg items: String): Builder {
            data = items.asList()
            setRows(data)
            return this
        }

        fun setSingleSelect(): Builder {
            minSelect = 1
            maxSelect = 1
            return this
        }

        /**
         * Works before or after setList, because rows read the set when they bind.
         */
        fun setSelect(position: Int): Builder {
            selected.add(position)
            refreshRows()
            return this
        }

        fun setMaxSelect(count: Int): Builder {
            maxSelect = count
            return this
        }

        fun setMinSelect(count: Int): Builder {
            minSelect = count
            return this
        }

        @Suppress("UNCHECKED_CAST")
        fun <T> setListener(listener: OnListener<T>?): Builder {
            this.listener = listener as OnListener<Any?>?
            return this
        }

        override fun isRowSelected(position: Int): Boolean {
            return position in selected
        }

        override fun onRowClick(position: Int) {
            when {
                // Single choice: a tap replaces the current pick, so tapping the chosen row again
                // keeps it chosen.
                maxSelect == 1 -> {
                    selected.clear()
                    selected.add(position)
                }
                // remove returns true when the position was chosen, so this branch turns a chosen
                // row off.
                selected.remove(position) -> {}
                // Adding past the limit is refused. With maxSelect 2 and {0, 3} chosen, tapping 5
                // shows a toast and changes nothing, while tapping 3 leaves {0}.
                selected.size >= maxSelect -> {
                    ToastUtils.show(context.getString(R.string.dialog_select_max, maxSelect))
                    return
                }
                else -> selected.add(position)
            }
            refreshRows()
        }

        override fun onConfirm() {
            // With the default minSelect of 1, confirming with nothing chosen only shows a toast
            // and keeps the dialog open.
            if (selected.size < minSelect) {
                ToastUtils.show(context.getString(R.string.dialog_select_min, minSelect))
                return
            }
            val result = HashMap<Int, Any?>()
            selected.forEach { result[it] = data[it] }
            val dialog = getDialog()
            dismiss()
            listener?.onSelected(dialog, result)
        }

        override fun onCancel(dialog: BaseDialog?) {
            listener?.onCancel(dialog)
        }
    }

    interface OnListener<T> {

        /** data：选中位置 → 该项 */
        fun onSelected(dialog: BaseDialog?, data: HashMap<Int, T>)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
