/*
 * Unsigned integer input. Only digits can be typed, and confirm needs at least one, so empty text
 * fails.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context

class InputUIntDialog {

    class Builder(context: Context) :
        CommonDialog.InputBuilder<Builder>(context, "[0-9]*", "[0-9]+")

    interface OnListener : CommonDialog.InputListener
}
