/*
 * Robolectric tests of the app's MQTT handling. A separate blocking HiveMQ client logs in as
 * user_42 and publishes to message/<topic>/user_42, and the tests check how the device resource
 * screen reacts. oneClientPerToken checks that lifecycle changes keep a single client.
 * messagesUpdateRegisterScreen checks that register values, warnings, permissions and online state
 * change only for the device a message names.
 */
package com.example.alexl.dvceicd

import android.content.Intent
import com.drake.brv.utils.models
import com.example.alexl.dvceicd.TestSupport as T
import com.example.alexl.dvceicd.http.model.DeviceModel
import com.example.alexl.dvceicd.mqtt.HiveMQ
import com.example.alexl.dvceicd.ui.activity.DeviceResourceListActivity
import com.example.alexl.dvceicd.ui.activity.HomeActivity
import com.example.alexl.dvceicd.util.SHAUtil
import com.example.alexl.dvceicd.util.SPUtils
import com.hivemq.client.mqtt.mqtt5.Mqtt5AsyncClient
import com.hivemq.client.mqtt.mqtt5.Mqtt5Client
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*

/** The tests that connect the HiveMQ singleton (it has no disconnect). */
@RunWith(RobolectricTestRunner::class)
class DeviceMqttTest {
    companion object {
        /**
         * Touches T.server so it is initialized before any test runs.
         */
        @JvmStatic @BeforeClass fun server() { T.server }
    }

    // Built for each test instance but connected only in the test that publishes.
    private val mqtt = Mqtt5Client.builder().identifier("test_42").serverHost("127.0.0.1").simpleAuth().username("user_42")
        .password(SHAUtil.shaEncrypt("42").uppercase().toByteArray()).applySimpleAuth().buildBlocking()

    private fun pub(topic: String, json: String) = mqtt.publishWith().topic("message/$topic/user_42").payload(json.toByteArray()).send()

    /** Publishes until [done]: what is sent before the app subscribes is lost. */
    private fun send(topic: String, json: String, done: () -> Boolean) {
        for (i in 1..20) {
            pub(topic, json)
            // An IllegalStateException from the wait is swallowed and the message is published
            // again; after 20 rounds the test fails with the topic as message.
            try { return T.waitFor(1, done) } catch (e: IllegalStateException) {}
        }
        fail(topic)
    }

    @Test
    fun oneClientPerToken() {
        // {"alg":"none"}.{"sub":"43"}.x: the broker refuses user_43
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setToken("eyJhbGciOiJub25lIn0.eyJzdWIiOiI0MyJ9.x")
        val c = Robolectric.buildActivity(HomeActivity::class.java).setup()
        // Reads the singleton's private client field by reflection, so its identity can be
        // compared across lifecycle changes.
        val client = { HiveMQ::class.java.getDeclaredField("client").apply { isAccessible = true }.get(HiveMQ.getInstance()) as Mqtt5AsyncClient }
        val first = client()
        // Three pause/resume cycles; the client must keep the identifier user_43 and remain the
        // same instance.
        repeat(3) { c.pause().resume() }
        assertEquals("user_43", first.config.clientIdentifier.get().toString())
        assertSame(first, client())
    }

    @Test
    fun messagesUpdateRegisterScreen() {
        // {"alg":"none"}.{"sub":"42"}.x
        SPUtils.getInstance(RuntimeEnvironment.getApplication()).setToken("eyJhbGciOiJub25lIn0.eyJzdWIiOiI0MiJ9.x")
        val a = T.launch(DeviceResourceListActivity::class.java, Intent().putExtra("groupId", 1).putExtra("groupName", "g"))
        // Waits until the app's client is connected and the registers have loaded before this
        // client connects and publishes.
        T.waitFor(20) { HiveMQ.getInstance().isConnected && a.mResourceModel != null }
        mqtt.connect()
        val reg = { addr: Int -> a.mResourceModel!!.first { it.addr == addr } }
        val dev = { id: Int -> a.rv_dev!!.models!!.map { it as DeviceModel }.first { it.id == id } }
        send("reg", """{"deviceId":105,"regItems":[{"regAddr":4,"regData":"77","regName":"频率"}]}""") { T.texts(a.rv_reg!!).containsAll(listOf("频率", "77 Hz")) }
        // Sent once without waiting; the later checks expect device 103's messages to leave the
        // screen of 105 alone, and 103 must stay online.
        pub("reg", """{"deviceId":103,"regItems":[{"regAddr":1,"regData":"x","regName":"X"}]}""")
        send("reg", """{"deviceId":105,"regItems":[{"regAddr":5,"regData":"-9","regName":"补偿"}]}""") { reg(5).value == "-9" }
        // Register 1 is absent from the messages, so it keeps the name it was loaded with.
        assertEquals("电源开关", reg(1).name)
        send("warn", """{"deviceId":105,"isWarn":false,"regItems":[{"regAddr":3,"isWarn":false},{"regAddr":4,"isWarn":true}]}""") { reg(4).warn }
        // Only register 4 was flagged; register 3 and the device itself, both sent with isWarn
        // false, must stay clear.
        assertFalse(reg(3).warn || dev(105).warn)
        send("permission", """{"deviceId":105,"run":false,"conf":false,"dev":true}""") { !dev(105).permissions.run }
        pub("status", """{"deviceId":103,"online":false}""")
        send("status", """{"deviceId":105,"online":false}""") { !dev(105).online }
        assertTrue(dev(103).online)
        mqtt.disconnect()
    }
}
