/*
 * Runs the main screen: four fragment pages in a ViewPager, a five-slot bottom navigation whose
 * middle slot belongs to the add button, and a floating button that opens an add-device popup. The
 * start page comes from the fragmentClass intent extra or from saved state through switchFragment,
 * while tab taps go through onNavigationItemSelected. Scanning passes permission checks before the
 * HMS scan kit starts, and onActivityResult parses the QR JSON into BindDevice or bindShareDevice,
 * which post to the server and report through tip dialogs. One MobPush receiver lives from initMob
 * to onDestroy, and sendNotification posts a notification that reopens this activity.
 */
package com.example.alexl.dvceicd.ui.activity

import android.app.Activity
import android.app.AlertDialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.app.AppFragment
import com.example.alexl.dvceicd.http.api.GetHistory
import com.example.alexl.dvceicd.http.api.PostBindDevice
import com.example.alexl.dvceicd.http.api.PostBindShareDevice
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.manager.ActivityManager
import com.example.alexl.dvceicd.model.BindingModel
import com.example.alexl.dvceicd.model.GetShareCodeResp
import com.example.alexl.dvceicd.model.NewDevice
import com.example.alexl.dvceicd.other.DoubleClickHelper
import com.example.alexl.dvceicd.ui.adapter.NavigationAdapter
import com.example.alexl.dvceicd.ui.dialog.MessageDialog
import com.example.alexl.dvceicd.ui.dialog.TipsDialog
import com.example.alexl.dvceicd.ui.fragment.DeviceFragment
import com.example.alexl.dvceicd.ui.fragment.HomeFragment
import com.example.alexl.dvceicd.ui.fragment.NewsFragment
import com.example.alexl.dvceicd.ui.fragment.UserFragment
import com.example.alexl.dvceicd.ui.popup.ListPopup
import com.example.alexl.dvceicd.util.CustomPermission
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.gyf.immersionbar.ImmersionBar
import com.hjq.base.BaseDialog
import com.hjq.base.BasePopupWindow
import com.hjq.base.FragmentPagerAdapter
import com.hjq.base.action.AnimAction
import com.hjq.http.EasyHttp
import com.hjq.http.exception.ResultException
import com.hjq.http.listener.HttpCallback
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.mob.MobSDK
import com.mob.pushsdk.MobPush

import java.io.Serializable

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 *    desc   : 首页界面
 */
class HomeActivity : AppActivity(), NavigationAdapter.OnNavigationListener {
    private var mqttService: Intent? = null
    private var navigationAdapter: NavigationAdapter? = null
    private var pagerAdapter: FragmentPagerAdapter<AppFragment<*>>? = null
    /**
     * One receiver instance for the activity's lifetime, so the object removed in onDestroy is the
     * same one added in initMob.
     */
    private val mobReceiver = MobReceiver(this)

    /**
     * Looked up on first access rather than at construction, when no layout exists yet.
     */
    private val viewPager: ViewPager? by lazy { findViewById(R.id.vp_home_pager) }

    private val navigationView: RecyclerView? by lazy { findViewById(R.id.rv_home_navigation) }
    private val fabButton: FloatingActionButton? by lazy { findViewById(R.id.fab_home_add) }

    /**
     * Calls startMqttService on every resume, not only on first creation, and before the base
     * onResume runs.
     */
    override fun onResume() {
        startMqttService()
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.home_activity
    }

