package com.example.alexl.dvceicd

import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.alexl.dvceicd.ui.activity.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        @JvmStatic @BeforeClass fun server() { TestSupport.server }
    }

    @Test
    fun opensWithFiveTabsOverFourPages() {
        val activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertEquals(5, activity.findViewById<RecyclerView>(R.id.rv_home_navigation).adapter!!.itemCount)
        assertEquals(4, activity.findViewById<ViewPager>(R.id.vp_home_pager).adapter!!.count)
    }
}
