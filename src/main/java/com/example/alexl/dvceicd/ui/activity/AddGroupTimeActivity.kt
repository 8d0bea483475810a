/*
 * Lets the user create, edit or delete a timed task for a device group: it collects an on/off
 * switch, one writable Bool register, a start and stop time and a set of repeat weekdays. start()
 * puts the task and its ids in the Intent and also keeps them in companion fields. initData reads
 * them back and, for an existing task, fills the rows from it. The click handlers open dialogs
 * that write into the shared `task` object and `addr` field. A POST (new task), PATCH (edit) or
 * DELETE request then sends it, and each success path returns to a restarted
 * GroupTimeListActivity.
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
import com.example.alexl.dvceicd.http.api.DeleteGroupTimeTask
import com.example.alexl.dvceicd.http.api.GetGroupTemplate
import com.example.alexl.dvceicd.http.api.PatchGroupTimeTask
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.http.model.ResourceModel
import com.example.alexl.dvceicd.manager.ActivityManager
import com.example.alexl.dvceicd.model.Task
import com.example.alexl.dvceicd.ui.dialog.MessageDialog
import com.example.alexl.dvceicd.ui.dialog.RegDialog
import com.example.alexl.dvceicd.ui.dialog.SelectDialog
import com.example.alexl.dvceicd.ui.dialog.TimeDialog
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.bar.TitleBar
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar
import com.hjq.widget.view.SwitchButton
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.HashMap
import okhttp3.Call

/**
 * Screen whose state lives in `task` and `addr`. Both are set in initData before any click can
 * reach onClick, and the request builders read them.
 */
class AddGroupTimeActivity : AppActivity() {
    /**
     * Each row is looked up once, on first use, after the layout from getLayoutId has been set;
     * the calls below reach them with safe calls.
     */
    private val taskSwitch by lazy { findViewById<SwitchButton>(R.id.sb_timeTask_switch) }
    private val taskReg by lazy { findViewById<SettingBar>(R.id.sb_timeTask_reg) }
    private val taskStart by lazy { findViewById<SettingBar>(R.id.sb_timeTask_start) }
    private val taskStop by lazy { findViewById<SettingBar>(R.id.sb_timeTask_stop) }
    private val taskRepeat by lazy { findViewById<SettingBar>(R.id.sb_timeTask_repeat) }
    private val titleBar by lazy { findViewById<TitleBar>(R.id.titleBar) }

