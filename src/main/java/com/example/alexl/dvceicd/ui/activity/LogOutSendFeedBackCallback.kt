/*
 * Handles the reply to a feedback request sent from the LogOut screen. On success it shows a
 * finished tip and leaves the screen four seconds later. On failure it shows an error tip and
 * closes the loading dialog. The error text comes from ErrorCode.map when the server's error
 * message is a known numeric code, and is a generic error string otherwise.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback

class LogOutSendFeedBackCallback(private val logOut:LogOut):HttpCallback<HttpData<Any?>>(logOut) {
    override fun onSucceed(result: HttpData<Any?>?) {
        TipsDialog.Builder(logOut).setIcon(R.drawable.tips_finish_ic).setMessage(logOut.getString(R.string.message1)).show()
        logOut.postDelayed({
            logOut.onBackPressed()
        }, 4000)
    }

    override fun onFail(e: Exception?) {
        if (e is ResultException && !e.message.isNullOrBlank()) {
            // The message is read as an integer code. Only a code present in ErrorCode.map gets
            // its own string, so an unlisted code such as 999 falls through to the generic tip
            // below.
            if (ErrorCode.map[e.message?.toInt()] !=null){
                TipsDialog.Builder(logOut).setIcon(R.drawable.tips_error_ic).setMessage(ErrorCode.map[e.message?.toInt()]?.let { logOut.getString(it) }).show()
                logOut.hideDialog()
                return
            }
        }
        TipsDialog.Builder(logOut).setMessage(logOut.getString(R.string.resource_dialog_error)).setIcon(R.drawable.tips_error_ic).show()
        logOut.hideDialog()
    }
}
