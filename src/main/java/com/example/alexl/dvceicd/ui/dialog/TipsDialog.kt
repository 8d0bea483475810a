/*
 * Tips dialog with an icon and a message, whose auto-close timer is tied to the view's window
 * attachment.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context
import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.example.alexl.dvceicd.R

/**
 *    desc   : 提示对话框，显示 2 秒后自行关闭
 */
class TipsDialog {

    class Builder(context: Context) :
        CommonDialog.Builder<Builder>(context, R.layout.dialog_tips) {

        private val autoDismiss = Runnable { dismiss() }

        init {
            dialogView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // The timer starts each time the view is attached, so every show gets the full
                    // 2000 ms.
                    v.postDelayed(autoDismiss, 2000)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    // Removing the pending dismiss on detach stops a dialog that was closed early
                    // and then shown again from being closed by the old timer.
                    v.removeCallbacks(autoDismiss)
                }
            })
        }

        fun setIcon(@DrawableRes id: Int): Builder {
            dialogView.findViewById<ImageView>(R.id.iv_tips_icon)?.setImageResource(id)
            return this
        }

        fun setMessage(text: CharSequence?): Builder {
            return setViewText(R.id.tv_dialog_message, text)
        }
    }
}