    companion object {
        /**
         * Intent extra keys shared by start() and initData, so both sides must use the same
         * constants.
         */
        private const val INTENT_TIMETASK = "task"
        private const val INTENT_NEWTASK = "newTask"
        private const val INTENT_GROUP_ID = "groupId"
        private const val INTENT_POS = "pos"
        private const val INTENT_TEMPLATE_ID = "templateId"
        /**
         * The latest start() call sets these; they also travel in the Intent, and initData reads
         * them back, so a screen restored from its saved Intent keeps its own values.
         */
        var currentGroupId=0
        var currentPos=0
        private var currentTemplateId=0
        /**
         * The caller passes the task to edit with newTask false, or any task with newTask true, in
         * which case initData ignores it and builds a fresh Task. groupId and templateId are sent
         * with every request; pos picks the template entry in getResource.
         */
        @Log
        fun start(context: Context, task: Task?, newTask: Boolean,
                  groupId: Int,
                  pos: Int,
                  templateId:Int) {
            val intent = Intent(context, AddGroupTimeActivity::class.java)
            intent.putExtra(INTENT_TIMETASK, task)
            intent.putExtra(INTENT_NEWTASK, newTask)
            intent.putExtra(INTENT_GROUP_ID, groupId)
            intent.putExtra(INTENT_POS, pos)
            intent.putExtra(INTENT_TEMPLATE_ID, templateId)
            currentGroupId=groupId
            currentPos=pos
            currentTemplateId=templateId
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity, such as an application context.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Assigned in initData on both branches, so onClick and the request builders can rely on it
     * being initialised.
     */
    lateinit var task: Task

    /**
     * Register address sent with PATCH and POST. It starts at 0, and on edit it is copied from the
     * task; the send check tests task.addr, not this field.
     */
    var addr = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_add_time_task
    }

    /**
     * Every clickable row and both buttons go to the single onClick dispatcher below.
     */
    override fun initView() {
        setOnClickListener(
            R.id.sb_timeTask_switch,
            R.id.sb_timeTask_reg,
            R.id.sb_timeTask_start,
            R.id.sb_timeTask_stop,
            R.id.sb_timeTask_repeat,
            R.id.acb_timetask_send,
            R.id.acb_timetask_delete
        )
    }

    /**
     * Restores the ids first, because later requests read the companion fields rather than the
     * Intent.
     */
    override fun initData() {
        // The companion value is only a fallback for when the extra is absent; the Intent normally
        // wins, so each screen uses the ids it was started with.
        currentGroupId = intent.getIntExtra(INTENT_GROUP_ID, currentGroupId)
        currentPos = intent.getIntExtra(INTENT_POS, currentPos)
        currentTemplateId = intent.getIntExtra(INTENT_TEMPLATE_ID, currentTemplateId)

        titleBar?.setTitle(getString(R.string.batch_timed))

        // The newTask flag picks between showing an existing task and starting an empty one. The
        // same flag later decides POST vs PATCH and whether delete sends a request.
        when (getBoolean(INTENT_NEWTASK)) {
            false -> {
                task = getSerializable(INTENT_TIMETASK) as Task
                //反显
                taskSwitch?.isChecked = task.enable

                taskReg?.setRightText(task.name)
                addr = task.addr

                // Only hour and minute are set on today's calendar, and "HH:mm" formats them with
                // zero padding; for example startHour 8 and startMinute 5 show as "08:05".
                val startCalendar = Calendar.getInstance()
                startCalendar.set(Calendar.HOUR_OF_DAY, task.startHour)
                startCalendar.set(Calendar.MINUTE, task.startMinute)
                taskStart?.setRightText(SimpleDateFormat("HH:mm").format(startCalendar.time))

                val stopCalendar = Calendar.getInstance()
                stopCalendar.set(Calendar.HOUR_OF_DAY, task.stopHour)
                stopCalendar.set(Calendar.MINUTE, task.stopMinute)
                taskStop?.setRightText(SimpleDateFormat("HH:mm").format(stopCalendar.time))
            }
            else -> {
                // A new task starts from Task's defaults. The repeat, register and time dialogs
                // must fill it in before the send checks pass.
                task = Task()
            }
        }

    }

    /**
     * Each id maps to one action. Dialog callbacks write into `task` later, so the values seen at
     * send time are whatever the last dialogs stored.
     */
    @SingleClick
    override fun onClick(view: View) {
        when (view.id) {
            R.id.sb_timeTask_switch -> {
                // Copies the switch state into the task whenever the switch is tapped.
                task.enable = taskSwitch!!.isChecked
            }

            R.id.sb_timeTask_reg -> {
                getResource()
            }

            // Seconds are hidden; StartTimeListener receives the activity so it can work on this
            // screen once a time is confirmed.
            R.id.sb_timeTask_start -> {
                TimeDialog.Builder(this)
                    .setTitle(getString(R.string.time_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setIgnoreSecond()
                    .setListener(StartTimeListener(this))
                    .show()
            }

            // Same dialog as the start time, but handled by StopTimeListener.
            R.id.sb_timeTask_stop -> {
                TimeDialog.Builder(this)
                    .setTitle(getString(R.string.time_title))
                    .setConfirm(getString(R.string.common_confirm))
                    .setCancel(getString(R.string.common_cancel))
                    .setIgnoreSecond()
                    .setListener(StopTimeListener(this))
                    .show()
            }

            R.id.sb_timeTask_repeat -> {
                // Single choice among four repeat modes, with the first preselected. Only the
                // confirmed selection changes the task.
                SelectDialog.Builder(this)
                    .setTitle(getString(R.string.toast5))
                    .setList(
                        getString(R.string.everyday),
                        getString(R.string.five),
                        getString(R.string.one),
                        getString(R.string.custom)
                    )
                    .setSingleSelect()
                    .setSelect(0)
                    .setListener(object : SelectDialog.OnListener<String> {
                        override fun onSelected(dialog: BaseDialog?, data: HashMap<Int, String>) {
                            // The selection is matched by its literal label text, not by index.
                            // Week values follow the custom dialog's order: 0 is Sunday through 6
                            // for Saturday, so "every day" is 0..6 and Monday to Friday is 1..5.
                            if (data.containsValue("每天")) {
                                task.week.clear()
                                task.week = mutableListOf(0, 1, 2, 3, 4, 5, 6)
                                taskRepeat?.setRightText(getString(R.string.everyday))
                            } else if (data.containsValue("周一到周五")) {
                                task.week.clear()
                                task.week = mutableListOf(1, 2, 3, 4, 5)
                                taskRepeat?.setRightText(getString(R.string.five))
                            } else if (data.containsValue("只执行一次")) {
                                task.week.clear()
                                // 7 lies outside the 0..6 weekday range and marks a task that runs
                                // once.
                                task.week = mutableListOf(7)
                                taskRepeat?.setRightText(getString(R.string.one))
                            } else if (data.containsValue("自定义")) {
                                // Custom hands off to a second dialog, which replaces the week
                                // list itself.
                                customizeDialog()
                            }

                        }

                        override fun onCancel(dialog: BaseDialog?) {

                        }
                    })
                    .show()
            }

            // New tasks are checked and then POSTed; edits are PATCHed as they stand.
            R.id.acb_timetask_send -> {
                when (getBoolean(INTENT_NEWTASK)) {
                    true ->
                        if (task.startHour != task.stopHour || task.startMinute != task.stopMinute) {
                            if (task.week.size > 0) {

                                if (task.addr == 0) {
                                    toast(getString(R.string.toast6))

                                } else {
                                    // The switch is read again here, so its state counts even if
                                    // it was never tapped.
                                    task.enable = taskSwitch?.isChecked == true
                                    postTimeTask()
                                }
                            } else
                                toast(getString(R.string.toast5))
                        } else {

                            toast(getString(R.string.toast4))
                        }

                    // The edit path sends the task without the time, week or register checks
                    // above.
                    false -> {
                        patchTimeTask()
                    }
                }
            }
            R.id.acb_timetask_delete -> {
                // A task that was never saved is simply left without a request.
                when (getBoolean(INTENT_NEWTASK)) {
                    true -> onBackPressed()
                    else -> deleteTimeTask(task.taskId)
                }

            }

        }
    }

    /**
     * Multi-select of one to seven days. Each selected index becomes a week value, so picking
     * Monday and Wednesday leaves the week holding 1 and 3.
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
                getString(R.string.Saturday)
            )
            .setMaxSelect(7)
            .setMinSelect(1)
            .setListener(object : SelectDialog.OnListener<String> {
                override fun onSelected(dialog: BaseDialog?, data: HashMap<Int, String>) {
                    task.week.clear()
                    // The list is cleared first, so the selection replaces any earlier mode,
                    // including 7 for run-once. The range check keeps only keys 0..6.
                    data.entries.toList().forEach {
                        if (it.key in 0..6)
                            task.week.add(it.key)
                        taskRepeat?.setRightText(getString(R.string.custom))
                    }
                }

                override fun onCancel(dialog: BaseDialog?) {

                }
            })
            .show()
    }

    /**
     * Fetches the group's device templates with a GET and offers the registers of the entry at
     * currentPos for selection.
     */
    private fun getResource() {
        EasyHttp.get(this)
            .api(GetGroupTemplate().apply {
                groupId = currentGroupId.toString()
            })
            .request(object : HttpCallback<HttpData<List<GetGroupTemplate.DeviceTemplate>>>(this) {
                override fun onSucceed(data: HttpData<List<GetGroupTemplate.DeviceTemplate>>?) {
                    // currentPos indexes the template list; List.get throws if the position is
                    // outside it.
                    data?.getData()?.get(currentPos)?.regs?.let {
                        RegDialog.Builder(this@AddGroupTimeActivity)
                            .setGravity(Gravity.CENTER)
                            .setList(it.filter { reg -> reg.type=="Bool"&&reg.rw }.toMutableList())
                            .setListener(RegListener(this@AddGroupTimeActivity))
                            .show()
                    }


                }

                override fun onFail(e: Exception) {
                    // A ResultException whose non-blank message, read as an integer, has an entry
                    // in ErrorCode.map shows that mapped string resource. Any other failure shows
                    // the exception's own text.
                    if(e is ResultException&&!e.message.isNullOrBlank()&& ErrorCode.map[e.message?.toInt()]!=null)
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(ErrorCode.map[e.message?.toInt()]?.let { getString(it) })
                            .show()
                    else
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString())
                            .show()
                }
            })
    }


    /**
     * Sends the edited task with the current group, template and address as a PATCH. The reply's
     * resource list is not read.
     */
    private fun patchTimeTask() {
        EasyHttp.patch(this)
            .api(PatchGroupTimeTask().apply {
                timeTask =task
                groupId=currentGroupId.toString()
                templateId= currentTemplateId

                // The activity's addr is sent: the task's own on edit, or the newly chosen register.
                addr = this@AddGroupTimeActivity.addr
            } )
            .request(object : HttpCallback<HttpData<List<ResourceModel>>>(this) {
                // The progress dialog spans the whole request: it is shown on start and hidden on
                // end, and hidden once more on success before the tip appears.
                override fun onStart(call: Call) {
                    showDialog()
                }

                override fun onEnd(call: Call) {
                    hideDialog()
                }

                override fun onSucceed(data: HttpData<List<ResourceModel>>?) {
                    hideDialog()
                    TipsDialog.Builder(this@AddGroupTimeActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.resource_dialog_ok))
                        .show()
                    // The existing list screen is finished and started again so it shows the
                    // changed task list, once the success tip has had a second on screen.
                    postDelayed({
                        onBackPressed()
                        ActivityManager.getInstance().finishActivity(GroupTimeListActivity::class.java)
                        GroupTimeListActivity.start(this@AddGroupTimeActivity,null,true,
                            currentGroupId,
                            currentPos
                            )
                    }, 1000)

                }

                // Same error-code mapping as in getResource.
                override fun onFail(e: Exception) {
                    if(e is ResultException&&!e.message.isNullOrBlank()&& ErrorCode.map[e.message?.toInt()]!=null)
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(ErrorCode.map[e.message?.toInt()]?.let { getString(it) })
                            .show()
                    else
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString())
                            .show()

                }
            })

    }

