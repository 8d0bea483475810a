/*
 * User tab fragment whose only behaviour is a logout entry: initView attaches a listener that
 * starts the LogOut activity, and initData does nothing.
 */
package com.example.alexl.dvceicd.ui.fragment

import android.content.Intent
import android.view.View
import com.example.alexl.dvceicd.R
import com.example.alexl.dvceicd.app.AppActivity
import com.example.alexl.dvceicd.app.AppFragment
import com.example.alexl.dvceicd.ui.activity.LogOut

class UserFragment : AppFragment<AppActivity>() {

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_user
    }

    override fun initView() {
        // Nothing is attached if the view or sb_user_logout is missing.
        view?.findViewById<View>(R.id.sb_user_logout)?.setOnClickListener {
            startActivity(Intent(requireContext(), LogOut::class.java))
        }
    }

    override fun initData() {}
}
