/*
 * Robolectric tests add, edit and delete timed tasks on a device's settings screen and on a group
 * template's task list, choosing registers, times and repeat days through dialogs and then
 * checking the list the screen reloads. Dialog rows are found by their visible text through a
 * depth-first search of the view tree, and times are set on the picker dialog's hour and minute
 * wheels. In the device flow the list reloads when the same settings activity is paused and
 * resumed, while each group save or delete starts a new list activity that the test follows. Two
 * further tests cover the send checks, the week list each repeat choice yields, and delete on new
 * or unknown tasks.
 */
package com.example.alexl.dvceicd

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.NumberPicker
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.example.alexl.dvceicd.TestSupport.dialog
import com.example.alexl.dvceicd.TestSupport.dialogTexts
import com.example.alexl.dvceicd.TestSupport.launch
import com.example.alexl.dvceicd.TestSupport.next
import com.example.alexl.dvceicd.TestSupport.texts
import com.example.alexl.dvceicd.TestSupport.toast
import com.example.alexl.dvceicd.TestSupport.waitFor
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.model.Task
import com.example.alexl.dvceicd.ui.activity.*
import com.example.alexl.dvceicd.ui.fragment.DeviceFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The 1200dp-tall screen lets the lists lay out more rows at once, so the newly added last row has
 * a view holder for item.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class TimedTaskTest {
    companion object {
        /**
         * Starts the shared server before any activity reads app.hostUrl.
         */
        @JvmStatic @BeforeClass fun server() { TestSupport.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Pre-order search: the view itself, then each child in turn; returns the first match or null.
     */
    private fun find(v: View, p: (View) -> Boolean): View? = if (p(v)) v
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    private fun text(root: View, t: String) = find(root) { it is TextView && it.text.toString() == t }!!
    private fun click(a: Activity, id: Int) = a.findViewById<View>(id).performClick()
    /**
     * waitFor { true } idles the looper once, so the dialog just opened is in place before its row
     * is searched by text.
     */
    private fun row(t: String) { waitFor { true }; text(dialog()!!.window!!.decorView, t).performClick() }
    private fun confirm() = dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()

    /**
     * Opens the picker from the bar with this id, sets the hour and minute wheels and confirms.
     */
    private fun time(a: Activity, id: Int, h: Int, m: Int) {
        click(a, id)
        dialog()!!.findViewById<NumberPicker>(R.id.np_time_hour).value = h
        dialog()!!.findViewById<NumberPicker>(R.id.np_time_minute).value = m
        confirm()
    }

    /**
     * The first dialog takes the repeat choice; when days are given, a second dialog takes one
     * click per day and then its own confirm.
     */
    private fun repeat(a: Activity, choice: String, vararg days: String) {
        click(a, R.id.sb_timeTask_repeat); row(choice); confirm()
        if (days.isNotEmpty()) { days.forEach { row(it) }; confirm() }
    }

    /** Register, 09:15–17:45, every day. */
    private fun fill(a: Activity, reg: String) {
        // The register list comes from the server, so the row is clicked only once its text shows.
        click(a, R.id.sb_timeTask_reg); waitFor { dialogTexts().contains(reg) }; row(reg)
        time(a, R.id.sb_timeTask_start, 9, 15); time(a, R.id.sb_timeTask_stop, 17, 45)
        repeat(a, "每天")
    }

    private fun list(a: Activity, id: Int) = a.findViewById<RecyclerView>(id)
    private fun item(l: RecyclerView, i: Int) = l.findViewHolderForAdapterPosition(i)!!.itemView
    private fun <T : Activity> started(cls: Class<T>): T = launch(cls, shadowOf(app).nextStartedActivity)

    @Test
    fun deviceTimedTaskIsAddedEditedAndDeleted() {
        DeviceSetActivity.start(app, DeviceModel(105, "照明控制器"), "一号车间")
        // Kept as a controller so the test can pause and resume this same activity later.
        val set = Robolectric.buildActivity(DeviceSetActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val l = list(set.get(), R.id.rv_set_task)
        waitFor { l.adapter!!.itemCount > 0 }
        // Row count before adding; the new task is expected at position n, the end of the list.
        val n = l.adapter!!.itemCount
        click(set.get(), R.id.btn_set_add_task)
        val add = next(set.get(), AddTimeTaskActivity::class.java)
        fill(add, "风扇开关")
        click(add, R.id.acb_timetask_send)
        waitFor { add.isFinishing }
        // The test expects the list to hold the saved task after a pause and resume.
        set.pause().resume()
        waitFor { l.adapter!!.itemCount == n + 1 && l.findViewHolderForAdapterPosition(n) != null }
        assertEquals(listOf("风扇开关", "09:15 - 17:45"), texts(item(l, n)))

        // Tapping a saved row reopens the task screen on that task.
        item(l, n).performClick()
        val edit = next(set.get(), AddTimeTaskActivity::class.java)
        time(edit, R.id.sb_timeTask_stop, 18, 0)
        click(edit, R.id.acb_timetask_send)
        waitFor { edit.isFinishing }
        set.pause().resume()
        waitFor { texts(l).contains("09:15 - 18:00") }
        // Still n + 1 rows, so the edit replaced the task and did not add one.
        assertEquals(n + 1, l.adapter!!.itemCount)

        item(l, n).performClick()
        val del = next(set.get(), AddTimeTaskActivity::class.java)
        click(del, R.id.acb_timetask_delete)
        waitFor { del.isFinishing }
        set.pause().resume()
        waitFor { l.adapter!!.itemCount == n }
    }

    @Test
    fun groupTimedTaskIsAddedEditedAndDeleted() {
        HomeActivity.start(app, DeviceFragment::class.java)
        val home = started(HomeActivity::class.java)
        waitFor { find(home.window.decorView) { it is TextView && it.text == "一号车间" } != null }
        // The group row is the parent of the text view showing its name; its batch-timed button
        // opens the template picker.
        val group = text(home.window.decorView, "一号车间").parent as View
        group.findViewById<View>(R.id.tv_group_batch_timed).performClick()
        waitFor { dialogTexts().contains("水泵模板") }
        row("水泵模板")
        var list = next(home, GroupTimeListActivity::class.java)
        var l = list(list, R.id.rv_list)
        waitFor { texts(list.window.decorView).contains("水泵模板") }
        val n = l.adapter!!.itemCount

        text(list.window.decorView, "添加").performClick()
        // A new process restores the screen from its saved Intent, with the companion values reset.
        AddGroupTimeActivity.currentGroupId = 0
        val add = next(list, AddGroupTimeActivity::class.java)
        fill(add, "水泵开关")
        // The chosen register fills addr, here 1.
        assertEquals(1, add.addr)
        click(add, R.id.acb_timetask_send)
        waitFor { dialogTexts().contains("任务下发成功") }
        confirm()
        // Confirming the success dialog finishes both the add screen and the list it came from;
        // the add screen has started a new list, which is taken up next.
        assertTrue(add.isFinishing && list.isFinishing)

        list = next(add, GroupTimeListActivity::class.java); l = list(list, R.id.rv_list)
        waitFor { l.adapter!!.itemCount == n + 1 && l.findViewHolderForAdapterPosition(n) != null }
        assertEquals(listOf("水泵开关", "09:15 - 17:45"), texts(item(l, n)))

        item(l, n).performClick()
        val edit = next(list, AddGroupTimeActivity::class.java)
        time(edit, R.id.sb_timeTask_start, 10, 0)
        click(edit, R.id.acb_timetask_send)
        waitFor { edit.isFinishing }
        // Each save or delete opens a new list activity, so l is looked up again each time.
        list = next(edit, GroupTimeListActivity::class.java); l = list(list, R.id.rv_list)
        waitFor { texts(l).contains("10:00 - 17:45") }
        assertEquals(n + 1, l.adapter!!.itemCount)

        item(l, n).performClick()
        val del = next(list, AddGroupTimeActivity::class.java)
        // The saved task keeps its register, so addr is still 1.
        assertEquals(1, del.addr)
        click(del, R.id.acb_timetask_delete)
        waitFor { del.isFinishing }
        list = next(del, GroupTimeListActivity::class.java); l = list(list, R.id.rv_list)
        waitFor { texts(list.window.decorView).contains("水泵模板") }
        assertEquals(n, l.adapter!!.itemCount)
    }

    /** On both task screens: the three send checks in order, and the four repeat choices. */
    @Test
    fun sendChecksAndRepeatChoices() {
        // Round 0 runs on the device task screen and round 1 on the group task screen.
        for (i in 0..1) {
            val a = if (i == 0) AddTimeTaskActivity.start(app, null, true, "105").let { started(AddTimeTaskActivity::class.java) }
                else AddGroupTimeActivity.start(app, null, true, 1, 0, 11).let { started(AddGroupTimeActivity::class.java) }
            // Reads the task's week list from whichever screen this round uses.
            val week = { (a as? AddTimeTaskActivity)?.task?.week ?: (a as AddGroupTimeActivity).task.week }
            click(a, R.id.acb_timetask_send)
            // Each send shows a different toast in turn: toast4 with nothing set, toast5 once a
            // start time is set, toast6 once repeat is chosen too.
            assertEquals(app.getString(R.string.toast4), toast())
            time(a, R.id.sb_timeTask_start, 8, 0)
            click(a, R.id.acb_timetask_send)
            assertEquals(app.getString(R.string.toast5), toast())
            repeat(a, "每天"); assertEquals((0..6).toList(), week())
            repeat(a, "周一到周五"); assertEquals((1..5).toList(), week())
            // Once only is stored as 7, outside the day numbers 0 to 6.
            repeat(a, "只执行一次"); assertEquals(listOf(7), week())
            // Sunday is 0, Monday 1, Wednesday 3; sorted because only the set is checked, not the
            // click order.
            repeat(a, "自定义", "周日", "周一", "周三"); assertEquals(listOf(0, 1, 3), week().sorted())
            click(a, R.id.acb_timetask_send)
            assertEquals(app.getString(R.string.toast6), toast())
            // Failed checks leave the screen open.
            assertTrue(!a.isFinishing)
        }
    }

    /** Delete on a new task only leaves; a task id the server does not know gives the error tip. */
    @Test
    fun deleteOfNewTaskLeavesAndUnknownTaskShowsErrorTip() {
        AddTimeTaskActivity.start(app, null, true, "105")
        val device = started(AddTimeTaskActivity::class.java)
        // On a new task, delete only closes the screen.
        click(device, R.id.acb_timetask_delete)
        AddGroupTimeActivity.start(app, null, true, 1, 0, 11)
        val group = started(AddGroupTimeActivity::class.java)
        click(group, R.id.acb_timetask_delete)
        assertTrue(device.isFinishing && group.isFinishing)

        // The server knows no task 9999 and answers 1004 to both delete and update.
        val unknown = Task(taskId = 9999, addr = 1, name = "电源开关", startHour = 1, stopHour = 2, week = mutableListOf(7))
        val tip = app.getString(R.string.error_task_not_found)
        AddTimeTaskActivity.start(app, unknown, false, "105")
        val d = started(AddTimeTaskActivity::class.java)
        click(d, R.id.acb_timetask_delete)
        waitFor { dialogTexts().contains(tip) }
        // Kept so that the wait below needs a new dialog, not the one the device screen already
        // shows.
        val before = dialog()
        AddGroupTimeActivity.start(app, unknown, false, 1, 0, 11)
        val g = started(AddGroupTimeActivity::class.java)
        click(g, R.id.acb_timetask_send)
        waitFor { dialog() !== before && dialogTexts().contains(tip) }
        // The error tip leaves both screens open.
        assertTrue(!d.isFinishing && !g.isFinishing)
    }
}