    /**
     * Sends a new task with the same request object as patchTimeTask, but as a POST.
     */
    private fun postTimeTask() {
        EasyHttp.post(this)
            .api(PatchGroupTimeTask().apply {
                timeTask =task
                groupId=currentGroupId.toString()
                templateId= currentTemplateId

                addr = this@AddGroupTimeActivity.addr
            } )
            .request(object : HttpCallback<HttpData<Void>>(this) {
                // On success the user must confirm a message before leaving, unlike the timed
                // return after PATCH and DELETE.
                override fun onSucceed(data: HttpData<Void>?) {
                    MessageDialog.Builder(this@AddGroupTimeActivity)
                        .setTitle("任务下发成功")
                        .setMessage("批量定时任务已经下发成功，请到消息-批量操作界面查看任务执行结果")
                        .setConfirm(getString(R.string.common_confirm))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                // Same return path as the other successes: leave this screen,
                                // finish the old list screen and start a new one for the same
                                // group and position.
                                onBackPressed()
                                ActivityManager.getInstance().finishActivity(GroupTimeListActivity::class.java)
                                GroupTimeListActivity.start(
                                    this@AddGroupTimeActivity,
                                    null, true,
                                    currentGroupId,
                                    currentPos)
                            }

                            // Dismissing without confirming keeps this screen open and does not
                            // refresh the list.
                            override fun onCancel(dialog: BaseDialog?) {
                            }
                        })
                        .show()
                }

