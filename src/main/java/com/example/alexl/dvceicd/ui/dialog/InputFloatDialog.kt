/*
 * Decimal input. While typing, a lone - or . is allowed, but confirm needs digits, so 12. and -.5
 * pass while - fails.
 */
package com.example.alexl.dvceicd.ui.dialog

import android.content.Context

class InputFloatDialog {

    class Builder(context: Context) :
        CommonDialog.InputBuilder<Builder>(context, "-?[0-9]*\\.?[0-9]*", "-?([0-9]+\\.?[0-9]*|\\.[0-9]+)")

    interface OnListener : CommonDialog.InputListener
}
