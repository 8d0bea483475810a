/*
 * LiveEvent reporting whether one device is online.
 */
package com.example.alexl.dvceicd.model

import com.jeremyliao.liveeventbus.core.LiveEvent

class MqttStatus(var deviceId: Int = 0, var online: Boolean = false) : LiveEvent
