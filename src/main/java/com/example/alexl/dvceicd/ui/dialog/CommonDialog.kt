/*
 * Shared base for the app's dialog builders. Builder inflates a layout, wires the optional confirm
 * and cancel views and an optional row list, and exposes hooks that subclasses override:
 * onConfirm, onCancel, onRowClick and isRowSelected. The type parameter B lets chained setters
 * return the subclass type. InputBuilder adds a RegexEditText that filters typing with one regex
 * and checks the whole text with another before calling its InputListener.
 */
@file:Suppress("UNCHECKED_CAST")

package com.example.alexl.dvceicd.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog
import com.hjq.toast.ToastUtils
import com.hjq.widget.view.RegexEditText

/**
 *    desc   : 对话框公共部分：标题、确定、取消、列表、输入
 */
class CommonDialog {

    abstract class Builder<B : Builder<B>>(context: Context, @LayoutRes layoutId: Int) :
        BaseDialog.Builder<B>(context) {

        /**
         * Inflated against a throwaway FrameLayout, so the layout root keeps its layout params
         * without being attached. The layout decides which of the optional views below exist.
         */
        protected val dialogView: View =
            LayoutInflater.from(context).inflate(layoutId, FrameLayout(context), false)
        private val listView: RecyclerView? = dialogView.findViewById(R.id.rv_dialog_list)

        init {
            setContentView(dialogView)
            dialogView.findViewById<View>(R.id.tv_ui_confirm)?.setOnClickListener { onConfirm() }
            // The dialog is fetched before dismiss so onCancel still receives it. The cancel view
            // always dismisses, whatever onCancel does.
            dialogView.findViewById<View>(R.id.tv_ui_cancel)?.setOnClickListener {
                val dialog = getDialog()
                dismiss()
                onCancel(dialog)
            }
            // This runs only when the layout has rv_dialog_list; otherwise the row methods below
            // do nothing.
            listView?.layoutManager = LinearLayoutManager(context)
        }

        fun setTitle(text: CharSequence?): B {
            return setViewText(R.id.tv_dialog_title, text)
        }

        fun setConfirm(text: CharSequence?): B {
            return setViewText(R.id.tv_ui_confirm, text)
        }

        fun setCancel(text: CharSequence?): B {
            return setViewText(R.id.tv_ui_cancel, text)
        }

        /** 文字为空时隐藏该控件 */
        protected fun setViewText(@IdRes id: Int, text: CharSequence?): B {
            dialogView.findViewById<TextView>(id)?.let {
                it.text = text
                it.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
            }
            // The unchecked cast holds as long as each subclass names itself as B, as every
            // builder here does.
            return this as B
        }

        /**
         * Installs a new adapter over this list. refreshRows only redraws, so to change the rows,
         * call this again.
         */
        protected fun setRows(rows: List<CharSequence?>) {
            listView?.adapter = RowAdapter(rows)
        }

        @SuppressLint("NotifyDataSetChanged")
        protected fun refreshRows() {
            listView?.adapter?.notifyDataSetChanged()
        }

        /**
         * Called by a confirm tap. The base neither does anything nor dismisses, so each override
         * decides when the dialog closes.
         */
        protected open fun onConfirm() {}

        /**
         * Called after the cancel view has already dismissed the dialog.
         */
        protected open fun onCancel(dialog: BaseDialog?) {}

        protected open fun onRowClick(position: Int) {}

        /**
         * Read on each bind, so refreshRows must follow any change for the rows to redraw.
         */
        protected open fun isRowSelected(position: Int): Boolean {
            return false
        }

        private inner class RowAdapter(private val rows: List<CharSequence?>) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return rows.size
            }

            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dialog_list_item, parent, false)
                return object : RecyclerView.ViewHolder(view) {}
            }

            /**
             * The row layout root must be a TextView. Each bind sets its text and selected state,
             * plus a click handler that uses the position at tap time.
             */
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = rows[position]
                holder.itemView.isSelected = isRowSelected(position)
                holder.itemView.setOnClickListener { onRowClick(holder.bindingAdapterPosition) }
            }
        }
    }

    /**
     * 输入框：inputRegex 限制输入过程，valueRegex 校验确定时的整段文字
     */
    abstract class InputBuilder<B : InputBuilder<B>>(
        context: Context, inputRegex: String, private val valueRegex: String
    ) : Builder<B>(context, R.layout.dialog_input) {

        /**
         * Non-null, so dialog_input must contain et_input_message or construction fails.
         */
        private val input: RegexEditText = dialogView.findViewById(R.id.et_input_message)
        private var listener: InputListener? = null

        init {
            input.setInputRegex(inputRegex)
        }

        fun setContent(text: CharSequence?): B {
            input.setText(text)
            // Puts the cursor after the text, so typing continues at the end.
            input.setSelection(input.length())
            return this as B
        }

        fun setHint(text: CharSequence?): B {
            input.hint = text
            return this as B
        }

        fun setListener(listener: InputListener?): B {
            this.listener = listener
            return this as B
        }

        override fun onConfirm() {
            val content = input.text.toString()
            // The whole text must match valueRegex. On a mismatch a toast shows and the dialog
            // stays open for correction.
            if (!Regex(valueRegex).matches(content)) {
                ToastUtils.show(R.string.dialog_input_error)
                return
            }
            // Fetched before dismiss so the listener receives the dialog that was just closed.
            val dialog = getDialog()
            dismiss()
            listener?.onConfirm(dialog, content)
        }
    }

    interface InputListener {
        fun onConfirm(dialog: BaseDialog?, content: String)
    }
}
