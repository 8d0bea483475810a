/*
 * Push receiver that forwards the content of each custom message to HomeActivity.sendNotification.
 * A null message or null content is dropped.
 */
package com.example.alexl.dvceicd.ui.activity

import android.content.Context
import com.mob.pushsdk.MobPushCustomMessage
import com.mob.pushsdk.MobPushReceiver

/**
 * 推送接收：自定义消息转为通知栏消息
 */
class MobReceiver(private val activity: HomeActivity) : MobPushReceiver {
    override fun onCustomMessageReceive(context: Context?, message: MobPushCustomMessage?) {
        message?.content?.let { activity.sendNotification(it) }
    }
}
