/*
 * Register choice handler for AddGroupTimeActivity. It copies the picked register's addr and name
 * into the task being edited and addr into the activity, then shows the name on the register row.
 * A null pick changes nothing.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ResourceModel
import com.example.alexl.dvceicd.ui.dialog.RegDialog
import com.hjq.base.BaseDialog
import com.hjq.widget.layout.SettingBar

class RegListener(private val activity: AddGroupTimeActivity) : RegDialog.OnListener {
    override fun onSelected(dialog: BaseDialog?, model: ResourceModel?) {
        if (model == null) return
        activity.task.addr = model.addr
        activity.task.name = model.name
        activity.addr = model.addr
        activity.findViewById<SettingBar>(R.id.sb_timeTask_reg)?.setRightText(model.name)
    }
}
