/*
 * LiveEvent giving one device's run, conf and dev permission flags.
 */
package com.example.alexl.dvceicd.model

import com.jeremyliao.liveeventbus.core.LiveEvent

class MqttPerm(var deviceId: Int = 0, var run: Boolean = false, var conf: Boolean = false, var dev: Boolean = false) : LiveEvent
