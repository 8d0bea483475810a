/*
 * Handles taps in the register list: it opens the edit dialog for the tapped register, or shows a
 * toast when the selected device is offline.
 */
package com.example.alexl.dvceicd.ui.activity

import com.drake.brv.BindingAdapter
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.http.model.ResourceModel

internal class RegItemClickListener(private val activity: DeviceResourceListActivity) : (BindingAdapter.BindingViewHolder, Int) -> Unit {
    override fun invoke(holder: BindingAdapter.BindingViewHolder, position: Int) {
        // The !! throws when no device is selected; an offline device shows toast1 instead of a
        // dialog.
        if (activity.selectDevice?.online!!) {
            activity.showRegDialog(holder.getModel<ResourceModel>())
        } else {
            activity.toast(activity.getString(R.string.toast1))
        }
    }
}
