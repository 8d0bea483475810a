/*
 * Robolectric UI tests for the device tab, the device resource screen of group 1 and the screens
 * it opens, run against the server that TestSupport starts. Helpers scroll a RecyclerView until a
 * row is bound and click it, press dialog buttons, and list rows as group names or device ids.
 * Other helpers wait for the success dialog and reload the register list through the refresh menu.
 * Each test then asserts on list contents, dialogs, toasts and started activities.
 */
package com.example.alexl.dvceicd

import android.content.Intent
import android.os.*
import android.view.*
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.utils.models
import com.example.alexl.dvceicd.TestSupport as T
import com.example.alexl.dvceicd.http.model.*
import com.example.alexl.dvceicd.ui.activity.*
import com.example.alexl.dvceicd.ui.fragment.*
import com.hjq.http.config.EasyConfig
import com.hjq.http.exception.ResultException
import java.time.Duration
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DeviceScreensTest {
    companion object {
        /**
         * Touches T.server so it is initialized before any test runs.
         */
        @JvmStatic @BeforeClass fun server() { T.server }
    }

    /** No answer may reach the next test's looper. */
    @After fun settle() = T.waitFor { EasyConfig.getInstance().client.dispatcher.runningCallsCount() == 0 }

    private fun item(rv: RecyclerView?, pos: Int): View {
        rv!!.scrollToPosition(pos)
        // The view holder for pos exists only after the scroll's layout pass has run.
        T.waitFor { !rv.isLayoutRequested && rv.findViewHolderForAdapterPosition(pos) != null }
        return rv.findViewHolderForAdapterPosition(pos)!!.itemView
    }
    /**
     * id 0 clicks the whole row; any other id clicks that child view inside the row.
     */
    private fun tap(rv: RecyclerView?, pos: Int, id: Int = 0) = item(rv, pos).let { if (id == 0) it else it.findViewById(id) }.performClick()
    private fun press(id: Int) = T.dialog()!!.findViewById<View>(id).performClick()
    /**
     * Group rows map to their name and device rows to their id, so mixed lists compare as plain
     * lists.
     */
    private fun ids(rv: RecyclerView?) = rv!!.models!!.map { if (it is Group) it.name else (it as DeviceModel).id }
    private fun open(group: Int = 1) = Robolectric.buildActivity(DeviceResourceListActivity::class.java,
        Intent().putExtra("groupId", group).putExtra("groupName", "一号车间")).setup()
    /**
     * Returns only once the register list has arrived from the server.
     */
    private fun screen() = open().get().also { a -> T.waitFor { a.mResourceModel != null } }
    private val DeviceResourceListActivity.regs get() = mResourceModel!!
    private fun DeviceResourceListActivity.menu(id: Int) = findViewById<View>(id).performClick()
    /**
     * Waits until the dialog texts are exactly the single success message.
     */
    private fun ok() = T.waitFor { T.dialogTexts() == listOf("操作成功") }
    /**
     * Refreshes from the menu and waits for a new list object, compared by identity rather than
     * content, before returning it.
     */
    private fun reload(a: DeviceResourceListActivity) = a.regs.let { old ->
        a.menu(R.id.bottom_reg_refresh); T.waitFor { a.regs !== old }; a.regs
    }

    @Test
    fun devicesTab() {
        val home = T.launch(HomeActivity::class.java)
        tap(home.findViewById(R.id.rv_home_navigation), 1)
        val rv = home.findViewById<RecyclerView>(R.id.rv_device_group)
        T.waitFor { rv.models!!.isNotEmpty() }
        // At first only the first group is expanded, showing its device 201.
        assertEquals(listOf("二号车间", 201, "一号车间", "仓库"), ids(rv))
        tap(rv, 2, R.id.tv_group_expand)
        // Expanding 一号车间 inserts its four devices right after it, in descending id order.
        assertEquals(listOf("二号车间", 201, "一号车间", 105, 103, 102, 101, "仓库"), ids(rv))
        tap(rv, 2, R.id.tv_group_name)
        val s = T.next(home, DeviceResourceListActivity::class.java)
        assertEquals(listOf(1, "一号车间"), listOf(s.groupId, s.groupName))
    }

    @Test
    fun groupPosPulledBackAndErrorTips() {
        val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
        tap(c.get().findViewById(R.id.rv_home_navigation), 1)
        val f = c.get().supportFragmentManager.fragments.filterIsInstance<DeviceFragment>().single()
        val groups = { f.deviceGroup!!.models!!.filterIsInstance<Group>() }
        // A POS past the end (4 with three groups) is pulled back to the last group, index 2,
        // which is expanded after resume.
        f.POS = 4
        c.pause().resume()
        T.waitFor { groups().size == 3 && groups()[2].itemExpand }
        assertEquals(2, f.POS)
        // POS -1 leaves every group collapsed, so the list holds only the three group rows.
        f.POS = -1
        c.pause().resume()
        T.waitFor { f.deviceGroup!!.models!!.size == 3 && groups().none { it.itemExpand } }
        // Calls the failure path directly with code 1001 and expects the matching error text in a
        // dialog.
        GroupHttpCallback(f).onFail(ResultException("1001", null))
        assertEquals(listOf("设备不存在"), T.dialogTexts())
    }

    @Test
    fun comparators() {
        // The expected order puts null first and Group 3 (sort 1) ahead of Group 1 (sort 2).
        assertEquals(listOf(null, 2, 3, 1), listOf(Group(1, sort = 2), null, Group(2), Group(3, sort = 1)).sortedWith(GroupSortComparator()).map { it?.id })
        val d = listOf(1 to false, 3 to true, 2 to true, 4 to false, 5 to true).map { DeviceModel(it.first, online = it.second) }
        // Online devices 5, 3 and 2 come before offline 4 and 1, each part in descending id.
        assertEquals(listOf(5, 3, 2, 4, 1), d.sortedWith(DeviceIdComparator(DeviceOnlineComparator<DeviceModel>())).map { it.id })
    }

    @Test
    fun registerScreen() {
        val a = screen()
        assertEquals(listOf(105, 103, 102, 101), ids(a.rv_dev))
        assertEquals(8, a.regs.size)
        // Both lists must have an ItemTouchHelper attached, found among their item decorations.
        for (rv in listOf(a.rv_dev!!, a.rv_reg!!)) assertTrue((0 until rv.itemDecorationCount).any { rv.getItemDecorationAt(it) is ItemTouchHelper })
        tap(a.rv_dev, 1)
        T.waitFor { a.regs.size == 2 }
        assertEquals("水泵控制器(103)", a.dev_name!!.text.toString())
        val v = a.regs[0].value
        tap(a.rv_reg, 0)
        ok()
        // A Bool tap flips the stored value: "true" reloads as "false", and any other value as
        // "true".
        assertEquals((v != "true").toString(), reload(a)[0].value)
        a.menu(R.id.bottom_reg_allClosed)
        ok()
        assertEquals("false", reload(a)[0].value)
    }

    @Test
    fun registerTypePicksDialogOrNone() {
        val a = screen()
        // Each triple is row, typed text and the text the field must keep: row 3 keeps nothing of
        // "-7", while rows 4 and 5 keep a negative and a leading-dot decimal.
        for ((row, typed, shown) in listOf(Triple(3, "-7", ""), Triple(4, "-7", "-7"), Triple(5, "-.5", "-.5"))) {
            tap(a.rv_reg, row)
            val d = T.dialog()!!
            assertEquals(a.regs[row].name, T.dialogTexts()[0])
            d.findViewById<TextView>(R.id.et_input_message).apply { setText(typed); assertEquals(shown, text.toString()) }
            press(R.id.tv_ui_cancel)
        }
        tap(a.rv_reg, 6)
        T.waitFor { T.dialogTexts().take(3) == listOf("手动", "自动", "定时") }
        tap(T.dialog()!!.findViewById(R.id.rv_dialog_list), 2)
        ok()
        // Row 6 keeps its old value locally until the reload returns the chosen option.
        assertEquals("自动", a.regs[6].value)
        assertEquals("定时", reload(a)[6].value)
        // Neither tapping row 2 nor, once run permission is revoked, tapping row 3 may open a new
        // dialog.
        val last = T.dialog()
        tap(a.rv_reg, 2)
        a.selectDevice!!.permissions.run = false
        tap(a.rv_reg, 3)
        assertSame(last, T.dialog())
    }

    @Test
    fun boolToggleCacheAndConfirm() {
        val a = screen()
        val r = a.regs[0]
        val v = r.value
        tap(a.rv_reg, 0)
        // The value is flipped locally right away, before the server confirms.
        assertEquals((v != "true").toString(), r.value)
        ok()
        tap(a.rv_reg, 0)
        ok()
        // Two toggles return the register to its original value on the server.
        assertEquals(v, reload(a)[0].value)
        // With userWindow set to 1 in the same preferences file, switch taps and menu commands ask
        // for confirmation first.
        a.getSharedPreferences("user_prefs", 0).edit().putInt("userWindow", 1).commit()
        tap(a.rv_reg, 1)
        assertTrue(T.dialogTexts().contains("确定打开风扇开关吗？"))
        press(R.id.tv_ui_confirm)
        ok()
        assertEquals("true", a.regs[1].value)
        a.menu(R.id.bottom_reg_fullyOpen)
        assertTrue(T.dialogTexts().contains("确定打开全部开关吗？"))
        press(R.id.tv_ui_confirm)
        ok()
        // Every writable Bool register must read "true" after the open-all command.
        assertTrue(reload(a).filter { it.type == "Bool" && it.rw }.all { it.value == "true" })
    }

    @Test
    fun offlineAndLostDevice() {
        val c = open()
        val a = c.get()
        T.waitFor { a.mResourceModel != null }
        // The device at row 2 has one register; tapping it must only show the offline toast and
        // open no dialog.
        tap(a.rv_dev, 2)
        T.waitFor { a.regs.size == 1 }
        val last = T.dialog()
        tap(a.rv_reg, 0)
        assertEquals("设备离线", T.toast())
        assertSame(last, T.dialog())
        ShadowToast.reset()
        // On resume the screen finishes itself with the same toast.
        c.pause().resume()
        T.waitFor { a.isFinishing }
        assertEquals("设备离线", T.toast())
        // Group 3 gives a screen that finishes on its own, and its menu then still only shows the
        // offline toast.
        val empty = open(3).get()
        T.waitFor { empty.isFinishing }
        ShadowToast.reset()
        empty.menu(R.id.bottom_reg_allClosed)
        assertEquals("设备离线", T.toast())
    }

    @Test
    fun history() {
        val a = screen()
        tap(a.rv_reg, 0)
        ok()
        a.menu(R.id.bottom_reg_history)
        val rv = T.next(a, History_reg::class.java).findViewById<RecyclerView>(R.id.rv_list)
        // The first history row shows the register name and the value just written.
        assertEquals(listOf("电源开关", a.regs[0].value), T.texts(item(rv, 0)).take(2))
    }

    @Test
    fun settings() {
        val a = screen()
        a.menu(R.id.bottom_reg_set)
        val s = T.next(a, DeviceSetActivity::class.java)
        // The settings screen must show the selected device's name, the id 105 and the group name.
        assertTrue(T.texts(s.window.decorView).containsAll(listOf("照明控制器", "105", "一号车间")))
    }

    @Test
    fun sortDrag() {
        val a = screen()
        // Opens the sort screen from the third toolbar child and returns its list.
        val sort = {
            a.findViewById<ViewGroup>(R.id.regItem_toolBar).getChildAt(2).performClick()
            T.next(a, DeviceSortActivity::class.java).findViewById<RecyclerView>(R.id.rv_list)
        }
        val rv = sort()
        val h = item(rv, 0).height
        // The sort screen has its own order, which differs from the resource screen's 105, 103,
        // 102, 101.
        assertEquals(listOf(103, 101, 105, 102), ids(rv))
        var y = h / 2f
        val t = SystemClock.uptimeMillis()
        // Every event shares the down time t and reads the current y, so changing y moves the
        // pointer.
        val ev = { act: Int -> rv.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), act, 9f, y, 0)) }
        val idle = { ms: Long -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms)) }
        ev(MotionEvent.ACTION_DOWN)
        // Holding still for 600 ms makes the press a long press, which starts the drag.
        idle(600)
        // Moving to twice the row height drags the first row past the second, so 101 and 103 swap.
        y = 2f * h
        repeat(2) { ev(MotionEvent.ACTION_MOVE); idle(50) }
        ev(MotionEvent.ACTION_UP)
        assertEquals(listOf(101, 103, 105, 102), ids(rv))
        idle(500)
        // settle waits out any request started by the drop before the screen is reopened.
        settle()
        val again = sort()
        item(again, 0)
        // The reopened screen must load the new order.
        assertEquals(listOf(101, 103, 105, 102), ids(again))
    }
}
