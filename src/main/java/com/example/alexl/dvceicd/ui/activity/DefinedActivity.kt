/*
 * Minimal screen that inflates the plain layout and only sets its title bar to the batch-add
 * string; it loads no data.
 */
package com.example.alexl.dvceicd.ui.activity

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.hjq.bar.TitleBar

class DefinedActivity : AppActivity() {
    private val titleBar: TitleBar? by lazy { findViewById(R.id.tb_plain) }

    override fun getLayoutId(): Int {
        return R.layout.activity_plain
    }

    override fun initView() {
        titleBar?.setTitle(getString(R.string.pop_batch_add))
    }

    override fun initData() {}
}
