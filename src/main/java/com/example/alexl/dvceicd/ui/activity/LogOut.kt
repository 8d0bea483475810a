/*
 * Account cancellation screen. Tapping the send button posts the text of the content field as a
 * PostFeedBack request, and LogOutSendFeedBackCallback handles the reply.
 */
package com.example.alexl.dvceicd.ui.activity

import android.view.View
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.PostFeedBack
import com.hjq.http.EasyHttp
import com.hjq.widget.view.RegexEditText

/**
 *    desc   : 注销账号：提交注销申请
 */
class LogOut : AppActivity() {
    private val feedback: RegexEditText? by lazy { findViewById(R.id.et_logout_content) }

    override fun getLayoutId(): Int {
        return R.layout.activity_log_out
    }

    override fun initView() {
        setOnClickListener(R.id.btn_logout_send)
    }

    override fun initData() {}

    /**
     * The field text is sent as typed; if the layout has no such field, content is null.
     */
    override fun onClick(view: View) {
        EasyHttp.post(this)
            .api(PostFeedBack().apply { content = feedback?.text?.toString() })
            .request(LogOutSendFeedBackCallback(this))
    }
}
