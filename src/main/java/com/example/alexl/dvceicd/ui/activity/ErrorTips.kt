/*
 * Shows a failed request in an error tips dialog, using a mapped text for known numeric error
 * codes.
 */
package com.example.alexl.dvceicd.ui.activity

import android.content.Context
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.http.exception.ResultException

/**
 * 请求失败提示：已知错误码显示对应文字，其余显示异常内容
 */
fun showErrorTips(context: Context, e: Exception?) {
    // Only a ResultException whose message parses as an Int that is a key of ErrorCode.map yields
    // a string resource. Anything else, including a null e, falls back to e.toString().
    val msg = (e as? ResultException)?.message?.toIntOrNull()?.let { ErrorCode.map[it] }
    TipsDialog.Builder(context)
        .setIcon(R.drawable.tips_error_ic)
        .setMessage(if (msg != null) context.getString(msg) else e.toString())
        .show()
}
