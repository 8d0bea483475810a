/*
 * Request to user/feedback with the feedback text as its single field.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 提交反馈（注销账号说明）
 */
class PostFeedBack : IRequestApi {

    override fun getApi(): String {
        return "user/feedback"
    }

    var content: String? = null
}
