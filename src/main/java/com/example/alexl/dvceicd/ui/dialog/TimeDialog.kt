/*
 * Three NumberPickers start at the current time. Confirm closes the dialog and reports their
 * values, with the second forced to 0 when the seconds picker is hidden.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.NumberPicker
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog
import java.util.Calendar

/**
 *    desc   : 时间选择对话框（时、分、秒）
 */
class TimeDialog {

    class Builder(context: Context) : CommonDialog.Builder<Builder>(context, R.layout.dialog_time) {

        private val hourView: NumberPicker = dialogView.findViewById(R.id.np_time_hour)
        private val minuteView: NumberPicker = dialogView.findViewById(R.id.np_time_minute)
        private val secondView: NumberPicker = dialogView.findViewById(R.id.np_time_second)
        private var listener: OnListener? = null

        init {
            val now = Calendar.getInstance()
            // Maximums are set before values, because a picker keeps its value inside its range.
            // Minimums stay at the picker default of 0.
            hourView.maxValue = 23
            minuteView.maxValue = 59
            secondView.maxValue = 59
            hourView.value = now.get(Calendar.HOUR_OF_DAY)
            minuteView.value = now.get(Calendar.MINUTE)
            secondView.value = now.get(Calendar.SECOND)
        }

        /** 不选秒，回调的秒为 0 */
        fun setIgnoreSecond(): Builder {
            secondView.visibility = View.GONE
            return this
        }

        fun setListener(listener: OnListener?): Builder {
            this.listener = listener
            return this
        }

        override fun onConfirm() {
            val dialog = getDialog()
            dismiss()
            // Visibility decides the second. A picker hidden by setIgnoreSecond still holds the
            // build-time second, but 0 is reported, so 8:30 reports 8, 30, 0.
            val second = if (secondView.visibility == View.GONE) 0 else secondView.value
            listener?.onSelected(dialog, hourView.value, minuteView.value, second)
        }
    }

    interface OnListener {

        fun onSelected(dialog: BaseDialog?, hour: Int, minute: Int, second: Int)
    }
}
