/*
 * Shows the register history of one device as a list. start stores the device id as a String
 * extra. initData sends it with GetHistory and puts the returned models straight into the list,
 * each drawn with item_history. A failed request shows the error tips dialog instead.
 */
package com.example.alexl.dvceicd.ui.activity

import android.content.Context
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetHistory
import com.example.alexl.dvceicd.http.model.HttpData
import com.hjq.bar.TitleBar
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 *    desc   : 设备寄存器历史记录
 */
class History_reg : AppActivity() {

    companion object {
        private const val INTENT_KEY_DEVICE_ID = "deviceId"

        fun start(context: Context, deviceId: String) {
            val intent = Intent(context, History_reg::class.java)
            intent.putExtra(INTENT_KEY_DEVICE_ID, deviceId)
            context.startActivity(intent)
        }
    }

    private val historyList: RecyclerView? by lazy { findViewById(R.id.rv_list) }

    override fun getLayoutId(): Int {
        return R.layout.activity_list
    }

    override fun initView() {
        findViewById<TitleBar>(R.id.tb_list)?.setTitle(getString(R.string.history_title))
        // Only one item type is registered, so every row must be a GetHistory.Model.
        historyList?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<GetHistory.Model>(R.layout.item_history)
        }
    }

    override fun initData() {
        // deviceId is filled by getString with the same key that start writes the extra under.
        EasyHttp.get(this)
            .api(GetHistory().apply { deviceId = getString(INTENT_KEY_DEVICE_ID) })
            .request(object : HttpCallback<HttpData<List<GetHistory.Model>>>(this) {
                override fun onSucceed(result: HttpData<List<GetHistory.Model>>?) {
                    historyList?.models = result?.data
                }

                override fun onFail(e: Exception?) {
                    showErrorTips(this@History_reg, e)
                }
            })
    }
}
