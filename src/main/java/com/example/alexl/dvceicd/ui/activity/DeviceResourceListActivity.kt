/*
 * Shows one group's devices in one list and the selected device's registers in a second list, and
 * lets the user write registers or switch all outputs of a device open or closed. initData reads
 * the group from the intent and subscribes to four MQTT event types. Each onResume reloads the
 * devices through getDevice, which sorts them, reselects the index in pos and loads that device's
 * registers through getResource. Clicking a device or a register, the bottom menu and the MQTT
 * observers all share selectDevice, mResourceModel and pos, and the observers change the list
 * models in place before redrawing them. groupId must be assigned before getDevice reads it.
 */
package com.example.alexl.dvceicd.ui.activity

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.bindingAdapter
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.models
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.MqttReg
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetCtrlAll
import com.example.alexl.dvceicd.http.api.GetDevice
import com.example.alexl.dvceicd.http.api.GetRefresh
import com.example.alexl.dvceicd.http.api.GetResource
import com.example.alexl.dvceicd.http.api.PostWriteReg
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.http.model.ResourceModel
import com.example.alexl.dvceicd.model.MqttPerm
import com.example.alexl.dvceicd.model.MqttStatus
import com.example.alexl.dvceicd.model.MqttWarn
import com.example.alexl.dvceicd.model.WriteRegs
import com.example.alexl.dvceicd.ui.dialog.InputFloatDialog
import com.example.alexl.dvceicd.ui.dialog.InputIntDialog
import com.example.alexl.dvceicd.ui.dialog.InputUIntDialog
import com.example.alexl.dvceicd.ui.dialog.MenuDialog
import com.example.alexl.dvceicd.ui.dialog.MessageDialog
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.example.alexl.dvceicd.util.MyDefaultItemTouchCallback
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.hjq.bar.TitleBar
import com.hjq.base.BaseDialog
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback
import com.jeremyliao.liveeventbus.LiveEventBus
import kotlin.properties.Delegates

class DeviceResourceListActivity() : AppActivity() {

    /**
     * Read only through a notNull delegate, so any read before initData assigns it throws
     * IllegalStateException; it is -1 when the intent has no "groupId" extra.
     */
    var groupId by Delegates.notNull<Int>()
    /**
     * Set in initData from the intent; when the extra is absent, toString on the null result
     * stores the text "null".
     */
    lateinit var groupName:String
    /**
     * The device whose registers are shown: set by a click in the device list or by getDevice, and
     * null until then. It is normally the same object held in rv_dev's models, so MQTT updates to
     * that list also reach it.
     */
    var selectDevice: DeviceModel? = null
    /**
     * Last register list fetched by getResource. MQTT observers and Bool writes change its items
     * in place, and it is then reassigned to rv_reg so the list redraws.
     */
    var mResourceModel: List<ResourceModel>? = null

    private val devTitleBar: TitleBar? by lazy { findViewById(R.id.regItem_toolBar) }
    internal val rv_dev: RecyclerView? by lazy { findViewById(R.id.rv_dev) }
    internal val rv_reg: RecyclerView? by lazy { findViewById(R.id.reg_rv) }
    internal val dev_name: TextView? by lazy { findViewById(R.id.dev_name) }
    private val reg_operate: BottomNavigationView? by lazy { findViewById(R.id.bnv_reg_operate) }

    override fun getLayoutId(): Int {
        return R.layout.activity_resource_list
    }

