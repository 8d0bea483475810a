/*
 * LiveEvent holding one device id and its register entries, each an address, data string and name.
 */
package com.example.alexl.dvceicd

import com.jeremyliao.liveeventbus.core.LiveEvent

class MqttReg(var deviceId: Int = 0, var regItems: List<RegItem> = emptyList()) : LiveEvent {

    class RegItem(var regAddr: Int = 0, var regData: String = "", var regName: String = "")
}
