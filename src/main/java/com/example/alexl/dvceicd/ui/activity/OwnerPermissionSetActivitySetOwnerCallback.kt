/*
 * Reports the result of saving an owner's permissions in OwnerPermissionSetActivity. Success shows
 * a finished tip and leaves the screen after one second; the returned model is not read. Failure
 * shows an error tip. Its text is the ErrorCode.map string when a ResultException carries a known
 * numeric code, and the generic error string otherwise.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.api.GetShareUserPermission
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback

class OwnerPermissionSetActivitySetOwnerCallback(private val activity: OwnerPermissionSetActivity) : HttpCallback<HttpData<GetShareUserPermission.Model>>(activity){
    override fun onSucceed(result: HttpData<GetShareUserPermission.Model>?) {
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_finish_ic)
            .setMessage(activity.getString(R.string.resource_dialog_ok)).show()
        // The tip is shown first and the screen closes only after 1000 ms, so the tip stays
        // visible until then.
        activity.postDelayed({
            activity.onBackPressed()
        }, 1000)
    }

    override fun onFail(e: Exception?) {
        // Failures that are not a ResultException, or whose message is null or blank, skip the
        // lookup and get the generic tip.
        if (e is ResultException && !e.message.isNullOrBlank()) {
            if (ErrorCode.map[e.message?.toInt()] !=null){
                TipsDialog.Builder(activity).setIcon(R.drawable.tips_error_ic).setMessage(ErrorCode.map[e.message?.toInt()]?.let { activity.getString(it) }).show()
                return
            }
        }
        TipsDialog.Builder(activity)
            .setMessage(activity.getString(R.string.resource_dialog_error))
            .setIcon(R.drawable.tips_error_ic)
            .show()
    }

}