    /**
     * Wires push, the bottom navigation and the floating button; the pager pages are added
     * separately in initData.
     */
    override fun initView() {

        initMob()

        ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE")
        ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")
        ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION")

        ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION")
        // The order of the five addItem calls fixes tab positions 0 to 4, which switchFragment and
        // onNavigationItemSelected both hard-code.
        val adapter = NavigationAdapter(this)
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_index),
                ContextCompat.getDrawable(this, R.drawable.home_home_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_device),
                ContextCompat.getDrawable(this, R.drawable.home_found_selector)
            )
        )
        // Tab 2 has no title and no page: onNavigationItemSelected returns false for it, and
        // switchFragment never selects it.
        adapter.addItem(
            NavigationAdapter.MenuItem(
                null, ContextCompat.getDrawable(this, R.drawable.home_add_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_message),
                ContextCompat.getDrawable(this, R.drawable.home_message_selector)
            )
        )
        adapter.addItem(
            NavigationAdapter.MenuItem(
                adapter.getString(R.string.home_nav_me),
                ContextCompat.getDrawable(this, R.drawable.home_me_selector)
            )
        )
        adapter.setOnNavigationListener(this)
        navigationView?.setAdapter(adapter)
        navigationAdapter = adapter
        // Each tap builds a new popup shown at the bottom, offset vertically by the button's
        // height, with the background dimmed to half and auto-dismiss on.
        fabButton?.setOnClickListener { view ->




            ListPopup.Builder(this)
                .setGravity(Gravity.BOTTOM)
                .setYOffset(fabButton!!.getHeight())
                .setAnimStyle(AnimAction.ANIM_SCALE)
                .setAutoDismiss(true)
                .setBackgroundDimAmount(0.5f)
                .setContentView(R.layout.pop_view)
                .setOnClickListener(R.id.tv_pop_home_manual_add,
                    ManualAddClickListener(this)
                )
                .setOnClickListener(R.id.tv_pop_home_add,
                    AddClickListener(this)
                )
                .setOnClickListener(R.id.tv_pop_home_wifi,
                    object : BasePopupWindow.OnClickListener<TextView> {
                        // Closes the popup first, then wifi() handles the location check and the
                        // move to EspTouchActivity.
                        override fun onClick(popupWindow: BasePopupWindow?, view: TextView) {
                            if (popupWindow != null) {
                                popupWindow.dismiss()
                            }
                            wifi()
                        }
                    }

                )
                .setOnClickListener(R.id.tv_pop_home_batch_add,
                    object : BasePopupWindow.OnClickListener<TextView> {
                        override fun onClick(popupWindow: BasePopupWindow?, view: TextView) {

                            // Checks the camera permission directly instead of through
                            // XXPermissions. When granted the popup closes and DefinedActivity
                            // opens; otherwise an explanation dialog appears, where agreeing does
                            // the same and rejecting does nothing further.
                            val hasCameraPermission =
                                ContextCompat.checkSelfPermission(
                                    this@HomeActivity,
                                    "android.permission.CAMERA"
                                )

                            when (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
                                true -> {
                                    if (popupWindow != null) {
                                        popupWindow.dismiss()
                                    }
                                    startActivity(DefinedActivity::class.java)
                                }
                                else -> {
                                    MessageDialog.Builder(this@HomeActivity)
                                        .setTitle("权限获取")
                                        .setMessage("点点控想要获取您的手机摄像头权限，用来扫码绑定设备")
                                        .setConfirm(getString(R.string.common_agree))
                                        .setCancel(getString(R.string.common_reject))
                                        .setListener(
                                            object : MessageDialog.OnListener {

                                                override fun onConfirm(dialog: BaseDialog?) {
                                                    if (popupWindow != null) {
                                                        popupWindow.dismiss()
                                                    }
                                                    startActivity(DefinedActivity::class.java)

                                                }
                                                override fun onCancel(dialog: BaseDialog?) {
                                                }
                                            }
                                        )
                                        .show()

                                }
                            }
                        }

                    }

                )
                .showAtLocation(view)



        }
    }

    /**
     * Policy consent is submitted before any other MobPush call. The registration id arrives later
     * in a callback and is only logged; alias and stopped state are read right away and logged
     * too.
     */
    private fun initMob() {

        MobSDK.submitPolicyGrantResult(true)
        MobPush.getRegistrationId { registrationId ->
            Log.i(
                TAG,
                "RegistrationId: $registrationId"
            )
        }

        // The receiver is given this activity as its reference; onDestroy removes it.
        MobPush.addPushReceiver(mobReceiver)

        //Mob推送发送通知栏点击统计
        MobPush.notificationClickAck(intent)

        //获取设备别名
        Log.e(
            TAG,
            "getAlias: " + MobPush.getAlias()
        )
        Log.e(
            TAG,
            "isPushStopped: " + MobPush.isPushStopped()
        )
    }


    /**
     * Page order here defines the page indices: 0 home, 1 device, 2 news, 3 user, matching the tab
     * mapping in switchFragment.
     */
    override fun initData() {
        val adapter = FragmentPagerAdapter<AppFragment<*>>(this)
        adapter.addFragment(HomeFragment.newInstance())
        adapter.addFragment(DeviceFragment.newInstance())
        adapter.addFragment(NewsFragment.newInstance(null, null))
        adapter.addFragment(UserFragment.newInstance())
        viewPager?.setAdapter(adapter)
        pagerAdapter = adapter

        // Routes the launching intent through the same path as later relaunches so the
        // fragmentClass extra picks the first page; pagerAdapter must already be set, since
        // onNewIntent skips the switch while it is null.
        onNewIntent(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent replaces the activity's current intent, so any later read of intent sees the
        // new extras rather than the original launch ones.
        setIntent(intent)
        // 默认初始显示第一个Fragment
        pagerAdapter?.let {
            // The fragmentClass extra is turned into a page index by the pager adapter; any result
            // outside 0 to 3 is ignored by switchFragment and leaves the current page unchanged.
            switchFragment(
                it.getFragmentIndex(
                    getSerializable(INTENT_KEY_IN_FRAGMENT_CLASS) as Class<*>?
                )
            )
        }
    }

    /**
     * Shows a small non-cancelable dialog with the given text as a banner at the top of the
     * screen, then closes it after 2000 ms from a coroutine on the main dispatcher, so the user
     * cannot dismiss it early.
     */
    private fun showShortTip(msg: String) {
        val inflater = getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val layout: View = inflater.inflate(R.layout.permissions_description, null)
        val text = layout.findViewById<TextView>(R.id.tv_permission_description_message)
        text.text = msg
        val toast = AlertDialog.Builder(this)
            .setView(layout)
            .setCancelable(false).create()
        // Window settings make it wrap its content, sit at top centre and leave the screen
        // undimmed.
        toast.window?.let { it.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT) }
        toast.window?.let { it.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL) }
        toast.window?.let{it.setDimAmount(0f)}
        toast.show()
        GlobalScope.launch(Dispatchers.Main) {
            delay(2000)
            toast.dismiss()
        }
    }

    /**
     * Both branches end at EspTouchActivity; when CustomPermission.LOCATION is not granted an
     * explanation dialog comes first, agreeing continues and rejecting stays here.
     */
    fun wifi() {
        if (!XXPermissions.isGranted(this, CustomPermission.LOCATION)) {
            //请求定位权限


            MessageDialog.Builder(this@HomeActivity)
                .setTitle("权限获取")
                .setMessage("点点控想要获取您的请求获取地址权限，用来获取网络")
                .setConfirm(getString(R.string.common_agree))
                .setCancel(getString(R.string.common_reject))
                .setListener(
                    object : MessageDialog.OnListener {
                        override fun onConfirm(dialog: BaseDialog?) {
                            startActivity(EspTouchActivity::class.java)

                        }

                        override fun onCancel(dialog: BaseDialog?) {

                        }
                    }
                )
                .show()


        } else {
            startActivity(EspTouchActivity::class.java)

        }
    }

    /**
     * Without the scan permissions, the toast9 banner from showShortTip and an explanation dialog
     * appear together; only agreeing leads on to requestPer. With them already granted, requestPer
     * is called at once.
     */
    fun scan() {

        val hasCameraPermission =
            XXPermissions.isGranted(this@HomeActivity, CustomPermission.SCAN)
        when (hasCameraPermission) {
            false -> {
                val msg = getString(R.string.toast9)
                showShortTip(msg)
                MessageDialog.Builder(this@HomeActivity)
                    .setTitle("权限获取")
                    .setMessage("点点控想要获取您的手机摄像头权限，用来扫码绑定设备,并且需要存储权限获取您的手机相册图片，用来绑定设备")
                    // 确定按钮文本
                    .setConfirm(getString(R.string.common_agree))
                    .setCancel(getString(R.string.common_reject))
                    .setListener(
                        object : MessageDialog.OnListener {

                            override fun onConfirm(dialog: BaseDialog?) {

                                if (dialog != null) {
                                    dialog.dismiss()
                                }
                                requestPer()
                            }

                            override fun onCancel(dialog: BaseDialog?) {
                            }
                        }
                    )
                    .show()
            }
            true -> {
                requestPer()
            }
        }

    }

    /**
     * Requests the CustomPermission.SCAN group. A partial grant (all false) shows toast10 and
     * stops; a full grant starts the HMS scanner under REQUEST_CODE_SCAN, whose result comes back
     * through onActivityResult.
     */
    fun requestPer() {
        XXPermissions.with(this@HomeActivity)
            .permission(CustomPermission.SCAN)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    if (!all) {
                        toast(getString(R.string.toast10))
                        return
                    }

                    ScanUtil.startScan(
                        this@HomeActivity,
                        REQUEST_CODE_SCAN,
                        HmsScanAnalyzerOptions.Creator().setHmsScanTypes(0)
                            .create()
                    )

                }

                // never is true when a permission is denied permanently, so the settings page for
                // those permissions is opened; a plain denial only shows toast12.
                override fun onDenied(permissions: MutableList<String>, never: Boolean) {
                    if (never) {
                        toast(getString(R.string.toast11))
                        XXPermissions.startPermissionActivity(this@HomeActivity, permissions)
                    } else {
                        toast(getString(R.string.toast12))
                    }
                }
            })
    }


    /**
     * Only the current page index is saved; onRestoreInstanceState feeds it back through
     * switchFragment so the navigation tab is re-selected to match. A missing key reads as 0, the
     * home page.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        viewPager?.let { outState.putInt(INTENT_KEY_IN_FRAGMENT_INDEX, it.getCurrentItem()) }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        switchFragment(savedInstanceState.getInt(INTENT_KEY_IN_FRAGMENT_INDEX))
    }

    /**
     * 切换Fragment
     */
    private fun switchFragment(index: Int) {
        // Only page indices 0..3 are applied. The navigation adapter selects the page's tab: tab 2
        // is the add slot, so pages 2 and 3 are tabs 3 and 4.
        when (index) {
            0, 1, 2, 3 -> {
                viewPager?.setCurrentItem(index)
                navigationAdapter?.setSelectedPosition(if (index < 2) index else index + 1)
            }
            else -> return
        }
    }

    /**
     * Maps tab to page, skipping the add slot: tabs 0 and 1 are pages 0 and 1, tab 3 is page 2 and
     * tab 4 is page 3, so tapping tab 4 shows the user page. Tab 2 or any other position returns
     * false without moving the pager.
     */
    override fun onNavigationItemSelected(position: Int): Boolean {
        when (position) {
            0, 1 -> viewPager?.setCurrentItem(position)
            3 -> viewPager?.setCurrentItem(2)
            4 -> viewPager?.setCurrentItem(3)
            else -> return false
        }
        return true
    }


    /**
     * Keeps the base status bar setup and adds a white navigation bar.
     */
    override fun createStatusBarConfig(): ImmersionBar {
        return super.createStatusBarConfig() // 指定导航栏背景颜色
            .navigationBarColor(R.color.white)
    }

    /**
     * A single press only shows the exit hint; the press that DoubleClickHelper reports as a
     * double click sends the task to the background. With false, moveTaskToBack acts only if this
     * activity is the root of its task. After 300 ms ActivityManager finishes the activities it
     * tracks.
     */
    override fun onBackPressed() {
        if (!DoubleClickHelper.isOnDoubleClick()) {
            toast(R.string.home_exit_hint)
            return
        }

        // 退出应用程序
        moveTaskToBack(false)
        postDelayed(
            { // 销毁掉所有的界面
                ActivityManager.getInstance().finishAllActivities()
            }, 300
        )

    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaches the adapters, the listeners and the push receiver so they no longer hold this
        // activity after it is destroyed.
        MobPush.removePushReceiver(mobReceiver)
        viewPager?.setAdapter(null)
        navigationView?.setAdapter(null)
        navigationAdapter?.setOnNavigationListener(null)
    }

    /**
     * Public so the bind dialog listener and the scan result can call it. Posts the ID and SN;
     * success shows the finish tip and ignores the returned list.
     */
    fun BindDevice(id: String, sn: String) {
        EasyHttp.post(this).api(PostBindDevice().apply {
            this.ID = id
            this.SN = sn

        }).request(object : HttpCallback<HttpData<MutableList<GetHistory.Model?>?>>(this) {
            override fun onSucceed(result: HttpData<MutableList<GetHistory.Model?>?>) {
                TipsDialog.Builder(this@HomeActivity)
                    .setIcon(R.drawable.tips_finish_ic)
                    .setMessage(this@HomeActivity.getString(R.string.resource_dialog_ok))
                    .show()
            }

            // A ResultException whose message is a number found as a key in ErrorCode.getMap() is
            // shown as that string resource; any other failure shows its raw message. hideDialog
            // runs after the tip, on failure only.
            override fun onFail(e: Exception?) {
                var msg: Int? = null
                if (e is ResultException) {
                    if (e.message.isNullOrBlank() != true && ErrorCode.getMap()
                            .get(e.message?.toInt()) != null
                    ) msg = ErrorCode.getMap()
                        .get(e.message?.toInt());
                }
                TipsDialog.Builder(this@HomeActivity)
                    .setIcon(R.drawable.tips_error_ic)
                    .setMessage(if (msg != null) getString(msg) else e?.message)
                    .show()
                hideDialog()
            }
        })
    }

    /**
     * Same request and error handling as BindDevice, but posts the shared device id and the share
     * code as token; called only from a sharedevice QR code in onActivityResult.
     */
    private fun bindShareDevice(deviceId: String, token: String) {
        EasyHttp.post(this).api(PostBindShareDevice().apply {
            this.deviceId = deviceId
            this.token = token
        }).request(object : HttpCallback<HttpData<Any>>(this) {
            override fun onSucceed(result: HttpData<Any>) {
                TipsDialog.Builder(this@HomeActivity)
                    .setIcon(R.drawable.tips_finish_ic)
                    .setMessage(this@HomeActivity.getString(R.string.resource_dialog_ok))
                    .show()
            }

            override fun onFail(e: Exception?) {
                var msg: Int? = null
                if (e is ResultException) {
                    if (e.message.isNullOrBlank() != true && ErrorCode.getMap()
                            .get(e.message?.toInt()) != null
                    ) msg = ErrorCode.getMap()
                        .get(e.message?.toInt());
                }
                TipsDialog.Builder(this@HomeActivity)
                    .setIcon(R.drawable.tips_error_ic)
                    .setMessage(if (msg != null) getString(msg) else e?.message)
                    .show()
                hideDialog()
            }
        })
    }

    /**
     * Acts only on an OK result with data for REQUEST_CODE_SCAN and a non-empty scanned value;
     * everything else is ignored without feedback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //仅针对扫码的示例代码。
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SCAN) {
                val hmsScan = data.getParcelableExtra<Parcelable>(ScanUtil.RESULT)
                if (hmsScan is HmsScan) {
                    if (!TextUtils.isEmpty(hmsScan.getOriginalValue())) {
                        // Gson's JsonSyntaxException and the NullPointerException from a missing
                        // ID, content or deviceid under !! are both RuntimeExceptions, so either
                        // ends in the qr_invalid toast.
                        try {
                            val originalValue = hmsScan.getOriginalValue()
                            val gson = Gson()
                            // 旧格式二维码：直接是绑定信息
                            if (originalValue.indexOf("Action") == -1) {
                                val model: BindingModel? =
                                    gson.fromJson(originalValue, BindingModel::class.java)
                                BindDevice(model?.ID!!, model.SN)
                            }
                            // This parse is used only for its action; the content is parsed again
                            // below with a TypeToken, because NewDevice's type argument is erased
                            // at runtime and Gson needs the full generic type to build
                            // BindingModel or GetShareCodeResp.
                            val newDevice =
                                gson.fromJson(originalValue, NewDevice::class.java)
                            // An action of newdevice goes to BindDevice, sharedevice to
                            // bindShareDevice, and any other value is ignored.
                            if (newDevice.getAction() == "newdevice") {
                                val contentType = object : TypeToken<NewDevice<BindingModel>>() {}.type
                                val device: NewDevice<BindingModel> = gson.fromJson(originalValue, contentType)
                                val content: BindingModel? =
                                    device.getContent()
                                BindDevice(content?.ID!!, content.SN)
                            } else if (newDevice.getAction() == "sharedevice") {
                                val contentType = object : TypeToken<NewDevice<GetShareCodeResp>>() {}.type
                                val device: NewDevice<GetShareCodeResp> = gson.fromJson(originalValue, contentType)
                                val content: GetShareCodeResp? =
                                    device.getContent()
                                bindShareDevice(
                                    content?.deviceid!!.toString(),
                                    content.shareCode
                                )
                            }
                        } catch (e: RuntimeException) {
                            // 非绑定二维码：解析失败或缺少字段
                            toast(getString(R.string.qr_invalid))
                        }
                    }
                }
            }
        }
    }
    /**
     * On API 26 and later it registers channel CHANNELID (re-creating an existing channel does not
     * duplicate it) and posts with a tap action that reopens HomeActivity with DeviceFragment as
     * fragmentClass, landing on the device page. Older versions get a plain notification with no
     * tap action. The fixed ID means each call replaces the previous notification.
     */
    fun sendNotification(content: String) {
//获取 NotificationManager 实例
        val mNotifyManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val name: CharSequence = CHANNELNAME
            val importance = NotificationManager.IMPORTANCE_HIGH
            val mChannel = NotificationChannel(CHANNELID, name, importance)
            mNotifyManager.createNotificationChannel(mChannel)
            //实例化通知栏跳转
            val pendingIntent = PendingIntent.getActivity(this, 0, Intent(
                this, HomeActivity::class.java
            ).putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, DeviceFragment::class.java), 0)

            //创建 Notification.Builder 对象
            val builder = NotificationCompat.Builder(this, CHANNELID)
            // Vibration pattern is 0 ms wait, 1000 ms vibrate, 1000 ms pause, 1000 ms vibrate; the
            // light blinks blue 1000 ms on, 1000 ms off.
            builder.setContentTitle("点点控")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.img_1)
                .setAutoCancel(true)
                .setVibrate(longArrayOf(0, 1000, 1000, 1000))
                .setLights(Color.BLUE, 1000, 1000)
                .setPriority(NotificationCompat.PRIORITY_MAX)

                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.img_1)).build()
            mNotifyManager.notify(ID, builder.build())


        } else {
            //创建 Notification.Builder 对象
            val builder = NotificationCompat.Builder(this)
                .setContentTitle("点点控")
                .setContentText(content)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.drawable.img_1)
                .setLargeIcon(BitmapFactory.decodeResource(resources, R.drawable.img_1))
                .build()
            mNotifyManager.notify(ID, builder)
        }


