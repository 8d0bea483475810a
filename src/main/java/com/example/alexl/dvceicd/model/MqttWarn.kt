/*
 * LiveEvent with a device-level warn flag and per-register warn flags keyed by register address.
 */
package com.example.alexl.dvceicd.model

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 *    desc   : MQTT 告警消息（设备告警及各寄存器告警）
 */
class MqttWarn(var deviceId: Int = 0, var isWarn: Boolean = false, var regItems: List<RegWarn> = emptyList()) : LiveEvent {

    class RegWarn(var regAddr: Int = 0, var isWarn: Boolean = false)
}