    override fun initView() {
        // Returning true marks the tapped item as selected; ids not handled here return false.
        reg_operate?.setOnItemSelectedListener { item ->
            when (item.itemId) {
                R.id.bottom_reg_allClosed -> {
                    val sharedPref = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                    //userWindow为0时直接执行，否则先弹窗确认
                    val userWindow = sharedPref.getInt("userWindow",0)
                    // With the confirm dialog off, the action runs only for an online device.
                    // Otherwise (offline, or no device selected) a toast is shown.
                    if(userWindow==0){
                        if (selectDevice?.online == true) {
                            allClosed()
                        } else {
                            toast(getString(R.string.toast1))
                        }
                    }else{
                        // On the confirm path, ctrlAll runs on confirmation with no online check
                        // of its own.
                        ctrlAllDialog(false,getString(R.string.bottom_menu_reg_allClosed2))
                    }
                }
                R.id.bottom_reg_fullyOpen -> {
                    val sharedPref = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
                    //userWindow为0时直接执行，否则先弹窗确认
                    val userWindow = sharedPref.getInt("userWindow",0)
                    if(userWindow==0){
                        if (selectDevice?.online == true) {
                            fullyOpen()
                        } else {
                            toast(getString(R.string.toast1))
                        }
                    }else{
                        ctrlAllDialog(true,getString(R.string.bottom_menu_reg_fullyOpen2))
                    }
                }
                R.id.bottom_reg_history -> {
                    // With no device selected, the id passed is the text "null".
                    History_reg.start(this,selectDevice?.id.toString())
                }
                R.id.bottom_reg_set -> {
                    // Opens settings only for a selected device with a nonzero id; otherwise the
                    // tap does nothing.
                    if (selectDevice!=null && selectDevice?.id != 0 ){
                        DeviceSetActivity.start(this,selectDevice!!,groupName)
                    }
                }
                R.id.bottom_reg_refresh -> {
                    refreshDev()
                }
                else -> {
                    return@setOnItemSelectedListener false
                }
            }
            return@setOnItemSelectedListener true
        }
        // Each list gets its own helper: a helper attached to a second list leaves the first.
        val callback =MyDefaultItemTouchCallback()
        val helper = ItemTouchHelper(callback)
        // Device list with dividers. initEditMode runs after setup so that only one device can be
        // checked at a time.
        rv_dev?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<DeviceModel>(R.layout.item_device_project_item_device)
            setItemTouchHelper(helper)
            // A tap checks the row, makes its model the selected device, stores its
            // itemGroupPosition in pos for the next onResume, and loads its registers.
            onFastClick(R.id.dev_item) {
                (getModel<DeviceModel>()).let { model ->
                    setChecked(adapterPosition, true)
                    selectDevice = getModel<DeviceModel>()
                    // Label is name followed by id in brackets, e.g. "Pump(12)".
                    dev_name?.text = selectDevice?.name + "(" + selectDevice?.id + ")"
                    pos  = (getModel<DeviceModel>()).itemGroupPosition
                    Log.i("asd",pos.toString())
                    getResource(selectDevice!!.id)
                }
            }
            // Redraws the row whose checked state changed so its checked look updates.
            onChecked { position, _, _ ->
                notifyItemChanged(position)
            }

        }.also { initEditMode() }
        // Register list. Taps go to RegItemClickListener, which opens the edit dialog only when
        // the selected device is online.
        rv_reg?.linear()?.setup {
            addType<ResourceModel>(R.layout.item_device_project_item_reg)
            setItemTouchHelper(ItemTouchHelper(callback))
            onClick(R.id.reg_item) {
                RegItemClickListener(this@DeviceResourceListActivity).invoke(this, it)
            }
        }
    }

    /**
     * Index into the sorted device list that getDevice selects on each resume. Starting at 0 picks
     * the first device after sorting, which is an online one when any is online.
     */
    internal var pos : Int =0

    /**
     * The title bar's right button opens the sort screen for this group.
     */
    override fun onRightClick(view: View) {
        super.onRightClick(view)
        DeviceSortActivity.start(this,groupId)
    }

    /**
     * Does nothing for read-only registers or when the device lacks run permission. The !! needs a
     * selected device with permissions; it throws when selectDevice is null.
     */
    internal fun showRegDialog(resourceModel: ResourceModel) {
        if (!resourceModel.rw) return
        if (!selectDevice?.permissions?.run!!) return
        val sharedPref = getSharedPreferences("user_prefs", Context.MODE_PRIVATE)
        //userWindow为0时直接写入，否则先弹窗确认
        val userWindow = sharedPref.getInt("userWindow",0)
        // Picks an input by type name, and types not listed here do nothing. The numeric dialogs
        // always open, because only Bool looks at userWindow. Every branch writes one WriteRegs
        // through setRegData.
        when (resourceModel.type) {
            "UInt16", "UInt32" , "UInt64"-> {
                InputUIntDialog.Builder(this).setTitle(resourceModel.name).setContent(resourceModel.value).setHint("")
                    .setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel))
                    .setListener(object : InputUIntDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?, content: String) {
                            setRegData(mutableListOf(WriteRegs(resourceModel.addr, resourceModel.type, content)))
                        }
                    }).show()
            }

            "Int16", "Int32" -> {
                InputIntDialog.Builder(this).setTitle(resourceModel.name).setContent(resourceModel.value).setHint("")
                    .setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel))
                    .setListener(object : InputIntDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?, content: String) {
                            setRegData(mutableListOf(WriteRegs(resourceModel.addr, resourceModel.type, content)))
                        }
                    }).show()
            }

            "Float32", "Float64" -> {
                InputFloatDialog.Builder(this).setTitle(resourceModel.name).setContent(resourceModel.value).setHint("")
                    .setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel))
                    .setListener(object : InputFloatDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?, content: String) {
                            setRegData(mutableListOf(WriteRegs(resourceModel.addr, resourceModel.type, content)))
                        }
                    }).show()
            }

            "Bool" -> {
                if(userWindow==0){
                    // Toggles the value: "true" writes "false", and any other value, e.g. "false"
                    // or "0", writes "true".
                    setRegData(mutableListOf(WriteRegs(resourceModel.addr,resourceModel.type, if (resourceModel.value == "true") false.toString() else true.toString())))
                }else{
                     MessageDialog.Builder(this).setTitle(resourceModel.name)
                         .setMessage(if (resourceModel.value == "true") String.format(resources.getString(R.string.resource_dialog_close), resourceModel.name) else String.format(resources.getString(R.string.resource_dialog_open), resourceModel.name))
                         .setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel))
                         .setListener(object : MessageDialog.OnListener {
                             override fun onConfirm(dialog: BaseDialog?) {
                                 setRegData(mutableListOf(WriteRegs(resourceModel.addr, resourceModel.type, if (resourceModel.value == "true") false.toString() else true.toString())))
                             }
                         }).show()
                }
            }

            "Enum" -> {
                // The menu lists each item's v text, and the chosen text is written as the new
                // value.
                val menuList = resourceModel.items.map { it.v }
                MenuDialog.Builder(this).setGravity(Gravity.CENTER).setList(menuList)
                    .setListener(object : MenuDialog.OnListener<String> {
                        override fun onSelected(dialog: BaseDialog?, position: Int, data: String) {
                            setRegData(mutableListOf(WriteRegs(resourceModel.addr, resourceModel.type, data)))
                        }
                    })
                    .show()
            }
        }
    }

    //涉及接口
    private fun ctrlAllDialog(state: Boolean,text:String) {
        // Confirming runs ctrlAll with the given state; cancelling sends nothing.
        MessageDialog.Builder(this).setTitle("").setMessage(text)
            .setConfirm(getString(R.string.common_confirm)).setCancel(getString(R.string.common_cancel))
            .setListener(object : MessageDialog.OnListener {
                override fun onConfirm(dialog: BaseDialog?) {
                    ctrlAll(state)
                }
            }).show()
    }

    //涉及接口
    override fun initData() {
        // Each observer is bound to this activity's lifecycle, so events stop arriving once it is
        // destroyed.
        val mqttResourceReg = LiveEventBus.get(MqttReg::class.java)
        mqttResourceReg.observe(this, mqttResource())
        val mqttPermission = LiveEventBus.get(MqttPerm::class.java)
        mqttPermission.observe(this, mqttPermission())
        val mqttWarning = LiveEventBus.get(MqttWarn::class.java)
        mqttWarning.observe(this, mqttWarn())
        val mqttStatus = LiveEventBus.get(MqttStatus::class.java)
        mqttStatus.observe(this, mqttStatus())
        groupId = intent.getIntExtra("groupId",-1)
        groupName =intent.getStringExtra("groupName").toString()
        devTitleBar?.setTitle(groupName)
    }

    //涉及接口
    override fun onResume() {
        super.onResume()
        // Reloads the device list and reselects index pos, so online/offline changes made
        // elsewhere are picked up.
        getDevice(pos)
        startMqttService()
        // Reloads the previous device's registers. When pos is valid, getDevice also calls
        // getResource, so two requests may run.
        if (selectDevice != null){
            getResource(selectDevice!!.id)
       }
    }


    //涉及接口
    internal fun getResource(deviceId: Int) {
        // Replaces mResourceModel with the server list, which may be null, and shows it. Earlier
        // in-place MQTT changes are overwritten.
        EasyHttp.get(this).api(GetResource().apply {
            this.deviceId = deviceId.toString()
        }).request(object  : HttpCallback<HttpData<List<ResourceModel>?>>(this){
            override fun onSucceed(result: HttpData<List<ResourceModel>?>?) {
                mResourceModel = result?.data
                rv_reg?.models = mResourceModel
            }

            override fun onFail(e: Exception?) {
                showFailTips(e)
            }
        })
    }
    //涉及接口
    internal fun fullyOpen() {
        //true
        ctrlAll(true)
    }
    //涉及接口
    internal fun allClosed() {
        //false
        ctrlAll(false)
    }

    private fun refreshDev(){
        // Asks the server to refresh the selected device and reloads its registers on success.
        // With no device selected, deviceId is left unset.
        EasyHttp.get(this).api(GetRefresh().apply {
            selectDevice?.let {
                deviceId = it.id.toString()
            }
        }).request(object  : HttpCallback<HttpData<Any?>>(this){
            override fun onSucceed(result: HttpData<Any?>?) {
                selectDevice?.let { getResource(it.id) }
            }

            override fun onFail(e: Exception?) {
                showFailTips(e)
            }
        })
    }

    //涉及接口
    private fun ctrlAll(isOpen: Boolean) {

        // Sends one request that opens (true) or closes (false) all outputs of the selected
        // device. The id is "null" when none is selected.
        EasyHttp.post(this).api(GetCtrlAll().apply {
            deviceId  = selectDevice?.id.toString()
            deviceStatus = isOpen
        }).request(object  : HttpCallback<HttpData<Any?>>(this){
            override fun onSucceed(result: HttpData<Any?>?) {
                TipsDialog.Builder(this@DeviceResourceListActivity).setIcon(R.drawable.tips_finish_ic).setMessage(getString(R.string.resource_dialog_ok)).show()
            }

            override fun onFail(e: Exception?) {
                showFailTips(e)
            }
        })
    }

    private fun showFailTips(e: Exception?) {
        // Maps a ResultException whose message is a numeric code found in ErrorCode.map to its
        // string resource. toInt requires that message to be numeric. Anything else shows
        // e.toString(), which is "null" for a null e.
        if ( e is ResultException && !e.message.isNullOrBlank() && ErrorCode.map[e.message?.toInt()]!=null){
            TipsDialog.Builder(this).setIcon(R.drawable.tips_error_ic).setMessage(ErrorCode.map[e.message?.toInt()]?.let { getString(it) }).show()
        }else {
            TipsDialog.Builder(this).setIcon(R.drawable.tips_error_ic).setMessage(e.toString()).show()
        }
    }

    internal fun setRegData(resourceModel: MutableList<WriteRegs>) {
        // Only Bool writes, judged by the first entry, update the local model before the request.
        // Both branches set the value of the first register whose addr matches each entry.
        if (resourceModel.size > 0 && resourceModel[0].type == "Bool"){
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                resourceModel.forEach { item1 ->
                    mResourceModel?.find { it.addr == item1.addr  }?.value = item1.value
                }
            }else{
                for (item1 in resourceModel){
                    for ( item2 in (mResourceModel?: emptyList())){
                        if (item2 != null && item2.addr  == item1.addr){
                            item2.value = item1.value
                            break
                        }
                    }
                }
            }
        }
        // Sends every entry in one request for the selected device. The local list is not redrawn
        // here; a later MQTT or resource refresh does that.
        EasyHttp.post(this).api(PostWriteReg().apply {
            deviceId = selectDevice?.id.toString()
            resource = resourceModel
        }).request(object  : HttpCallback<HttpData<Any?>>(this){
            override fun onSucceed(result: HttpData<Any?>?) {
                TipsDialog.Builder(this@DeviceResourceListActivity).setIcon(R.drawable.tips_finish_ic).setMessage(getString(R.string.resource_dialog_ok)).show()
            }

            override fun onFail(e: Exception?) {
                showFailTips(e)
                // A failed write reloads the registers, dropping the value flipped above.
                selectDevice?.let { getResource(it.id) }
            }
        })
    }

    private fun getDevice(pos: Int){
        EasyHttp.get(this).api(GetDevice().apply {
            groupId = this@DeviceResourceListActivity.groupId.toString()
        }).request(object  : HttpCallback<HttpData<MutableList<DeviceModel>?>>(this){
            override fun onSucceed(result: HttpData<MutableList<DeviceModel>?>?) {
                //显示设备列表(注：在线设备置顶)
                val sortedDevices: List<DeviceModel>? = result?.data?.sortedWith(compareByDescending<DeviceModel> { it.online }
                        .thenByDescending { it.id })
                Log.i("asd",pos.toString())
                rv_dev?.models = sortedDevices
                // The argument is the list size, not an inserted position.
                result?.data?.size?.let { rv_dev?.bindingAdapter?.notifyItemInserted(it) }
                // Sorting by !online puts online devices first, so the online state at pos matches
                // sortedDevices. Example: 2 online and 1 offline with pos 2 gives true. An index
                // out of range gives null, and null==false is false.
                val lastOnline: Boolean = result?.data?.sortedBy { !it.online }?.getOrNull(pos)?.online==false
                // The device at the remembered index has gone offline, so the screen closes and
                // toast1 is shown.
                if (lastOnline) {
                    onBackPressed()
                    toast(getString(R.string.toast1))
                }

                // When index pos exists (never for an empty list), it checks that row, loads its
                // registers and selects it; otherwise the screen closes.
                if( rv_dev?.models?.getOrNull(pos)!=null){
                    rv_dev?.bindingAdapter?.setChecked(pos,true)
                    getResource(sortedDevices?.get(pos)?.id!!)
                    // Logs the unsorted and sorted id at pos, which differ when sorting moved
                    // devices.
                    Log.i("asd", "原id:" + result?.data?.get(pos)?.id)
                    Log.i("asd", "现id:"+sortedDevices?.get(pos)?.id)
                    selectDevice = sortedDevices[pos]
                    Log.i("asd","sortedDevices"+sortedDevices[pos])
                    Log.i("asd","sortedDevices2:"+sortedDevices[pos])
                }else{
                    onBackPressed()
                }
            }

            override fun onFail(e: Exception?) {
                showFailTips(e)
            }
        })
    }

    /**
     * Switches the device adapter's toggle mode and sets single selection, so checking one device
     * unchecks the previous one.
     */
    private fun initEditMode() = rv_dev?.bindingAdapter.run { this?.toggle(); this?.singleMode = true }

    /**
     * Ignores events for devices other than the selected one. It copies value and name into
     * matching registers of mResourceModel, then reassigns the list so it redraws.
     */
    private fun mqttResource(): Observer<MqttReg> {
        return Observer {
            if (selectDevice?.id != it.deviceId ) return@Observer
                // The N+ branch updates only the first register with a matching addr; the older
                // branch has no break and updates every match.
                if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                    it.regItems.forEach { item1 ->
                        mResourceModel?.find { it.addr == item1.regAddr }
                            ?.let { regData ->
                                regData.value = item1.regData
                                regData.name = item1.regName
                            }
                    }
                }else{
                    for (item1 in it.regItems){
                        for (item2 in (mResourceModel ?: emptyList())){
                            if (item2 != null && item2.addr == item1.regAddr){
                                item2.value = item1.regData
                                item2.name = item1.regName
                            }
                        }
                    }
                }
            Log.e("mqttResource", "mqttResource: $mResourceModel")
            rv_reg?.models = mResourceModel
        }
    }

    /**
     * Unlike the other observers, this one updates any device in the list, not just the selected
     * one. The casts rely on rv_dev holding only DeviceModel.
     */
    private fun mqttPermission(): Observer<MqttPerm> {
        return Observer { perm ->
            rv_dev?.models?.find {
                (it as DeviceModel).id == perm.deviceId
            }?.let { devData ->
                    val model = devData as DeviceModel
                    model.permissions.conf = perm.conf
                    model.permissions.dev = perm.dev
                    model.permissions.run = perm.run
            }

            // The whole list is redrawn even when no device matched.
            rv_dev?.bindingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * For the selected device, it sets the warn flag on matching registers in rv_reg and on the
     * device row, then redraws both lists.
     */
    private fun mqttWarn(): Observer<MqttWarn> {
        return Observer { warn ->
            if (selectDevice?.id != warn.deviceId) return@Observer
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.N) {
                warn.regItems.forEach { item ->
                    rv_reg?.models?.find {
                        (it as ResourceModel).addr == item.regAddr
                    }?.let { regData ->
                        (regData as ResourceModel).warn = item.isWarn
                    }
                }
            }else{
                for (item1 in warn.regItems){
                    for ( item2 in ((rv_reg?.models) ?: emptyList())){
                        val res = item2 as? ResourceModel
                        if (res!=null && res.addr == item1.regAddr){
                            res.warn = item1.isWarn
                            break
                        }
                    }
                }
            }
            // Both branches set warn on the first device with the event's id.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                rv_dev?.models?.find {
                    (it as DeviceModel).id == warn.deviceId
                }?.let { devData->
                    (devData as DeviceModel).warn = warn.isWarn
                }
            }else{
                for (item in (rv_dev?.models ?: emptyList())){
                    val dev = item as? DeviceModel
                    if (dev!=null && dev.id == warn.deviceId){
                        dev.warn = warn.isWarn
                        break
                    }
                }
            }
            rv_dev?.bindingAdapter?.notifyDataSetChanged()
            rv_reg?.bindingAdapter?.notifyDataSetChanged()
        }
    }

    /**
     * Only the selected device is updated. Because selectDevice usually refers to this same list
     * object, its online flag, used by the bottom menu and register taps, changes too.
     */
    private fun mqttStatus(): Observer<MqttStatus> {
        return Observer { status ->
            if (selectDevice?.id != status.deviceId) return@Observer
            rv_dev?.models?.find {
                (it as DeviceModel).id == status.deviceId
            }?.let { devData->
                (devData as DeviceModel).online = status.online
            }
            rv_dev?.bindingAdapter?.notifyDataSetChanged()
        }
    }
}
