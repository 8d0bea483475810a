package com.example.alexl.dvceicd.model

import com.jeremyliao.liveeventbus.core.LiveEvent

/**
 *    desc   : MQTT 设备在线状态消息
 */
class MqttStatus(var deviceId: Int = 0, var online: Boolean = false) : LiveEvent
