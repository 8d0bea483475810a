/*
 * Lists the timed tasks of one template of a device group and opens the editor for a task or for a
 * new one. start passes a group id and a template index. initData fetches that group's templates,
 * picks the one at the index, fills the list with its tasks and remembers its templateId. Row taps
 * and the right title button both pass groupId, pos and templateId on to AddGroupTimeActivity, so
 * templateId carries a real value only once the load has finished.
 */
package com.example.alexl.dvceicd.ui.activity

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
import com.example.alexl.dvceicd.http.api.GetGroupTemplate
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.model.Task
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 *    desc   : 分组模板的批量定时任务列表
 */
class GroupTimeListActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_GROUP_ID = "groupId"
        private const val INTENT_KEY_POS = "pos"

        fun start(context: Context, task: Task?, newTask: Boolean, groupId: Int, pos: Int) {
            val intent = Intent(context, GroupTimeListActivity::class.java)
            intent.putExtra(INTENT_KEY_GROUP_ID, groupId)
            intent.putExtra(INTENT_KEY_POS, pos)
            context.startActivity(intent)
        }
    }

    private val titleBar: TitleBar? by lazy { findViewById(R.id.tb_list) }
    private val taskList: RecyclerView? by lazy { findViewById(R.id.rv_list) }
    /**
     * Reads the extras written by start; a missing extra reads as 0.
     */
    private val groupId: Int by lazy { intent.getIntExtra(INTENT_KEY_GROUP_ID, 0) }
    private val pos: Int by lazy { intent.getIntExtra(INTENT_KEY_POS, 0) }
    /**
     * Id of the loaded template. It stays 0 until onSucceed runs, so an add or edit tap before the
     * load finishes passes 0.
     */
    private var templateId = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        titleBar?.setTitle(getString(R.string.batch_timed))
        titleBar?.setRightTitle(getString(R.string.add))
        // Each row is a Task from the chosen template. A tap opens the editor for that exact Task
        // and passes templateId as it stands at tap time.
        taskList?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<Task>(R.layout.item_time_task)
            onBind {
                itemView.setOnClickListener {
                    AddGroupTimeActivity.start(context, getModel<Task>(), false, groupId, pos, templateId)
                }
            }
        }
    }

    override fun initData() {
        EasyHttp.get(this)
            .api(GetGroupTemplate().apply { groupId = this@GroupTimeListActivity.groupId.toString() })
            .request(object : HttpCallback<HttpData<List<GetGroupTemplate.DeviceTemplate>>>(this) {
                override fun onSucceed(result: HttpData<List<GetGroupTemplate.DeviceTemplate>>?) {
                    // pos indexes the server's template list. A null result, null data or an index
                    // past the end leaves the default title and an empty list.
                    val template = result?.data?.getOrNull(pos) ?: return
                    templateId = template.templateId
                    titleBar?.setTitle(template.templateName)
                    taskList?.models = template.tasks
                }

                override fun onFail(e: Exception?) {
                    showErrorTips(this@GroupTimeListActivity, e)
                }
            })
    }

    /**
     * Opens the editor with no task and true, so a new task is added to this template.
     */
    override fun onRightClick(view: View) {
        AddGroupTimeActivity.start(this, null, true, groupId, pos, templateId)
    }
}
