/*
 * Holds a Builder that adds nothing to BasePopupWindow.Builder.
 */
package com.example.alexl.dvceicd.ui.popup

import android.content.Context
import com.hjq.base.BasePopupWindow

class ListPopup {

    class Builder(context: Context) : BasePopupWindow.Builder<Builder>(context)
}
