/*
 * Message dialog with confirm and cancel. Confirm closes the dialog and then calls onConfirm.
 * Cancel is closed by the base builder before onCancel runs, and listeners may leave onCancel as
 * the default no-op.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog

class MessageDialog {

    class Builder(context: Context) :
        CommonDialog.Builder<Builder>(context, R.layout.dialog_message) {

        private var listener: OnListener? = null

        /**
         * An empty or null message hides the message view.
         */
        fun setMessage(text: CharSequence?): Builder {
            return setViewText(R.id.tv_dialog_message, text)
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onConfirm() {
            val dialog = getDialog()
            dismiss()
            listener?.onConfirm(dialog)
        }

        override fun onCancel(dialog: BaseDialog?) {
            listener?.onCancel(dialog)
        }
    }

    interface OnListener {

        fun onConfirm(dialog: BaseDialog?)

        fun onCancel(dialog: BaseDialog?) {}
    }
}
