/*
 * Base screen that sets the layout from getLayoutId, wires the first TitleBar in the content tree
 * to its back and right-click handlers, applies a dark-font status bar, then calls initView before
 * initData. It is also the OnHttpListener for its requests: onStart and onEnd drive one counted
 * loading dialog, and onFail toasts the exception message. Delayed work goes through a main-thread
 * Handler that onDestroy clears, and startMqttService builds at most one client per stored token
 * across the process.
 */
package com.example.alexl.dvceicd.app

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import com.example.alexl.dvceicd.mqtt.HiveMQ
import com.example.alexl.dvceicd.util.SPUtils
import com.gyf.immersionbar.ImmersionBar
import com.hjq.bar.TitleBar
import com.hjq.base.BaseDialog
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import okhttp3.Call
import java.io.Serializable

abstract class AppActivity : AppCompatActivity(), OnHttpListener<Any>,
    TitleBar.OnTitleBarListener, View.OnClickListener {

    private val handler = Handler(Looper.getMainLooper())

    /** 加载对话框及其未结束的请求数 */
    private var loadingDialog: BaseDialog? = null
    private var loadingCount = 0

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    /**
     * The content view must exist before findTitleBar and initView look up views; initData runs
     * last so it can fill views that initView prepared.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutId())
        findTitleBar(findViewById(android.R.id.content))?.setOnTitleBarListener(this)
        createStatusBarConfig().init()
        initView()
        initData()
    }

    /**
     * Depth-first search that returns the first TitleBar in child order, entering a nested group
     * before that group's later siblings, or null if there is none.
     */
    private fun findTitleBar(group: ViewGroup): TitleBar? {
        for (i in 0 until group.childCount) {
            val child = group.getChildAt(i)
            if (child is TitleBar) return child
            if (child is ViewGroup) findTitleBar(child)?.let { return it }
        }
        return null
    }

    open fun createStatusBarConfig(): ImmersionBar {
        return ImmersionBar.with(this).statusBarDarkFont(true)
    }

    fun setOnClickListener(@IdRes vararg ids: Int) {
        ids.forEach { findViewById<View>(it)?.setOnClickListener(this) }
    }

    override fun onClick(view: View) {}

    fun getBoolean(key: String): Boolean {
        return intent.getBooleanExtra(key, false)
    }

    fun getString(key: String): String? {
        return intent.getStringExtra(key)
    }

    /**
     * The cast is unchecked, so a wrong S fails only where the caller uses the value; an absent
     * key yields null.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    fun <S : Serializable?> getSerializable(key: String): S {
        return intent.getSerializableExtra(key) as S
    }

    fun postDelayed(r: Runnable, delayMillis: Long): Boolean {
        return handler.postDelayed(r, delayMillis)
    }

    fun startActivity(clazz: Class<out Activity>) {
        startActivity(Intent(this, clazz))
    }

    fun toast(text: CharSequence?) {
        ToastUtils.show(text)
    }

    fun toast(@StringRes id: Int) {
        ToastUtils.show(id)
    }

    /**
     * Each call raises loadingCount, even while the dialog is already up, so each must be paired
     * with hideDialog; the dialog is built once and reused. Calls on a finishing or destroyed
     * activity are ignored and not counted.
     */
    fun showDialog() {
        if (isFinishing || isDestroyed) return
        loadingCount++
        val dialog = loadingDialog ?: BaseDialog.Builder<BaseDialog.Builder<*>>(this)
            .setContentView(ProgressBar(this))
            .create()
            .also { loadingDialog = it }
        if (!dialog.isShowing) dialog.show()
    }

    /**
     * The dialog closes only when the count reaches zero: two overlapping requests give 2, the
     * first end leaves 1 and keeps it shown, the second dismisses it. Extra calls never push the
     * count below zero.
     */
    fun hideDialog() {
        if (loadingCount > 0) loadingCount--
        if (loadingCount == 0 && loadingDialog?.isShowing == true) loadingDialog?.dismiss()
    }

    /**
     * Nothing happens for a null or empty stored token, or one equal to mqttToken, which lives in
     * the companion and so is shared by every activity.
     */
    fun startMqttService() {
        val token = SPUtils.getInstance(this).getToken()
        // 每个令牌只建一个客户端，断线由其自动重连处理
        if (!token.isNullOrEmpty() && token != mqttToken) {
            mqttToken = token
            HiveMQ.getInstance().init(token)
        }
    }

    @Suppress("DEPRECATION")
    override fun onLeftClick(view: View) {
        onBackPressed()
    }

    override fun onRightClick(view: View) {}

    override fun onStart(call: Call?) {
        showDialog()
    }

    override fun onSucceed(result: Any?) {}

    override fun onFail(e: Exception?) {
        toast(e?.message)
    }

    override fun onEnd(call: Call?) {
        hideDialog()
    }

    /**
     * Pending posted runnables are dropped and the dialog dismissed before the window goes away.
     */
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        if (loadingDialog?.isShowing == true) loadingDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        /** 已建 MQTT 客户端的令牌 */
        private var mqttToken: String? = null
    }
}
