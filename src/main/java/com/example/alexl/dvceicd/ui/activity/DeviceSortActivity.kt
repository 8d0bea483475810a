/*
 * Screen for reordering one group's devices: initData loads them into a BRV list with drag
 * support, and each time a drag ends the whole current order is posted to device/sort. The group
 * id arrives as an int extra and is kept as a string for both requests.
 */
package com.example.alexl.dvceicd.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetDevice
import com.example.alexl.dvceicd.http.api.PostDeviceSort
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.util.MyDefaultItemTouchCallback
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 *    desc   : 设备排序：拖动调整分组内设备顺序
 */
class DeviceSortActivity : AppActivity() {

    companion object {
        private const val INTENT_KEY_GROUP_ID = "groupId"

        /**
         * No new-task flag is added here, so callers pass an activity context.
         */
        fun start(context: Context, groupId: Int) {
            val intent = Intent(context, DeviceSortActivity::class.java)
            intent.putExtra(INTENT_KEY_GROUP_ID, groupId)
            context.startActivity(intent)
        }
    }

    private val deviceList: RecyclerView? by lazy { findViewById(R.id.rv_list) }
    /**
     * Lazy and read on first use; a missing extra falls back to 0, sent as "0".
     */
    private val groupId: String by lazy { intent.getIntExtra(INTENT_KEY_GROUP_ID, 0).toString() }

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_list)?.setTitle(getString(R.string.device_sort))
        deviceList?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<DeviceModel>(R.layout.item_device_project_item_device)
            setItemTouchHelper(ItemTouchHelper(object : MyDefaultItemTouchCallback() {
                // 拖动结束后保存顺序
                override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
                    // super runs first to reset the item view; saveSort then reads the adapter's
                    // order at that moment.
                    super.clearView(recyclerView, viewHolder)
                    saveSort()
                }
            }))
        }
    }

    /**
     * Builds deviceIds from the adapter's models in their current order, e.g. models with ids 9,
     * 5, 8 send [9, 5, 8]; each model is a DeviceModel because that is the only registered type.
     * Only failures are reported; success changes nothing on screen.
     */
    private fun saveSort() {
        EasyHttp.post(this)
            .api(PostDeviceSort().apply {
                groupId = this@DeviceSortActivity.groupId
                deviceIds = deviceList?.models?.map { (it as DeviceModel).id }
            })
            .request(object : HttpCallback<HttpData<Any>>(this) {
                override fun onFail(e: Exception?) {
                    showErrorTips(this@DeviceSortActivity, e)
                }
            })
    }

    /**
     * Loads only once, at creation; on failure the list stays empty.
     */
    override fun initData() {
        EasyHttp.get(this)
            .api(GetDevice().apply { groupId = this@DeviceSortActivity.groupId })
            .request(object : HttpCallback<HttpData<List<DeviceModel>>>(this) {
                override fun onSucceed(result: HttpData<List<DeviceModel>>?) {
                    deviceList?.models = result?.data
                }

                override fun onFail(e: Exception?) {
                    showErrorTips(this@DeviceSortActivity, e)
                }
            })
    }
}
