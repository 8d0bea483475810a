/*
 * Each row shows a ResourceModel name. A tap closes the dialog and passes the model at that
 * position to the listener.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ResourceModel
import com.hjq.base.BaseDialog

/**
 *    desc   : 寄存器选择对话框，点一项即关闭
 */
class RegDialog {

    class Builder(context: Context) : CommonDialog.Builder<Builder>(context, R.layout.dialog_menu) {

        private var data: List<ResourceModel?> = emptyList()
        private var listener: OnListener? = null

        fun setList(list: List<ResourceModel?>): Builder {
            data = list
            // A null model or name gives a blank row, and tapping it passes null on, so listeners
            // must accept null.
            setRows(list.map { it?.name })
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onRowClick(position: Int) {
            val dialog = getDialog()
            dismiss()
            // data and the rows come from the same list, so the row position indexes data
            // directly.
            listener?.onSelected(dialog, data[position])
        }
    }

    interface OnListener {

        fun onSelected(dialog: BaseDialog?, model: ResourceModel?)
    }
}
