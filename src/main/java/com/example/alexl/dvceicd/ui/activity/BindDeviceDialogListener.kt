/*
 * Handles the confirm button of the bind-device dialog: it reads the ID and SN fields from the
 * dialog's content view and passes them as text to HomeActivity.BindDevice.
 */
package com.example.alexl.dvceicd.ui.activity

import android.widget.Button

import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog
import com.hjq.widget.view.RegexEditText

//绑定设备 Dialog 事件
class BindDeviceDialogListener(private val activity: HomeActivity) : BaseDialog.OnClickListener<Button> {
    override fun onClick(dialog: BaseDialog?, view: Button) {
        val ID = dialog?.contentView?.findViewById<RegexEditText>(R.id.et_bind_id)
        val SN = dialog?.contentView?.findViewById<RegexEditText>(R.id.et_bind_sn)
        if (ID?.getText()!!.isNotBlank()) {
            if (SN?.getText()!!.isNotBlank()) {
                activity.BindDevice(ID.getText().toString(), SN.getText().toString())
            }else{
                activity.toast(activity.getString(R.string.toast8))

                return
            }

        }else{
            activity.toast(activity.getString(R.string.toast8))

            return
        }
        // Reached only when both fields are non-blank; either blank field shows toast8 and
        // returns, leaving the dialog open for correction.
        dialog?.dismiss()
    }
}
