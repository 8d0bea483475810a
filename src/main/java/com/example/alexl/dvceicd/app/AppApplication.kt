/*
 * Process start-up: initialises the toast utility and the activity tracker, then configures
 * EasyHttp globally with a new OkHttpClient, the server from AppConfig.hostUrl, and RequestHandler
 * for parsing responses and wrapping failures.
 */
package com.example.alexl.dvceicd.app

import android.app.Application
import com.example.alexl.dvceicd.http.model.RequestHandler
import com.example.alexl.dvceicd.manager.ActivityManager
import com.example.alexl.dvceicd.other.AppConfig
import com.hjq.http.config.EasyConfig
import com.hjq.toast.ToastUtils
import okhttp3.OkHttpClient

class AppApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        ToastUtils.init(this)
        ActivityManager.getInstance().init(this)
        EasyConfig.with(OkHttpClient())
            .setServer(AppConfig.hostUrl)
            .setHandler(RequestHandler())
            .into()
    }
}
