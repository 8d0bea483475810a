/*
 * Home tab fragment that only supplies its layout; newInstance builds a plain instance, and the
 * base class's view and data hooks stay empty.
 */
package com.example.alexl.dvceicd.ui.fragment

import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.app.AppFragment

class HomeFragment : AppFragment<AppActivity>() {

    companion object {
        fun newInstance(): HomeFragment {
            return HomeFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initView() {}

    override fun initData() {}
}
