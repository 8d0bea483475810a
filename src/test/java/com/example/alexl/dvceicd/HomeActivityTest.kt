/*
 * Robolectric tests of the home screen. They cover the tab-to-page mapping, the add popup with its
 * manual bind, scan, Wi-Fi and batch-add entries, runtime permission outcomes, QR scan results,
 * push notifications and the double-back exit. Helpers open the FAB popup, drive the scan
 * permission dialog and request, and feed a scanner result back to the activity. Dialog and toast
 * texts are compared with string resources.
 */
package com.example.alexl.dvceicd

import android.Manifest.permission.ACCESS_COARSE_LOCATION
import android.Manifest.permission.ACCESS_FINE_LOCATION
import android.Manifest.permission.CAMERA
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.example.alexl.dvceicd.TestSupport.dialog
import com.example.alexl.dvceicd.TestSupport.dialogTexts
import com.example.alexl.dvceicd.TestSupport.toast
import com.example.alexl.dvceicd.TestSupport.waitFor
import com.example.alexl.dvceicd.ui.activity.DefinedActivity
import com.example.alexl.dvceicd.ui.activity.EspTouchActivity
import com.example.alexl.dvceicd.ui.activity.HomeActivity
import com.example.alexl.dvceicd.ui.fragment.DeviceFragment
import com.example.alexl.dvceicd.ui.fragment.NewsFragment
import com.example.alexl.dvceicd.util.CustomPermission
import com.hjq.http.config.EasyConfig
import com.huawei.hms.hmsscankit.ScanKitActivity
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.mob.pushsdk.MobPush
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    companion object {
        /**
         * Touches TestSupport.server so it is initialized before any test runs.
         */
        @JvmStatic @BeforeClass fun server() { TestSupport.server }
    }

    private val app get() = RuntimeEnvironment.getApplication()
    private fun s(id: Int) = app.getString(id)
    private fun home() = TestSupport.launch(HomeActivity::class.java)
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    private fun tip(text: String) = waitFor { dialogTexts().contains(text) }
    private fun confirm() = dialog()!!.findViewById<View>(R.id.tv_ui_confirm).performClick()
    /**
     * Returns the navigation positions whose row is selected, after 20 ms for the selection to be
     * applied.
     */
    private fun lit(a: HomeActivity) = a.findViewById<RecyclerView>(R.id.rv_home_navigation).let { nav ->
        idle(20); (0 until nav.childCount).filter { nav.getChildAt(it).isSelected }
    }
    /**
     * Class name of the next activity started without a result, or null; reading it also removes
     * it from Robolectric's list.
     */
    private fun started(a: Activity) = shadowOf(a).nextStartedActivity?.component?.className

    /** FAB → popup → entry [id]; returns the popup's content. */
    private fun pop(a: HomeActivity, id: Int): View {
        a.findViewById<View>(R.id.fab_home_add).performClick()
        // The popup opened by the FAB is the latest popup window the application shadow recorded.
        val content = shadowOf(app).latestPopupWindow.contentView
        content.findViewById<View>(id).performClick()
        return content
    }

    /** Scan entry with the permissions missing: agree, then answer the request with [results]. */
    private fun askScan(vararg results: Int): HomeActivity {
        val a = home()
        pop(a, R.id.tv_pop_home_add)
        // Agreeing in the explanation dialog triggers the runtime permission request that is read
        // back next.
        confirm()
        val req = shadowOf(a).lastRequestedPermission
        // Answers the request directly, one result per requested permission in the order
        // requested.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results)
        idle(10)
        return a
    }

    private fun qr(a: HomeActivity, scanner: Intent, text: String) =
        shadowOf(a).receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra(ScanUtil.RESULT, HmsScan(text)))

    @Test
    fun tabsPagesStartAndRecreation() {
        // The intent built by start is recorded by the application shadow and then used to build
        // the activity.
        HomeActivity.start(app, DeviceFragment::class.java)
        val c = Robolectric.buildActivity(HomeActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val pager = c.get().findViewById<ViewPager>(R.id.vp_home_pager)
        val nav = c.get().findViewById<RecyclerView>(R.id.rv_home_navigation)
        // Five navigation items drive four pages; in the pairs below, tabs 2 and 3 both show page
        // 2.
        assertEquals(5, nav.adapter!!.itemCount)
        assertEquals(4, pager.adapter!!.count)
        // Starting with DeviceFragment selects page 1.
        assertEquals(1, pager.currentItem)
        for ((tab, page) in listOf(0 to 0, 3 to 2, 2 to 2, 1 to 1, 4 to 3)) {
            idle(20)
            nav.getChildAt(tab).performClick()
            assertEquals(page, pager.currentItem)
        }
        // After recreation the last state must remain: page 3, with only tab 4 selected.
        c.recreate()
        assertEquals(3, c.get().findViewById<ViewPager>(R.id.vp_home_pager).currentItem)
        assertEquals(listOf(4), lit(c.get()))
        HomeActivity.start(app, NewsFragment::class.java)
        // A new intent naming NewsFragment switches the running activity to page 2 and selects tab
        // 3.
        c.newIntent(shadowOf(app).nextStartedActivity)
        assertEquals(2, c.get().findViewById<ViewPager>(R.id.vp_home_pager).currentItem)
        assertEquals(listOf(3), lit(c.get()))
    }

    @Test
    fun manualBind() {
        val a = home()
        val content = pop(a, R.id.tv_pop_home_manual_add)
        // The popup offers exactly these four entries, in this order.
        assertEquals(listOf(R.string.pop_manual_add, R.string.pop_scan_add, R.string.pop_wifi, R.string.pop_batch_add).map(::s),
            TestSupport.texts(content))
        val d = dialog()!!
        val confirm = d.findViewById<View>(R.id.btn_bind_confirm)
        // Confirming with empty fields and then with only the id gives two toasts, the last being
        // toast8, and the dialog stays open.
        confirm.performClick()
        d.findViewById<EditText>(R.id.et_bind_id).setText("2001")
        confirm.performClick()
        assertEquals(2, ShadowToast.shownToastCount())
        assertEquals(s(R.string.toast8), toast())
        assertTrue(d.isShowing)
        d.findViewById<EditText>(R.id.et_bind_sn).setText("SN2001A")
        confirm.performClick()
        // With both id and SN filled, the dialog closes and the bind succeeds.
        assertFalse(d.isShowing)
        tip(s(R.string.resource_dialog_ok))
    }

    @Test
    fun scanToBind() {
        val a = askScan(PERMISSION_GRANTED, PERMISSION_GRANTED, PERMISSION_GRANTED)
        // The explanation dialog shown before the request carries the toast9 text.
        assertTrue(ShadowDialog.getShownDialogs().any { TestSupport.texts(it.window!!.decorView).contains(s(R.string.toast9)) })
        assertEquals(CustomPermission.SCAN.toList(), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        val scan = shadowOf(a).nextStartedActivityForResult
        assertEquals(ScanKitActivity::class.java.name, scan.intent.component!!.className)
        // The scanner is started for a result with request code 1002.
        assertEquals(1002, scan.requestCode)
        // A newdevice code with ID and SN nested under Content; the server reports that device as
        // already bound.
        qr(a, scan.intent, """{"Action":"newdevice","Content":{"ID":"2002","SN":"SN2002B"}}""")
        tip(s(R.string.error_device_already_bound))
    }

    @Test
    fun scanPermissionOutcomes() {
        // With rationale allowed, denials count as temporary: all denied shows toast12, a partial
        // grant shows toast10, and neither starts anything.
        CustomPermission.SCAN.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        var a = askScan(PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals(s(R.string.toast12), toast())
        assertNull(started(a))
        a = askScan(PERMISSION_GRANTED, PERMISSION_DENIED, PERMISSION_GRANTED)
        assertTrue(ShadowToast.showedToast(s(R.string.toast10)))
        assertNull(started(a))
        // Without rationale, an all-denied answer counts as permanent: toast11 and the app details
        // settings for this package.
        CustomPermission.SCAN.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, false) }
        a = askScan(PERMISSION_DENIED, PERMISSION_DENIED, PERMISSION_DENIED)
        assertEquals(s(R.string.toast11), toast())
        val settings = shadowOf(a).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals("package:" + app.packageName, settings.dataString)
    }

    @Test
    fun scanResultForms() {
        // Granted beforehand, so the scan entry opens the scanner without a dialog.
        shadowOf(app).grantPermissions(*CustomPermission.SCAN)
        val a = home()
        pop(a, R.id.tv_pop_home_add)
        val scan = shadowOf(a).nextStartedActivityForResult.intent
        // Plain form with ID and SN at the top level and no Action; a wrong SN is rejected with a
        // tip.
        qr(a, scan, """{"ID":"2001","SN":"bad"}""")
        tip(s(R.string.error_sn_mismatch))
        // Share codes: the right one succeeds, and a wrong one gives the invalid-share-code tip.
        qr(a, scan, """{"Action":"sharedevice","Content":{"deviceid":301,"shareCode":"SHARE301"}}""")
        tip(s(R.string.resource_dialog_ok))
        qr(a, scan, """{"Action":"sharedevice","Content":{"deviceid":301,"shareCode":"WRONG"}}""")
        tip(s(R.string.error_share_code_invalid))
        val last = dialog()
        // Text that is not JSON must open no new dialog, even after 500 ms.
        qr(a, scan, "not a code")
        idle(500)
        assertSame(last, dialog())
        // A newdevice code without Content is rejected locally with the qr_invalid toast.
        qr(a, scan, """{"Action":"newdevice"}""")
        assertEquals(s(R.string.qr_invalid), toast())
        // Points the HTTP client at a path the server does not know, so the next request's 404
        // shows as a tip.
        EasyConfig.getInstance().setServer(TestSupport.server.url() + "x/")
        qr(a, scan, """{"ID":"2001","SN":"SN2001A"}""")
        tip("HTTP 404")
    }

    /** A popup entry that asks for [permissions] through a dialog first, then opens [screen] directly once granted. */
    private fun permissionEntry(item: Int, screen: Class<*>, vararg permissions: String) {
        val a = home()
        // Without the permissions, the entry starts nothing until the dialog is confirmed, and
        // confirming starts the screen.
        pop(a, item)
        assertNull(started(a))
        confirm()
        assertEquals(screen.name, started(a))
        // Once granted, the same entry starts the screen with no dialog.
        shadowOf(app).grantPermissions(*permissions)
        pop(a, item)
        assertEquals(screen.name, started(a))
    }

    @Test
    fun wifiEntry() = permissionEntry(R.id.tv_pop_home_wifi, EspTouchActivity::class.java, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION)

    @Test
    fun batchAddEntry() = permissionEntry(R.id.tv_pop_home_batch_add, DefinedActivity::class.java, CAMERA)

    @Test
    fun pushBecomesNotification() {
        val a = home()
        // A custom push message must become notification 1, with the message as its text, on the
        // channel named 报警消息.
        MobPush.deliverCustomMessage(a, "温度过高")
        idle(10)
        val nm = a.getSystemService(NotificationManager::class.java)
        val n = shadowOf(nm).getNotification(1)
        assertEquals("温度过高", n.extras.getCharSequence(Notification.EXTRA_TEXT))
        assertEquals("报警消息", nm.getNotificationChannel(n.channelId).name)
        // Launching the notification's saved content intent opens the home screen on page 1.
        val tapped = TestSupport.launch(HomeActivity::class.java, shadowOf(n.contentIntent).savedIntent)
        assertEquals(1, tapped.findViewById<ViewPager>(R.id.vp_home_pager).currentItem)
    }

    @Test
    fun backTwiceLeaves() {
        val a = home()
        a.onBackPressed()
        // The first back only shows the exit hint and keeps the activity open.
        assertEquals(s(R.string.home_exit_hint), toast())
        assertFalse(a.isFinishing)
        a.onBackPressed()
        // After the second back the activity is still open at 250 ms and finished by 310 ms.
        idle(250)
        assertFalse(a.isFinishing)
        idle(60)
        assertTrue(a.isFinishing)
    }
}
