/*
 * Popup click handler that dismisses the popup, if one is given, and then calls HomeActivity.scan.
 */
package com.example.alexl.dvceicd.ui.activity

import android.widget.TextView
import com.hjq.base.BasePopupWindow

//扫码添加
class AddClickListener(private val activity: HomeActivity) : BasePopupWindow.OnClickListener<TextView> {
    override fun onClick(popupWindow: BasePopupWindow?, view: TextView) {
        popupWindow?.dismiss()
        activity.scan()
    }
}