                override fun onFail(e: Exception) {
                    if(e is ResultException&&!e.message.isNullOrBlank()&& ErrorCode.map[e.message?.toInt()]!=null)
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(ErrorCode.map[e.message?.toInt()]?.let { getString(it) })
                            .show()
                    else
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString())
                            .show()
                }
            })

    }

    /**
     * The parameter is the task id, not the Task object, and shadows the `task` field inside this
     * method; the DELETE also carries the group and template ids.
     */
    private fun deleteTimeTask(task: Int) {

        EasyHttp.delete(this)
            .api(DeleteGroupTimeTask().apply {
                taskId = task
                groupId=currentGroupId.toString()
                templateId= currentTemplateId
            })
            .request(object : HttpCallback<HttpData<Void>>(this) {
                // The success tip is shown, and one second later the screen closes and the list
                // screen is rebuilt, as after a PATCH.
                override fun onSucceed(data: HttpData<Void>?) {
                    TipsDialog.Builder(this@AddGroupTimeActivity)
                        .setIcon(R.drawable.tips_finish_ic)
                        .setMessage(getString(R.string.resource_dialog_ok))
                        .show()
                    postDelayed({
                        onBackPressed()
                        ActivityManager.getInstance().finishActivity(GroupTimeListActivity::class.java)
                        GroupTimeListActivity.start(
                            this@AddGroupTimeActivity,null,true,
                            currentGroupId,
                            currentPos
                            )

                    }, 1000)

                }

                // Codes found in ErrorCode.map get their mapped message. Any other failure shows
                // the generic resource_dialog_error string instead of the exception text used by
                // the other requests.
                override fun onFail(e: Exception) {
                    if(e is ResultException&&!e.message.isNullOrBlank()&& ErrorCode.map[e.message?.toInt()]!=null)
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(ErrorCode.map[e.message?.toInt()]?.let { getString(it) })
                            .show()
                    else
                        TipsDialog.Builder(this@AddGroupTimeActivity)
                            .setIcon(R.drawable.tips_error_ic)
                            .setMessage(getString(R.string.resource_dialog_error))
                            .show()

                }
            })


    }
}
