/*
 * Shows a button into the warning screen and a paged, pull-to-refresh list of batch messages. The
 * page layout's refresh and load-more both call getBatchNews with its current index. getBatchNews
 * fetches one BATCH page and hands it back to the page layout, and tapping a row opens that
 * batch's details.
 */
package com.example.alexl.dvceicd.ui.fragment

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.divider
import com.drake.brv.utils.linear
import com.drake.brv.utils.setup
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.app.AppFragment
import com.example.alexl.dvceicd.http.api.GetNews
import com.example.alexl.dvceicd.http.model.HttpData
import com.example.alexl.dvceicd.ui.activity.BatchDetailsActivity
import com.example.alexl.dvceicd.ui.activity.NewWarnActivity
import com.example.alexl.dvceicd.ui.activity.showErrorTips
import com.hjq.http.EasyHttp
import com.hjq.http.listener.HttpCallback

/**
 *    desc   : 消息：报警入口 + 批量操作列表
 */
class NewsFragment : AppFragment<AppActivity>() {

    companion object {
        /**
         * Requested page size, and also the threshold for whether another page may exist.
         */
        private const val PAGE_SIZE = 10

        /**
         * Both parameters are ignored.
         */
        fun newInstance(param1: String?, param2: String?): NewsFragment {
            return NewsFragment()
        }
    }

    /**
     * Looked up on each access, so it is null while the fragment has no view.
     */
    private val pageLayout: PageRefreshLayout? get() = view?.findViewById(R.id.prl_news_batch)

    override fun getLayoutId(): Int {
        return R.layout.fragment_news
    }

    override fun initView() {
        view?.findViewById<View>(R.id.sb_news_warn)?.setOnClickListener {
            startActivity(Intent(requireContext(), NewWarnActivity::class.java))
        }
        view?.findViewById<RecyclerView>(R.id.rv_news_batch)?.linear()
            ?.divider(R.drawable.divider_horizontal)?.setup {
                addType<GetNews.Model>(R.layout.layout_warn_recyclerview)
                onBind {
                    itemView.setOnClickListener {
                        val model = getModel<GetNews.Model>()
                        // Missing ids are passed as empty strings instead of cancelling the
                        // navigation.
                        BatchDetailsActivity.start(
                            context, model.groupId ?: "", model.templateId ?: "", model.batchId ?: ""
                        )
                    }
                }
            }
        // autoRefresh starts loading the first page as soon as the list is set up.
        pageLayout?.onRefresh { getBatchNews(index) }?.autoRefresh()
    }

    override fun initData() {}

    private fun getBatchNews(page: Int) {
        EasyHttp.get(this)
            .api(GetNews().apply {
                messageType = "BATCH"
                index = page
                size = PAGE_SIZE
            })
            .request(object : HttpCallback<HttpData<List<GetNews.Model>>>(this) {
                override fun onSucceed(result: HttpData<List<GetNews.Model>>?) {
                    val list = result?.data
                    // A full page (10 items) keeps load-more open; 7 items or a null list ends
                    // paging.
                    pageLayout?.addData(list) { (list?.size ?: 0) >= PAGE_SIZE }
                }

                override fun onFail(e: Exception?) {
                    // Both are ended because a failure can come from either a refresh or a
                    // load-more.
                    pageLayout?.finishRefresh()
                    pageLayout?.finishLoadMore()
                    showErrorTips(requireContext(), e)
                }
            })
    }
}
