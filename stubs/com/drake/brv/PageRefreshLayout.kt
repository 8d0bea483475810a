// Small replacement for BRV's PageRefreshLayout (pull to refresh, load more at the list's end): only the members this app calls.
package com.drake.brv

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.drake.brv.utils.bindingAdapter

/**
 * Built on the platform SwipeRefreshLayout, whereas BRV's PageRefreshLayout extends
 * SmartRefreshLayout, so there is no load-more footer.
 */
class PageRefreshLayout(context: Context, attrs: AttributeSet?) :
    SwipeRefreshLayout(context, attrs) {

    var index = 1
    private var block: (PageRefreshLayout.() -> Unit)? = null
    private var enableLoadMore = true
    private var loading = false
    private var noMoreData = false

    init {
        setOnRefreshListener { refresh() }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        findList(this)?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Load more starts only when a downward scroll has reached the very end, with no
                // early start a few items before it as BRV's preloading does.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && enableLoadMore && !loading && !noMoreData && !isRefreshing) {
                    loading = true
                    index++
                    block?.invoke(this@PageRefreshLayout)
                }
            }
        })
    }

    fun onRefresh(block: PageRefreshLayout.() -> Unit): PageRefreshLayout {
        this.block = block
        return this
    }

    fun autoRefresh(): Boolean {
        isRefreshing = true
        post { refresh() }
        return true
    }

    fun setEnableLoadMore(enabled: Boolean) {
        enableLoadMore = enabled
    }

    fun finishRefresh() {
        isRefreshing = false
    }

    fun finishLoadMore() {
        loading = false
    }

    fun addData(data: List<Any?>?, hasMore: BindingAdapter.() -> Boolean = { true }) {
        val adapter = findList(this)?.bindingAdapter ?: throw IllegalStateException("PageRefreshLayout has no RecyclerView")
        val list = data.orEmpty()
        if (index == 1) {
            adapter.models = list
        } else {
            val start = adapter.mutable.size
            adapter.mutable.addAll(list)
            adapter.notifyItemRangeInserted(start, list.size)
        }
        noMoreData = !adapter.hasMore()
        finishRefresh()
        finishLoadMore()
    }

    private fun refresh() {
        index = 1
        loading = false
        noMoreData = false
        block?.invoke(this)
    }

    private fun findList(view: View): RecyclerView? {
        if (view is RecyclerView) return view
        if (view is ViewGroup) for (i in 0 until view.childCount) findList(view.getChildAt(i))?.let { return it }
        return null
    }
}
