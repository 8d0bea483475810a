/*
 * Lets the user create, edit or delete one timed task for a device, opened through start() with
 * the Task, a new-task flag and the device id as intent extras. initData fills the shared `task`
 * either from the passed Task or from a fresh Task(). Every click handler and dialog callback then
 * writes into that same object: the switch, the register picked from the server's resource list,
 * the start and stop times, and the weekday list. The send button POSTs the task when it is new,
 * after checking that the times differ, weekdays are set and a register is chosen; otherwise it
 * PATCHes it. The delete button sends a DELETE by taskId, or just goes back for a new task, and
 * every request shows a TipsDialog on failure and goes back one second after success.
 */
package com.example.alexl.dvceicd.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.aop.Log
import com.example.alexl.dvceicd.aop.SingleClick
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.DeleteTimeTask
import com.example.alexl.dvceicd.http.api.GetResource
import com.example.alexl.dvceicd.http.api.PatchTimeTask
import com.example.alexl.dvceicd.http.api.PostTimeTask
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.http.model.ResourceModel
import com.example.alexl.dvceicd.model.Task
import com.example.alexl.dvceicd.ui.dialog.RegDialog
import com.example.alexl.dvceicd.ui.dialog.SelectDialog
import com.example.alexl.dvceicd.ui.dialog.TimeDialog
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import okhttp3.Call
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap

/**
 * Screen state lives in the single `task` object and the bars only display it, so the requests
 * send whatever the handlers have written into `task`, not the text the bars show.
 */
class AddTimeTaskActivity : AppActivity() {



