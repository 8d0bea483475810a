/*
 * Shows the device tasks of one batch and lets the user resend the batch task to a single device.
 * start() packs the group, template and batch ids into the intent, initData reads them back, and
 * initView wires up the list and a pull-to-refresh that loads at once. queryBatch fills the list
 * and the header bars from the first returned model and keeps that model's task. postTimeTask
 * later sends this stored task with the chosen device id, so a resend needs a query to have
 * succeeded first.
 */
package com.example.alexl.dvceicd.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.aop.Log
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetBatchQuery
import com.example.alexl.dvceicd.http.api.PostTimeTask
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.model.Task
import com.example.alexl.dvceicd.ui.dialog.MessageDialog
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback
import com.hjq.widget.layout.SettingBar
import okhttp3.Call

class BatchDetailsActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_IN_GROUP_ID: String = "groupID"

        private const val INTENT_KEY_IN_TEMPLATE_ID: String = "templateID"

        private const val INTENT_KEY_IN_BATCH_ID: String = "batchId"

        @Log
        fun start(
            context: Context,
            groupID: String,
            templateID: String,
            batchId: String,
        ) {
            val intent = Intent(context, BatchDetailsActivity::class.java)
            intent.putExtra(INTENT_KEY_IN_GROUP_ID, groupID)
            intent.putExtra(INTENT_KEY_IN_TEMPLATE_ID, templateID)
            intent.putExtra(INTENT_KEY_IN_BATCH_ID, batchId)
            // Starting an activity from a context that is not an Activity, such as the application
            // context, needs FLAG_ACTIVITY_NEW_TASK, because there is no existing task to push
            // onto.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    /**
     * The views are looked up lazily as nullable types, and every use goes through a safe call, so
     * a view missing from the layout is skipped rather than crashing.
     */
    private val rv_platform by lazy { findViewById<RecyclerView?>(R.id.rv_batch_detail) }
    private val prv_layout by lazy { findViewById<PageRefreshLayout?>(R.id.prl_batch_platform_page) }
    private val sb_templateName by lazy { findViewById<SettingBar?>(R.id.tb_batch_templateName) }
    private val sb_addTime by lazy { findViewById<SettingBar?>(R.id.tb_batch_addTime) }
    private val sb_groupName by lazy { findViewById<SettingBar?>(R.id.tb_batch_groupName) }


    override fun getLayoutId(): Int {
        return R.layout.activity_batch_details
    }

    /**
     * The three ids are filled by initData from the intent, while task is filled only by a
     * successful queryBatch.
     */
    private lateinit var groupId: String
    private lateinit var templateId: String
    private lateinit var batchId: String
    private lateinit var task: Task
    override fun initView() {
        rv_platform?.linear()
            ?.divider(R.drawable.divider_horizontal)
            ?.setup {
                // Every row is bound to a DeviceTaskList item and drawn with the
                // item_batch_details layout.
                addType<GetBatchQuery.DeviceTaskList> { R.layout.item_batch_details }
                onClick(R.id.tv_item_again) {
                    // The row's model is read when the button is clicked, so the confirm callback
                    // resends to that row's device.
                    val model = getModel<GetBatchQuery.DeviceTaskList>()
                    MessageDialog.Builder(this@BatchDetailsActivity)
                        .setTitle("重新下发")
                        .setMessage("是否要重新下发任务，下发后按钮状态并不会改变请检查设备状态")
                        .setConfirm(getString(R.string.common_confirm))
                        .setCancel(getString(R.string.common_cancel))
                        .setListener(object : MessageDialog.OnListener {
                            override fun onConfirm(dialog: BaseDialog?) {
                                dialog?.dismiss()
                                postTimeTask(model.deviceId)
                            }

                            override fun onCancel(dialog: BaseDialog?) {
                                dialog?.dismiss()
                            }
                        })
                        .show()
                }
            }
        // autoRefresh fires this refresh listener at once, so the first load happens as the screen
        // opens.
        prv_layout?.onRefresh {
            queryBatch(index, 10, true)
        }?.autoRefresh()
        // With load more turned off, the list is filled only by refreshes.
        prv_layout?.setEnableLoadMore(false)
    }

    override fun initData() {
        // These casts throw if an extra is missing, so callers must go through start(). All three
        // values must be set before queryBatch runs, because they are lateinit.
        groupId = getSerializable(INTENT_KEY_IN_GROUP_ID) as String
        templateId = getSerializable(INTENT_KEY_IN_TEMPLATE_ID) as String
        batchId = getSerializable(INTENT_KEY_IN_BATCH_ID) as String
    }

    private fun queryBatch(page: Int, pageSize: Int, isReFresh: Boolean) {
        // Inside apply the bare names refer to GetBatchQuery's own properties, so the activity's
        // values have to be qualified with this@BatchDetailsActivity.
        EasyHttp.get(this).api(GetBatchQuery().apply {
            batchId = this@BatchDetailsActivity.batchId
            groupId = this@BatchDetailsActivity.groupId
            templateId = this@BatchDetailsActivity.templateId
        }).request(object : HttpCallback<HttpData<List<GetBatchQuery.Model>>>(this@BatchDetailsActivity) {
            override fun onStart(call: Call?) {
                hideDialog()
            }

            // An empty answer or a failure ends the refresh too.
            override fun onEnd(call: Call?) {
                prv_layout?.finishRefresh()
            }

            override fun onSucceed(data: HttpData<List<GetBatchQuery.Model>>) {
                // Only the first model in the answer is used. A null or empty answer leaves the
                // list, the header bars and task as they were.
                if (!data.data.isNullOrEmpty()) {
                    val model = data.data?.get(0)
                    prv_layout?.addData(model?.taskList)
                    model?.let {
                        sb_templateName?.setRightText(it.templateName)
                        sb_groupName?.setRightText(it.groupName)
                        sb_addTime?.setRightText(it.addTime)
                        // The task is kept here so that a later resend can send it back with a
                        // device id.
                        task = it.task
                    }
                }
            }
        })

    }

    private fun postTimeTask(deviceId: String) {
        EasyHttp.post(this)
            .api(PostTimeTask().apply {
                // The task from the last successful query goes out together with the device id of
                // the clicked row.
                timeTask = task
                this.deviceId = deviceId
            }).request(
                object : HttpCallback<HttpData<Void>>(this@BatchDetailsActivity) {
                    override fun onSucceed(result: HttpData<Void>?) {
                        TipsDialog.Builder(this@BatchDetailsActivity).setIcon(R.drawable.tips_finish_ic)
                            .setMessage(getString(R.string.resource_dialog_ok)).show()
                    }

                    override fun onFail(e: java.lang.Exception?) {
                        (e as? ResultException)?.let {
                            if (!it.message.isNullOrBlank()) {
                                ErrorCode.map[it.message?.toInt()]?.let { tx ->
                                    TipsDialog.Builder(this@BatchDetailsActivity).setIcon(R.drawable.tips_error_ic)
                                        .setMessage(getString(tx)).show()
                                    return
                                }
                            }
                        }
                        // Any other failure, or a code that is not in the map, is shown as the
                        // exception's own toString text.
                        TipsDialog.Builder(this@BatchDetailsActivity).setIcon(R.drawable.tips_error_ic)
                            .setMessage(e.toString()).show()
                    }
                }
            )
    }

}
