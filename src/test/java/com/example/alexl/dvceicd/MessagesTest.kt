/*
 * Robolectric tests drive the batch-detail, warn-message, owner-permission and feedback screens
 * against the HTTP server held by TestSupport, then read the server's own state back to check what
 * the screens sent. Each screen is launched either from the intent the previous activity started
 * or from the intent a static start call queued on the application. tip catches a dialog's message
 * by running the main looper until a new dialog with text appears. unmapped removes one
 * ErrorCode.map entry for the length of a block, so a test can compare the mapped message with the
 * text shown for an unknown code.
 */
package com.example.alexl.dvceicd

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drake.brv.PageRefreshLayout
import com.drake.brv.utils.bindingAdapter
import com.example.alexl.dvceicd.TestSupport.waitFor
import com.example.alexl.dvceicd.http.api.GetBatchQuery
import com.example.alexl.dvceicd.http.api.GetNews
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.http.model.ErrorCode
import com.example.alexl.dvceicd.ui.activity.*
import com.google.gson.JsonParser
import com.hjq.widget.layout.SettingBar
import java.net.URL
import java.time.Duration
import org.junit.Assert.*
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Batch details, warn messages, owner permissions, account cancellation. */
@RunWith(RobolectricTestRunner::class)
class MessagesTest {
    companion object {
        /**
         * Reading the lazy server starts it and sets the app.hostUrl property before any activity
         * in this class is created.
         */
        @JvmStatic @BeforeClass fun server() { TestSupport.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Same order as switches, so serverFlags and the switch states compare index by index; these
     * are also the keys the server's POST device/ownerAuthority copies.
     */
    private val names = listOf("run", "conf", "dev", "sms", "tel", "warn")

    /**
     * Advances the main looper's clock by ms and runs what falls due, so delayed posts such as a
     * later finish run without real waiting.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * nextStartedActivity consumes the intent, so after a static start(app, ...) call this builds
     * that screen; a further call takes the next queued intent.
     */
    private fun <T : Activity> started(cls: Class<T>): T = TestSupport.launch(cls, shadowOf(app).nextStartedActivity)

    /**
     * Position 3 leads to the view with the news lists and 4 to the one with the logout bar, as
     * the tests below rely on.
     */
    private fun home(tab: Int) = TestSupport.launch(HomeActivity::class.java).also { click(it.findViewById(R.id.rv_home_navigation), tab) }

    private fun click(rv: RecyclerView, pos: Int, id: Int = 0) {
        // Lets the list lay out first; findViewHolderForAdapterPosition gives null for a position
        // with no bound holder, and the !! would then fail.
        idle(100)
        val v = rv.findViewHolderForAdapterPosition(pos)!!.itemView
        (if (id == 0) v else v.findViewById(id)).performClick()
    }

    /**
     * The models behind the BRV adapter, not the views, so the size counts loaded rows whether or
     * not they are laid out.
     */
    private fun rows(a: Activity, id: Int) = a.findViewById<RecyclerView>(id).bindingAdapter.mutable

    /**
     * Reads the server directly over HTTP, outside the app, and returns the data member of its
     * response envelope.
     */
    private fun data(path: String) = JsonParser.parseString(URL(TestSupport.server.url() + path).readText()).asJsonObject["data"]

    /**
     * A missing or non-true flag counts as false, so a device with nothing stored yields six
     * falses.
     */
    private fun serverFlags(id: Int) = data("device/ownerAuthority?deviceId=$id").asJsonObject.let { d -> names.map { d[it]?.asBoolean == true } }

    private fun switches(a: OwnerPermissionSetActivity) = listOf(a.devRun, a.devConf, a.devDevice, a.devSms, a.devTele, a.devWarn).map { it!! }

    /** Runs [action] and returns the message of the next dialog that shows one. */
    private fun tip(action: () -> Unit): String {
        val old = TestSupport.dialog()
        action()
        var m: String? = null
        // The identity check skips the dialog already showing; also stores the message in m while
        // the predicate tests it, so a dialog without tv_dialog_message, such as a loading one,
        // keeps the loop waiting.
        waitFor { TestSupport.dialog().let { it !== old && it?.findViewById<TextView>(R.id.tv_dialog_message)?.text?.toString().also { t -> m = t } != null } }
        return m!!
    }

    private fun confirm() = TestSupport.dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()

    private fun unmapped(code: Int, block: () -> Unit) {
        // The !! fails at once if the code has no entry; finally restores it even when the block
        // fails, since the map outlives one test.
        val s = ErrorCode.map.remove(code)!!
        try { block() } finally { ErrorCode.map[code] = s }
    }

    @Test
    fun batchDetailsReissueOneDevice() {
        val home = home(3)
        val list = home.findViewById<RecyclerView>(R.id.rv_news_batch)
        waitFor { list.adapter!!.itemCount > 0 }
        click(list, list.bindingAdapter.mutable.indexOfFirst { (it as GetNews.Model).batchId == "31" })
        val a = TestSupport.next(home, BatchDetailsActivity::class.java)
        // The seeded batch 31 has four device rows; seeing all four means the detail load has
        // finished.
        waitFor { rows(a, R.id.rv_batch_detail).size == 4 }
        assertEquals(listOf("控制器模板", "一号车间", "2024-05-01 08:00:00"),
            listOf(R.id.tb_batch_templateName, R.id.tb_batch_groupName, R.id.tb_batch_addTime).map { a.findViewById<SettingBar>(it).rightText.toString() })
        // Counts before the re-send; the asserts below require that re-sending row 1 adds one
        // task, with startHour 7, to device 103 and leaves 105 unchanged.
        val before = data("device/timeTask?deviceId=103").asJsonArray.size()
        val other = data("device/timeTask?deviceId=105").asJsonArray.size()
        click(a.findViewById(R.id.rv_batch_detail), 1, R.id.tv_item_again)
        assertEquals("操作成功", tip { confirm() })
        val tasks = data("device/timeTask?deviceId=103").asJsonArray
        assertEquals(before + 1, tasks.size())
        assertEquals(7, tasks.last().asJsonObject["startHour"].asInt)
        assertEquals(other, data("device/timeTask?deviceId=105").asJsonArray.size())
    }

    @Test
    fun reissueErrorMappedOrNot() {
        BatchDetailsActivity.start(app, "1", "11", "31")
        val a = started(BatchDetailsActivity::class.java)
        waitFor { rows(a, R.id.rv_batch_detail).size == 4 }
        (rows(a, R.id.rv_batch_detail)[0] as GetBatchQuery.DeviceTaskList).deviceId = "999"
        val again = { click(a.findViewById(R.id.rv_batch_detail), 0, R.id.tv_item_again); tip { confirm() } }
        assertEquals("设备不存在", again())
        unmapped(1001) { assertTrue(again().contains("1001")) }
        // Batch id 0 matches no batch record and the server returns an empty list; the test only
        // requires the refresh to end within three seconds.
        BatchDetailsActivity.start(app, "1", "11", "0")
        val none = started(BatchDetailsActivity::class.java).findViewById<PageRefreshLayout>(R.id.prl_batch_platform_page)
        waitFor(3) { !none.isRefreshing }
    }

    @Test
    fun warnMessagesTenAPage() {
        val home = home(3)
        home.findViewById<View>(R.id.sb_news_warn).performClick()
        val a = TestSupport.next(home, NewWarnActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_news_warn)
        waitFor { rv.adapter!!.itemCount == 10 }
        idle(100)
        // Scrolls far past the end so the list asks for the next page.
        rv.scrollBy(0, 100000)
        waitFor { rv.adapter!!.itemCount == 12 }
        // The server pages by index and size, so page two adds ids 12 and 13 after the ten from
        // page one.
        assertEquals((2..13).toList(), rows(a, R.id.rv_news_warn).map { (it as GetNews.Model).id })
    }

    @Test
    fun searchKeepsMessagesWithTheText() {
        val a = TestSupport.launch(NewWarnActivity::class.java)
        waitFor { rows(a, R.id.rv_news_warn).size == 10 }
        // Sets the text, clicks search, waits for the refresh to end and returns the ids then
        // listed.
        val search = { text: String ->
            a.findViewById<TextView>(R.id.search_warn).text = text
            a.findViewById<View>(R.id.device_search).performClick()
            waitFor { !a.findViewById<PageRefreshLayout>(R.id.prl_news_warn_page).isRefreshing }
            rows(a, R.id.rv_news_warn).map { (it as GetNews.Model).id }
        }
        assertEquals(listOf(3, 7), search("温度"))
        assertEquals(emptyList<Int>(), search("无此内容"))
        assertEquals((2..11).filter { it != 6 }, search(""))
    }

    @Test
    fun ownerPermissionsFromDeviceSettings() {
        DeviceSetActivity.start(app, DeviceModel(103, "水泵控制器"), "一号车间")
        val set = started(DeviceSetActivity::class.java)
        set.findViewById<View>(R.id.sb_set_permission).performClick()
        val a = TestSupport.next(set, OwnerPermissionSetActivity::class.java)
        // Polls until reading ownerAuthority no longer throws, which the test treats as the load
        // having finished.
        waitFor { runCatching { a.ownerAuthority }.isSuccess }
        // Alternating values: run, dev and tel on; conf, sms and warn off.
        val want = List(6) { it % 2 == 0 }
        switches(a).forEachIndexed { i, s -> s.isChecked = want[i] }
        assertEquals("操作成功", tip { a.findViewById<View>(R.id.btn_owner_save).performClick() })
        assertEquals(want, serverFlags(103))
        // The screen stays open right after the success tip and has finished once another second
        // of looper time has passed.
        assertFalse(a.isFinishing)
        idle(1000)
        assertTrue(a.isFinishing)
    }

    @Test
    fun switchesFollowEachFlag() {
        var want = serverFlags(201)
        // Round k reopens the screen, checks it shows the flags saved in round k-1 (the server's
        // initial ones in round 0), then saves with only flag k on; round 6 only checks, giving
        // seven opens and six saves.
        for (k in 0..6) {
            OwnerPermissionSetActivity.start(app, 201)
            val a = started(OwnerPermissionSetActivity::class.java)
            waitFor { runCatching { a.ownerAuthority }.isSuccess }
            assertEquals(want, switches(a).map { it.isChecked })
            if (k == 6) break
            want = List(6) { it == k }
            switches(a).forEachIndexed { i, s -> s.isChecked = want[i] }
            a.findViewById<View>(R.id.btn_owner_save).performClick()
            // Waits on the server, not the UI, so the next round reads a completed save.
            waitFor { serverFlags(201) == want }
        }
    }

    @Test
    fun ownerErrorsMappedOrNot() {
        // Reassigned by each open, so save clicks on the latest screen.
        lateinit var a: OwnerPermissionSetActivity
        val open = { tip { OwnerPermissionSetActivity.start(app, 999); a = started(OwnerPermissionSetActivity::class.java) } }
        val save = { tip { a.findViewById<View>(R.id.btn_owner_save).performClick() } }
        assertEquals("设备不存在", open())
        assertEquals("设备不存在", save())
        unmapped(1001) {
            // With 1001 unmapped, loading shows the raw code while saving shows the generic
            // failure message.
            assertTrue(open().contains("1001"))
            assertEquals("操作失败", save())
        }
    }

    @Test
    fun accountCancellationFromMeTab() {
        val home = home(4)
        home.findViewById<View>(R.id.sb_user_logout).performClick()
        val a = TestSupport.next(home, LogOut::class.java)
        a.findViewById<TextView>(R.id.et_logout_content).text = "不再使用"
        assertEquals(a.getString(R.string.message1), tip { a.findViewById<View>(R.id.btn_logout_send).performClick() })
        assertTrue("不再使用" in TestSupport.server.feedback)
        // Still open after three seconds of looper time, finished after four.
        idle(3000)
        assertFalse(a.isFinishing)
        idle(1000)
        assertTrue(a.isFinishing)
    }

    @Test
    fun feedbackErrorMappedOrNot() {
        val a = TestSupport.launch(LogOut::class.java)
        val send = { tip { a.findViewById<View>(R.id.btn_logout_send).performClick() } }
        // A showing dialog with no message view counts as a loading dialog; after each failed send
        // none may remain.
        val loading = { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(R.id.tv_dialog_message) == null } }
        assertEquals("反馈内容不能为空", send())
        assertFalse(loading())
        unmapped(1005) { assertEquals("操作失败", send()) }
        assertFalse(loading())
    }
}
