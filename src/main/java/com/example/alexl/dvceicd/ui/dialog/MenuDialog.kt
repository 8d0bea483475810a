/*
 * Menu dialog that lists items by their toString and reports the tapped item with its position,
 * then closes.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog

/**
 *    desc   : 菜单对话框，点一项即关闭
 */
class MenuDialog {

    class Builder(context: Context) : CommonDialog.Builder<Builder>(context, R.layout.dialog_menu) {

        private var data: List<*> = emptyList<Any>()
        private var listener: OnListener<Any?>? = null

        /**
         * Keeps the original items so the listener gets the object, not its text. A null item
         * shows an empty row.
         */
        fun setList(list: List<*>): Builder {
            data = list
            setRows(list.map { it?.toString() })
            return this
        }

        /**
         * The cast is unchecked, so the list items must be of type T, or the listener's onSelected
         * fails with a ClassCastException.
         */
        @Suppress("UNCHECKED_CAST")
        fun <T> setListener(listener: OnListener<T>?): Builder {
            this.listener = listener as OnListener<Any?>?
            return this
        }

        override fun onRowClick(position: Int) {
            val dialog = getDialog()
            dismiss()
            listener?.onSelected(dialog, position, data[position])
        }
    }

    interface OnListener<T> {

        fun onSelected(dialog: BaseDialog?, position: Int, data: T)
    }
}
