package com.example.alexl.dvceicd.ui.popup

import android.content.Context
import com.hjq.base.BasePopupWindow

/**
 *    desc   : 弹出菜单
 */
class ListPopup {

    class Builder(context: Context) : BasePopupWindow.Builder<Builder>(context)
}
