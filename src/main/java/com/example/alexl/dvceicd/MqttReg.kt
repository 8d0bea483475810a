package com.example.alexl.dvceicd

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 *    desc   : MQTT 寄存器数据消息
 */
class MqttReg(var deviceId: Int = 0, var regItems: List<RegItem> = emptyList()) : LiveEvent {

    class RegItem(var regAddr: Int = 0, var regData: String = "", var regName: String = "")
}