    companion object {

        /**
         * The same keys are passed to getBoolean, getSerializable and getString below, so a key
         * renamed here must match those reads.
         */
        private const val INTENT_TO_DEVICE_ID = "deviceID"
        private const val INTENT_NEWTASK    = "newTask"
        private const val INTENT_TIMETASK   = "task"

        /**
         * Packs task, newTask and deviceID as extras; the task object travels as a Serializable
         * extra, so the screen edits its own copy read back in initData.
         */
        @Log
        fun start(context: Context, task: Task?, newTask: Boolean, deviceID: String) {
            val intent = Intent(context, AddTimeTaskActivity::class.java)
            intent.putExtra(INTENT_TIMETASK, task)
            intent.putExtra(INTENT_NEWTASK, newTask)
            intent.putExtra(INTENT_TO_DEVICE_ID,  deviceID)
            // startActivity from a non-Activity Context, such as an Application, needs
            // FLAG_ACTIVITY_NEW_TASK because there is no existing task stack to join.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

    }

    /**
     * Shared edit target for every handler below; it is lateinit, so a click or dialog callback
     * that ran before initData assigned it would throw UninitializedPropertyAccessException.
     */
    lateinit var task: Task

    // 定时任务开关
    private val taskSwitch: SwitchButton? by lazy {
        // Each view is found once on first use and cached by lazy; the types are nullable, so uses
        // go through ?. and do nothing when findViewById returns null.
        findViewById(R.id.sb_timeTask_switch)
    }
    // 目标寄存器
    private val taskReg: SettingBar?      by lazy {
        findViewById(R.id.sb_timeTask_reg)
    }
    // 开始时间
    private val taskStart: SettingBar?    by lazy {
        findViewById(R.id.sb_timeTask_start)
    }
    // 停止时间
    private val taskStop: SettingBar?     by lazy {
        findViewById(R.id.sb_timeTask_stop)
    }
    // 任务重复
    private val taskRepeat: SettingBar?   by lazy {
        findViewById(R.id.sb_timeTask_repeat)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_add_time_task
    }

    /**
     * All seven bars and buttons route to onClick below, which dispatches on view.id.
     */
    override fun initView() {
        setOnClickListener(
            R.id.sb_timeTask_switch,
            R.id.sb_timeTask_reg,
            R.id.sb_timeTask_start,
            R.id.sb_timeTask_stop,
            R.id.sb_timeTask_repeat,
            R.id.acb_timetask_send,
            R.id.acb_timetask_delete,
            )
    }

    override fun initData() {
        // For an existing task (newTask false) the caller must pass a non-null Task under "task".
        // Otherwise the !! throws here. A new task starts from Task() defaults.
        if (!getBoolean(INTENT_NEWTASK)) {
            // 不是新任务，读取已有任务
            task =
                getSerializable<Task?>(INTENT_TIMETASK)!!
            taskSwitch?.apply {
                isChecked = task.enable
            }
            taskReg?.apply {
                setRightText(task.name)
            }
            // Calendar.getInstance() starts at the current date and time; only hour and minute are
            // overwritten, which is all the HH:mm pattern prints, e.g. startHour 8 and startMinute
            // 5 show as 08:05.
            val startCalendar = Calendar.getInstance()
            startCalendar.set(Calendar.HOUR_OF_DAY, task.startHour)
            startCalendar.set(Calendar.MINUTE, task.startMinute)
            taskStart?.apply {
                setRightText(SimpleDateFormat("HH:mm").format(startCalendar.time))
            }
            val stopCalendar = Calendar.getInstance()
            stopCalendar.set(Calendar.HOUR_OF_DAY, task.stopHour)
            stopCalendar.set(Calendar.MINUTE, task.stopMinute)
            taskStop?.apply {
                setRightText(
                    SimpleDateFormat("HH:mm")
                        .format(stopCalendar.time))
            }
        } else {
            // create new task
            task = Task()
        }
    }

    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_timeTask_switch -> {
                task.enable = taskSwitch?.isChecked!!
            }
            // Fetches the device's resources and lets the user pick one as the task's target
            // register; see getResource.
            R.id.sb_timeTask_reg -> {
                getResource()
            }
            R.id.sb_timeTask_start -> {
                TimeDialog.Builder(this)
                    .setTitle(getString(R.string.time_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setIgnoreSecond()
                    .setListener(object : TimeDialog.OnListener {
                        // Writes the picked time into task first, then echoes it on the bar with
                        // the same Calendar-to-HH:mm formatting as initData; setIgnoreSecond hides
                        // seconds, so the second argument is not used.
                        override fun onSelected(dialog: BaseDialog?, hour: Int, minute: Int, second: Int) {
                            task.startHour = hour
                            task.startMinute = minute
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.HOUR_OF_DAY, hour)
                            calendar.set(Calendar.MINUTE, minute)
                            taskStart?.setRightText(
                                SimpleDateFormat("HH:mm").format(calendar.time))
                        }
                    }).show()
            }
            R.id.sb_timeTask_stop -> {
                TimeDialog.Builder(this)
                    .setTitle(getString(R.string.time_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setIgnoreSecond()
                    .setListener(object : TimeDialog.OnListener {
                        // Same flow as the start picker, for stopHour and stopMinute; the send
                        // button later rejects a new task whose stop time equals its start time.
                        override fun onSelected(dialog: BaseDialog?, hour: Int, minute: Int, second: Int) {
                            task.stopHour = hour
                            task.stopMinute = minute
                            val calendar = Calendar.getInstance()
                            calendar.set(Calendar.HOUR_OF_DAY, hour)
                            calendar.set(Calendar.MINUTE, minute)
                            taskStop?.setRightText(
                                SimpleDateFormat("HH:mm").format(calendar.time))
                        }
                    }).show()
            }
            R.id.sb_timeTask_repeat -> {
                // Single-choice list of four repeat modes with the first preselected; onSelected
                // turns the chosen mode into task.week.
                SelectDialog.Builder(this)
                    .setTitle(getString(R.string.toast5))
                    .setList(
                        getString(R.string.everyday),
                        getString(R.string.five),
                        getString(R.string.one),
                        getString(R.string.custom))
                    .setSingleSelect()
                    .setSelect(0)
                    .setListener(object : SelectDialog.OnListener<String?> {
                        override fun onSelected(
                            dialog: BaseDialog?,
                            data: HashMap<Int, String?>) {
                            // The choice is matched by the literal text of the selected entry, so
                            // these literals must equal what the everyday, five, one and custom
                            // resources display; when none matches, task.week stays unchanged.
                            if (data.containsValue("每天")) {
                                task.week .clear()
                                // Weekday numbers follow the custom dialog's list order, where
                                // Sunday is 0, so every day is 0 to 6 and Monday to Friday is 1 to
                                // 5.
                                task.week = mutableListOf(
                                    0,1,2,3,4,5,6)
                                taskRepeat?.setRightText(
                                    getString(R.string.everyday))
                            } else if (data.containsValue("周一到周五")) {
                                task.week.clear()
                                task.week = mutableListOf(
                                    1,2,3,4,5)
                                taskRepeat?.setRightText(
                                    getString(R.string.five))
                            } else if (data.containsValue("只执行一次")) {
                                task.week.clear()
                                // The run-once choice stores the single value 7, outside the 0 to
                                // 6 range the other modes use for weekdays.
                                task.week = mutableListOf(7)
                                taskRepeat?.setRightText(
                                    getString(R.string.one))
                            }else if (data.containsValue("自定义")) {
                                // 弹出自定义dialog
                                customizeDialog()
                            }
                        }

                        override fun onCancel(dialog: BaseDialog?) {}
                    }).show()
            }
            R.id.acb_timetask_send -> {
                // One screen handles both creating and editing; the intent flag, not the task's
                // content, decides between POST and PATCH.
                if (getBoolean(INTENT_NEWTASK)) {
                    // 新建任务
                    if (task.startHour == task.stopHour
                        && task.startMinute == task.stopMinute) {
                        // 同一时间
                        toast(getString(R.string.toast4)); return
                    }
                    // An empty week means no repeat mode or day has been chosen, so the task is
                    // not sent.
                    if (task.week.size <=0) {
                        // 星期重复依然为空
                        toast(getString(R.string.toast5)); return
                    }
                    // addr is only set from a picked ResourceModel in getResource, so 0 is treated
                    // as no register chosen.
                    if (task.addr == 0) {
                        // 未选择任务
                        toast(getString(R.string.toast6)); return
                    }

                    // The switch is read at send time, so the value is right even if its own click
                    // case never ran; a missing view counts as disabled.
                    task.enable = taskSwitch?.isChecked ?: false

                    postTimeTask()
                } else {
                    // 修改任务
                    patchTimeTask()
                }
            }
            R.id.acb_timetask_delete -> {
                // A new task has nothing on the server yet, so delete just leaves the screen; an
                // existing one is removed by its taskId.
                if (getBoolean(INTENT_NEWTASK)) {
                    // 直接返回
                    onBackPressed()
                } else {
                    // 删除任务
                    deleteTimeTask(task.taskId)
                }
            }
        }
    }

    /**
     * Multi-select of 1 to 7 weekdays, where each day's list position becomes its number in
     * task.week, from Sunday 0 to Saturday 6.
     */
    private fun customizeDialog() {
        SelectDialog.Builder(this)
            .setTitle(getString(R.string.toast5))
            .setList(
                getString(R.string.Sunday),
                getString(R.string.Monday),
                getString(R.string.Tuesday),
                getString(R.string.Wednesday),
                getString(R.string.Thursday),
                getString(R.string.Friday),
                getString(R.string.Saturday))
            .setMaxSelect(7)
            .setMinSelect(1)
            .setListener(object : SelectDialog.OnListener<String?> {
                override fun onSelected(
                    dialog: BaseDialog?,
                    data: HashMap<Int, String?>) {
                    // The old selection is cleared before adding, so the result holds only the
                    // days ticked now; e.g. ticking Monday and Wednesday leaves task.week holding
                    // 1 and 3.
                    task.week.clear()
                    for ((key) in data.entries.toList()) {
                        // Keys are the selected list positions; the range check keeps only valid
                        // weekday numbers.
                        if (key in 0..6) {
                            task.week.add(key)
                        }
                        taskRepeat?.setRightText(
                            getString(R.string.custom))
                    }
                }
                override fun onCancel(dialog: BaseDialog?) {}
            })
            .show()
    }

    /**
     * GETs the device's resources, keeps only writable Bool entries and shows them in a RegDialog;
     * picking one sets task.addr and task.name, which the send button checks and postTimeTask
     * sends.
     */
    private fun getResource() {
        EasyHttp.get(this)
            .api(GetResource().also {
                it.deviceId = getString(INTENT_TO_DEVICE_ID)
            })
            .request(object : HttpCallback<HttpData<List<ResourceModel?>>>(this) {
                override fun onSucceed(t: HttpData<List<ResourceModel?>>?) {
                    // A null response or null data skips the dialog; null entries are dropped by
                    // the filter because their ?.type is null, not Bool.
                    val models = t?.data
                        ?.filter {
                            it?.type == "Bool"  && it?.rw == true
                        }?.toMutableList()
                    if (models != null)
                        RegDialog.Builder(this@AddTimeTaskActivity)
                            .setGravity(Gravity.CENTER)
                            .setList(models)
                            .setListener(object : RegDialog.OnListener {
                                override fun onSelected(dialog: BaseDialog?, model: ResourceModel?) {
                                    if (model != null) {
                                        task.addr = model.addr
                                        task.name = model.name
                                        taskReg?.setRightText(model.name)
                                    }
                                }
                            })
                            .show()
                }

                // Treats the exception message as a numeric error code; when ErrorCode.map holds a
                // string resource for that code its text is shown, otherwise the exception's own
                // toString is shown.
                override fun onFail(e: Exception?) {
                    val exception = e as? ResultException
                    if (exception?.message?.isNotBlank() == true &&
                        ErrorCode.map[exception?.message?.toInt()] != null
                    ) {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(
                                ErrorCode.map[exception?.message?.toInt()]?.let { getString(it) }
                            ).show()
                    } else {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString()).show()
                    }
                }

            })
    }

    /**
     * Sends the whole edited task with the device id as a PATCH, showing a loading dialog from
     * onStart until onEnd.
     */
    private fun patchTimeTask() {
        EasyHttp.patch(this)
            .api(PatchTimeTask().also {
                it.timeTask = task
                it.deviceId = getString(INTENT_TO_DEVICE_ID) !!
            })
            .request(object : HttpCallback<HttpData<List<ResourceModel>>>(this) {

                override fun onStart(call: Call) {
                    showDialog()
                }

                override fun onEnd(call: Call) {
                    hideDialog()
                }

                // Shows a finish tip, then goes back after 1000 ms so the tip stays visible before
                // the screen closes.
                override fun onSucceed(result: HttpData<List<ResourceModel>>?) {
                    hideDialog()
                    TipsDialog.Builder(this@AddTimeTaskActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.resource_dialog_ok))
                        .show()
                    // 返回
                    postDelayed({ onBackPressed() }, 1000)
                }

                override fun onFail(e: Exception?) {
                    val exception = e as? ResultException
                    if (exception?.message?.isNotBlank() == true &&
                        ErrorCode.map[exception?.message?.toInt()] != null
                    ) {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(
                                ErrorCode.map[exception?.message?.toInt()]?.let { getString(it) }
                            ).show()
                    } else {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString()).show()
                    }
                }
            })

    }



    /** Post新增一个task */
    private fun postTimeTask() {
        // POSTs the new task for this device; the send button calls it only after its time, week
        // and register checks pass.
        EasyHttp.post(this)
            .api(PostTimeTask().also {
                it.timeTask = task
                it.deviceId = getString(INTENT_TO_DEVICE_ID) !!
            })
            .request(object : HttpCallback<HttpData<Void>>(this) {
                override fun onSucceed(result: HttpData<Void>?) {
                    TipsDialog.Builder(this@AddTimeTaskActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.resource_dialog_ok))
                        .show()
                    // 返回
                    postDelayed({ onBackPressed() }, 1000)
                }

                // Same code-to-message mapping as getResource's onFail.
                override fun onFail(e: Exception?) {
                    val exception = e as? ResultException
                    if (exception?.message?.isNotBlank() == true &&
                        ErrorCode.map[exception?.message?.toInt()] != null
                    ) {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(
                                ErrorCode.map[exception?.message?.toInt()]?.let { getString(it) }
                            ).show()
                    } else {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString()).show()
                    }
                }

            })
    }

    /**
     * Deletes by taskId; here the device id extra is parsed to Int, while the POST and PATCH
     * requests pass it as a String.
     */
    private fun deleteTimeTask(taskId: Int) {
        EasyHttp.delete(this)
            .api(DeleteTimeTask().also {
                it.taskId = taskId
                it.deviceId = getString(INTENT_TO_DEVICE_ID) !!.toInt()
            })
            .request(object : HttpCallback<HttpData<Void>>(this) {
                override fun onSucceed(result: HttpData<Void>?) {
                    TipsDialog.Builder(this@AddTimeTaskActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.resource_dialog_ok))
                        .show()
                    postDelayed({ onBackPressed() }, 1000)
                }

                // Mapped codes show their resource text as in the other handlers, but unmapped
                // failures show the generic resource_dialog_error text instead of the exception's
                // text.
                override fun onFail(e: Exception?) {
                    val exception = e as? ResultException
                    if (exception?.message?.isNotBlank() == true &&
                        ErrorCode.map[exception?.message?.toInt()] != null
                    ) {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(
                                ErrorCode.map[exception?.message?.toInt()]?.let { getString(it) }
                            ).show()
                    } else {
                        TipsDialog.Builder(this@AddTimeTaskActivity)
                            .setMessage(getString(R.string.resource_dialog_error))
                            .setIcon(R.drawable.tips_error_ic).show()
                    }
                }
            })
    }
    
}
