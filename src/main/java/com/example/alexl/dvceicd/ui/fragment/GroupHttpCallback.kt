/*
 * Receives the device-group list for DeviceFragment and shows it as expandable groups. On success,
 * groups are ordered by sort, and each group's devices by online value and then id, both
 * descending. The fragment's POS is then clamped so that group can be expanded, and the sorted
 * copies are bound to deviceGroup. On failure, a TipsDialog shows either the mapped error-code
 * string or the exception text.
 */
package com.example.alexl.dvceicd.ui.fragment

import android.annotation.SuppressLint
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.setModels
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.Group
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback

/**
 * 设备组请求接口回调
 */
class GroupHttpCallback(private val fragment: DeviceFragment) :
    HttpCallback<HttpData<List<Group>>>(fragment) {
    @SuppressLint("NotifyDataSetChanged")
    override fun onSucceed(data: HttpData<List<Group>>?) {
        //设备组排序
        val models = data?.data?.sortedWith(GroupSortComparator<Group>())?.run {
            map {
                //设备列表排序
                it?.copy(
                    listDeviceDTO = it.listDeviceDTO.sortedWith(
                        DeviceIdComparator(
                            DeviceOnlineComparator()
                        )
                    )
                )
            }
        }
        data?.data?.let {
            // The received list is also sorted in place, apart from models; lists of zero or one
            // group are skipped.
            if (it.size > 1) {
                (it as MutableList<Group>).sortWith(GroupSortComparator<Group>())
            }
        }

        //防越界设置
        if ((fragment.POS) >= data?.data!!.size)
            // For example, POS 5 with 3 groups becomes 2; an empty list gives -1, which skips the
            // expansion below.
            fragment.POS = data.data!!.size - 1

        if (fragment.POS != -1) models?.get(fragment.POS)?.itemExpand = true

        //刷新数据
        fragment.deviceGroup?.setModels(models)

        //通知数据插入，从而触发条目折叠/展开事件
        data.data?.size?.also {
            fragment.deviceGroup?.bindingAdapter?.notifyItemInserted(
                it
            )
        }


    }

    /**
     * Only a ResultException whose message parses to an integer key present in ErrorCode.map gets
     * a localized message; anything else shows e.toString().
     */
    @SuppressLint("StringFormatMatches")
    override fun onFail(e: java.lang.Exception?) {
        //异常错误处理
        if (e is ResultException && !e.message.isNullOrBlank() && ErrorCode.map[e.message!!.toInt()] != null)
            TipsDialog.Builder(fragment.requireContext())
                .setIcon(R.drawable.tips_error_ic)
                .setMessage(
                    ErrorCode.map[e.message!!.toInt()]?.let {
                        fragment.getString(
                            it
                        )
                    }
                )
                .show()
        else
            TipsDialog.Builder(fragment.requireContext())
                .setIcon(R.drawable.tips_error_ic)
                .setMessage(e.toString())
                .show()
    }
}
