/*
 * Shows device groups in one list that holds both group rows and device rows, and reloads the
 * groups each time the fragment resumes. Tapping a group name opens its resource list. The expand
 * control folds the group's rows in or out and records the open group in POS. Batch timing fetches
 * the group's templates, offers them in a menu and opens the chosen template's task list, and
 * failures there go to the error tips dialog.
 */
package com.example.alexl.dvceicd.ui.fragment

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.app.AppFragment
import com.example.alexl.dvceicd.http.api.GetGroup
import com.example.alexl.dvceicd.http.api.GetGroupTemplate
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.http.model.Group
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.activity.DeviceResourceListActivity
import com.example.alexl.dvceicd.ui.activity.GroupTimeListActivity
import com.example.alexl.dvceicd.ui.activity.showErrorTips
import com.example.alexl.dvceicd.ui.dialog.MenuDialog
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 *    desc   : 设备分组列表
 */
class DeviceFragment : AppFragment<AppActivity>() {

    companion object {
        fun newInstance(): DeviceFragment {
            return DeviceFragment()
        }
    }

    /** 展开的分组在分组中的序号，-1 为全部折叠 */
    var POS: Int = 0

    /**
     * Looked up on each access rather than cached, so it is null while the fragment has no view.
     */
    val deviceGroup: RecyclerView? get() = view?.findViewById(R.id.rv_device_group)

    override fun getLayoutId(): Int {
        return R.layout.fragment_device
    }

    override fun initView() {
        deviceGroup?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<Group>(R.layout.item_device_group)
            addType<DeviceModel>(R.layout.item_device_project_item_device)
            onClick(R.id.tv_group_name) {
                val group = getModel<Group>()
                startActivity(
                    Intent(context, DeviceResourceListActivity::class.java)
                        .putExtra("groupId", group.id)
                        .putExtra("groupName", group.name)
                )
            }
            onClick(R.id.tv_group_expand) {
                val group = getModel<Group>()
                expandOrCollapse(modelPosition)
                // itemExpand is read after expandOrCollapse, so it holds the new state. The index
                // counts only Group models, not adapter rows: with rows [G0, device, device, G1],
                // expanding G1 gives 1, not 3. The identity check picks this exact group even if
                // another one is equal.
                POS = if (group.itemExpand) mutable.filterIsInstance<Group>().indexOfFirst { it === group } else -1
            }
            onClick(R.id.tv_group_batch_timed) {
                batchTimed(getModel<Group>().id)
            }
        }
    }

    override fun initData() {}

    override fun onResume() {
        super.onResume()
        // Requested in onResume rather than initData, so the groups are fetched again every time
        // the fragment comes back to the front.
        EasyHttp.get(this).api(GetGroup()).request(GroupHttpCallback(this))
    }

    /** 选择分组模板后进入批量定时列表 */
    private fun batchTimed(gid: Int) {
        EasyHttp.get(this)
            .api(GetGroupTemplate().apply { groupId = gid.toString() })
            .request(object : HttpCallback<HttpData<List<GetGroupTemplate.DeviceTemplate>>>(this) {
                override fun onSucceed(result: HttpData<List<GetGroupTemplate.DeviceTemplate>>?) {
                    // A null name becomes empty row text. Null data means no menu is shown.
                    val names = result?.data?.map { it.templateName ?: "" } ?: return
                    MenuDialog.Builder(requireContext())
                        .setList(names)
                        .setListener(object : MenuDialog.OnListener<String> {
                            override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                                // The menu position is passed as pos, and GroupTimeListActivity
                                // fetches the templates again and indexes that list, so both
                                // requests must return the templates in the same order.
                                GroupTimeListActivity.start(requireContext(), null, true, gid, position)
                            }
                        })
                        .show()
                }

                override fun onFail(e: Exception?) {
                    showErrorTips(requireContext(), e)
                }
            })
    }
}
