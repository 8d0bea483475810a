/*
 * Device settings screen driven by a DeviceModel and a group name passed as extras. initData fills
 * the name, id and group rows, and every onResume reloads the device's timed tasks, so changes
 * made on the task screen show on return. Tapping a task opens AddTimeTaskActivity with that task,
 * the add button opens it with none, and the permission row opens OwnerPermissionSetActivity for
 * this device.
 */
package com.example.alexl.dvceicd.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetTimeTask
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.model.Task
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar

/**
 *    desc   : 设备设置：设备信息、权限设置入口、定时任务列表
 */
class DeviceSetActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_DEVICE = "device"
        private const val INTENT_KEY_GROUP_NAME = "groupName"

        /**
         * From a context that is not an activity, the new-task flag is required to start an
         * activity.
         */
        fun start(context: Context, device: DeviceModel, groupName: String) {
            val intent = Intent(context, DeviceSetActivity::class.java)
            intent.putExtra(INTENT_KEY_DEVICE, device)
            intent.putExtra(INTENT_KEY_GROUP_NAME, groupName)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Set in initData; the click lambdas built in initView read it only when tapped, after
     * initData has run.
     */
    private lateinit var device: DeviceModel
    private val taskList: RecyclerView? by lazy { findViewById(R.id.rv_set_task) }

    override fun getLayoutId(): Int {
        return R.layout.activity_device_set
    }

    override fun initView() {
        setOnClickListener(R.id.sb_set_permission, R.id.btn_set_add_task)
        taskList?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<Task>(R.layout.item_time_task)
            onBind {
                itemView.setOnClickListener {
                    AddTimeTaskActivity.start(context, getModel<Task>(), false, device.id.toString())
                }
            }
        }
    }

    override fun initData() {
        // The !! throws if the extra is missing, so callers must go through start.
        device = getSerializable<DeviceModel?>(INTENT_KEY_DEVICE)!!
        findViewById<SettingBar>(R.id.sb_set_name)?.setRightText(device.name)
        findViewById<SettingBar>(R.id.sb_set_id)?.setRightText(device.id.toString())
        // getString with a String argument is AppActivity's intent-extra reader, not the resource
        // lookup.
        findViewById<SettingBar>(R.id.sb_set_group)?.setRightText(getString(INTENT_KEY_GROUP_NAME))
    }

    /**
     * Runs after onCreate, so device is already set; a failed load leaves the current list
     * unchanged.
     */
    override fun onResume() {
        super.onResume()
        EasyHttp.get(this)
            .api(GetTimeTask().apply { deviceId = device.id.toString() })
            .request(object : HttpCallback<HttpData<List<Task>>>(this) {
                override fun onSucceed(result: HttpData<List<Task>>?) {
                    taskList?.models = result?.data
                }

                override fun onFail(e: Exception?) {
                    showErrorTips(this@DeviceSetActivity, e)
                }
            })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_set_permission -> OwnerPermissionSetActivity.start(this, device.id)
            R.id.btn_set_add_task -> AddTimeTaskActivity.start(this, null, true, device.id.toString())
        }
    }
}
