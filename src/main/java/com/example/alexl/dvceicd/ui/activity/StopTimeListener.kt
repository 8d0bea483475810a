/*
 * Stores a picked hour and minute as the task stop time and shows it zero-padded, so 18 and 0
 * display as 18:00. The seconds are not kept.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.ui.dialog.TimeDialog
import com.hjq.base.BaseDialog
import com.hjq.widget.layout.SettingBar

class StopTimeListener(private val activity: AddGroupTimeActivity) : TimeDialog.OnListener {
    override fun onSelected(dialog: BaseDialog?, hour: Int, minute: Int, second: Int) {
        activity.task.stopHour = hour
        activity.task.stopMinute = minute
        activity.findViewById<SettingBar>(R.id.sb_timeTask_stop)?.setRightText(String.format("%02d:%02d", hour, minute))
    }
}
