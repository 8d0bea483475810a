/*
 * Base fragment mirroring AppActivity: it inflates getLayoutId without attaching it to the
 * container, runs initView then initData once the view exists, and acts as an OnHttpListener whose
 * start and end delegate to the host activity's counted loading dialog, while failures toast their
 * message.
 */
package com.example.alexl.dvceicd.app

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.hjq.http.listener.OnHttpListener
import com.hjq.toast.ToastUtils
import okhttp3.Call

abstract class AppFragment<A : AppActivity> : Fragment(), OnHttpListener<Any> {

    abstract fun getLayoutId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    /**
     * Unchecked cast to A; when the fragment is detached it returns null and onStart and onEnd
     * skip the dialog.
     */
    @Suppress("UNCHECKED_CAST")
    fun getAttachActivity(): A? {
        return activity as A?
    }

    fun toast(text: CharSequence?) {
        ToastUtils.show(text)
    }

    override fun onStart(call: Call?) {
        getAttachActivity()?.showDialog()
    }

    override fun onSucceed(result: Any?) {}

    override fun onFail(e: Exception?) {
        toast(e?.message)
    }

    override fun onEnd(call: Call?) {
        getAttachActivity()?.hideDialog()
    }
}
