/*
 * Loads an owner's permission flags into OwnerPermissionSetActivity. On success it stores the
 * returned model on the activity and sets six switches from the matching flags: run, conf, dev,
 * sms, tel and warn. On failure it shows an error tip. The tip uses the ErrorCode.map string for a
 * known numeric error code, and the exception's own text otherwise.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.api.GetOwnerAuthority
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback

class OwnerPermissionSetActivityGetOwnerAuthorityCallback(private val activity: OwnerPermissionSetActivity) :
    HttpCallback<HttpData<GetOwnerAuthority.Model>>(activity) {
    override fun onSucceed(result: HttpData<GetOwnerAuthority.Model>?) {
        // The model is stored on the activity first, so the switch lines and later activity code
        // read the same object. result.data must be non-null here.
        activity.ownerAuthority = result?.data!!
        activity.devRun?.isChecked = activity.ownerAuthority.run
        activity.devConf?.isChecked = activity.ownerAuthority.conf
        activity.devDevice?.isChecked = activity.ownerAuthority.dev
        activity.devSms?.isChecked = activity.ownerAuthority.sms
        activity.devTele?.isChecked = activity.ownerAuthority.tel
        activity.devWarn?.isChecked = activity.ownerAuthority.warn
    }

    override fun onFail(e: Exception?) {
        if (e is ResultException && !e.message.isNullOrBlank()) {
            if (ErrorCode.map[e.message?.toInt()] !=null){
                TipsDialog.Builder(activity).setIcon(R.drawable.tips_error_ic).setMessage(ErrorCode.map[e.message?.toInt()]?.let { activity.getString(it) }).show()
                return
            }
        }
        // This fallback shows e.toString(), which includes the exception class name, instead of a
        // fixed error string.
        TipsDialog.Builder(activity)
            .setIcon(R.drawable.tips_error_ic)
            .setMessage(e.toString())
            .show()
    }

}
