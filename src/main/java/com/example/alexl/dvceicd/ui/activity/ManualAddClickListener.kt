/*
 * Popup item handler that closes the popup and opens a bind-device dialog.
 * BindDeviceDialogListener, built for the same HomeActivity, handles that dialog's confirm button.
 */
package com.example.alexl.dvceicd.ui.activity

import android.widget.TextView
import com.example.alexl.dvceicd.R
import com.hjq.base.BaseDialog
import com.hjq.base.BasePopupWindow

class ManualAddClickListener(private val activity: HomeActivity) : BasePopupWindow.OnClickListener<TextView> {
    override fun onClick(popupWindow: BasePopupWindow?, view: TextView) {
        popupWindow?.dismiss()
        BaseDialog.Builder<BaseDialog.Builder<*>>(activity)
            .setContentView(R.layout.dialog_bind_device)
            .setOnClickListener(R.id.btn_bind_confirm, BindDeviceDialogListener(activity))
            .show()
    }
}
