/*
 * Filters one page of WARN messages by the activity's search text and adds the matches to its page
 * layout. The match is a case-sensitive substring test, and messages with null text are dropped.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.http.api.GetNews
import com.example.alexl.dvceicd.http.model.HttpData
import com.hjq.http.listener.HttpCallback
import okhttp3.Call

class NewWarnActivitySearchWarnCallback(private val activity: NewWarnActivity) : HttpCallback<HttpData<MutableList<GetNews.Model>>>(activity){
    override fun onStart(call: Call?) {
        activity.hideDialog()
    }

    override fun onSucceed(data: HttpData<MutableList<GetNews.Model>>) {
        val result: List<GetNews.Model>? = data.data?.filter {
            it.message?.contains(activity.search_warn!!.text.toString()) == true
        }
        activity.prv_layout?.addData(result)
    }

}
