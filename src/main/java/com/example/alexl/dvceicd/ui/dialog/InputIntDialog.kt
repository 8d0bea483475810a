package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import com.hjq.base.BaseDialog

/**
 *    desc   : 整数输入对话框
 */
class InputIntDialog {

    class Builder(context: Context) :
        CommonDialog.InputBuilder<Builder>(context, "-?[0-9]*", "-?[0-9]+") {

        private var listener: OnListener? = null

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onInput(dialog: BaseDialog?, content: String) {
            listener?.onConfirm(dialog, content)
        }

        override fun onCancel(dialog: BaseDialog?) {
            listener?.onCancel(dialog)
        }
    }

    interface OnListener {

        fun onConfirm(dialog: BaseDialog?, content: String)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