//推送消息的方法
    }

    /**
     * REQUEST_CODE_SCAN links requestPer to onActivityResult; ID is the one notification id that
     * sendNotification reuses.
     */
    companion object {
        private const val TAG = "HomeActivity"
        //通知栏标识
        private const val ID = 1

        //通道渠道id
        private const val CHANNELID = "1"

        //通道渠道名字
        private const val CHANNELNAME = "报警消息"

        /** 设备扫码 */
        private const val REQUEST_CODE_SCAN = 1002

        /** 默认fragment */
        private const val DEFAULT_VIEW = 1001
        /**
         * fragmentClass is written by start and by the notification intent and read in
         * onNewIntent; fragmentIndex is used only in the saved-state bundle.
         */
        private const val INTENT_KEY_IN_FRAGMENT_CLASS = "fragmentClass"
        private const val INTENT_KEY_IN_FRAGMENT_INDEX = "fragmentIndex"

        /**
         * 跳转到首页
         */
        @JvmOverloads
        fun start(context: Context, fragmentClass: Class<out AppFragment<*>?>? = HomeFragment::class.java) {
            // Defaults to HomeFragment; a null class puts a null extra, which the page lookup in
            // onNewIntent then receives.
            val intent = Intent(context, HomeActivity::class.java)
            // java.lang.Class implements Serializable, so the class object itself travels in the
            // intent.
            intent.putExtra(INTENT_KEY_IN_FRAGMENT_CLASS, fragmentClass as Serializable?)
            // 如果不是 Activity context 则必须添加这个标记
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }




    }
}
