/*
 * Lists warning messages in a paged, pull-to-refresh list and offers a text filter over them. The
 * refresh handler and the search button both send a GetNews request with messageType WARN and a
 * page size of 10. The refresh path adds every returned item. The search button replaces the
 * refresh handler, so later refreshes go through NewWarnActivitySearchWarnCallback, which keeps
 * only messages containing the search text. prv_layout and search_warn are internal because that
 * callback reads them.
 */
package com.example.alexl.dvceicd.ui.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.http.api.GetNews
import com.example.alexl.dvceicd.http.model.HttpData
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback
import com.hjq.toast.ToastUtils
import com.hjq.widget.view.RegexEditText
import okhttp3.Call

class NewWarnActivity : AppActivity() {
    private val rv_warn: RecyclerView? by lazy { findViewById(R.id.rv_news_warn) }
    internal val prv_layout: PageRefreshLayout? by lazy { findViewById(R.id.prl_news_warn_page) }
    internal val search_warn: RegexEditText? by lazy { findViewById(R.id.search_warn) }
    override fun getLayoutId(): Int {
        return R.layout.activity_new_warn
    }

    override fun initView() {
        setOnClickListener(R.id.device_search)
        // Registers GetNews.Model as the only row type, drawn with layout_warn_recyclerview.
        rv_warn?.linear()?.divider(R.drawable.divider_horizontal)?.setup {
            addType<GetNews.Model>(R.layout.layout_warn_recyclerview)
        }
        // autoRefresh runs the handler once at start. Inside the lambda, this is the
        // PageRefreshLayout, so this.index is its current page.
        prv_layout?.onRefresh {
            getNewsWarn(this.index, 10, true)
        }?.autoRefresh()
    }

    override fun initData() {

    }

    /**
     * The only click registered is device_search. It replaces the refresh handler rather than
     * adding a second one, then refreshes at once so the filtered load runs.
     */
    override fun onClick(view: View) {
        prv_layout?.onRefresh {
            SearchWarn(this.index, 10, true)
        }?.autoRefresh()
    }

    /**
     * isRefresh decides whether the loading dialog is shown in onStart and hidden in onEnd.
     */
    private fun getNewsWarn(index: Int, size: Int, isRefresh: Boolean) {
        EasyHttp.get(this)
            .api(GetNews().apply {
                this.messageType = "WARN"
                this.index = index
                this.size = size
            })
            .request(object : HttpCallback<HttpData<List<GetNews.Model>>>(this) {
                override fun onStart(call: Call?) {
                    if (isRefresh)
                        showDialog()
                }

                override fun onSucceed(data: HttpData<List<GetNews.Model>>?) {
                    // The hasMore lambda always returns true, so the layout keeps treating another
                    // page as available.
                    prv_layout?.addData(data?.data) { true }
                }

                override fun onFail(e: Exception?) {
                    ToastUtils.show(e?.message + e)
                }

                override fun onEnd(call: Call?) {
                    if (isRefresh)
                        hideDialog()
                }
            }
            )
    }

    /**
     * Builds the same WARN request as getNewsWarn. The search text is not sent to the server; it
     * is applied in NewWarnActivitySearchWarnCallback.
     */
    private fun SearchWarn(index: Int, size: Int, isRefresh: Boolean) {
        EasyHttp.get(this)
            .api(GetNews().apply {
                this.messageType = "WARN"
                this.index = index
                this.size = size
            })
            .request(NewWarnActivitySearchWarnCallback(this))
    }
}
