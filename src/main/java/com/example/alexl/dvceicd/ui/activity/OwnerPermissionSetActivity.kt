/*
 * Shows and saves six owner permission switches for one device. start passes the device id as an
 * Int, and devId turns it into the String the APIs take. initData requests GetOwnerAuthority, and
 * its own callback class handles the reply. The save button posts the current state of all six
 * switches with PostOwnerAuthority.
 */
package com.example.alexl.dvceicd.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetOwnerAuthority
import com.example.alexl.dvceicd.http.api.PostOwnerAuthority
import com.hjq.http.EasyHttp
import com.hjq.widget.view.SwitchButton

class OwnerPermissionSetActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_DEVICE_ID = "deviceId"

        fun start(context: Context, deviceId: Int) {
            val intent = Intent(context, OwnerPermissionSetActivity::class.java)
            intent.putExtra(INTENT_KEY_DEVICE_ID, deviceId)
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK, because there is no existing task to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    lateinit var ownerAuthority: GetOwnerAuthority.Model

    val devRun: SwitchButton? by lazy { findViewById(R.id.sb_owner_run) }
    val devConf: SwitchButton? by lazy { findViewById(R.id.sb_owner_conf) }
    val devDevice: SwitchButton? by lazy { findViewById(R.id.sb_owner_dev) }
    val devSms: SwitchButton? by lazy { findViewById(R.id.sb_owner_sms) }
    val devTele: SwitchButton? by lazy { findViewById(R.id.sb_owner_tel) }
    val devWarn: SwitchButton? by lazy { findViewById(R.id.sb_owner_warn) }

    /**
     * A missing extra reads as 0, so both requests then go out with deviceId "0".
     */
    private val devId: String by lazy { intent.getIntExtra(INTENT_KEY_DEVICE_ID, 0).toString() }

    override fun getLayoutId(): Int {
        return R.layout.activity_owner_permission
    }

    override fun initView() {
        setOnClickListener(R.id.btn_owner_save)
    }

    override fun initData() {
        EasyHttp.get(this)
            .api(GetOwnerAuthority().apply { deviceId = devId })
            .request(OwnerPermissionSetActivityGetOwnerAuthorityCallback(this))
    }

    override fun onClick(view: View) {
        EasyHttp.post(this)
            .api(PostOwnerAuthority().apply {
                deviceId = devId
                // A switch missing from the layout counts as false, since null == true is false.
                run = devRun?.isChecked == true
                conf = devConf?.isChecked == true
                dev = devDevice?.isChecked == true
                sms = devSms?.isChecked == true
                tel = devTele?.isChecked == true
                warn = devWarn?.isChecked == true
            })
            .request(OwnerPermissionSetActivitySetOwnerCallback(this))
    }
}
