/*
 * Reads and writes the login token in the private "user_prefs" preferences. getInstance builds a
 * new wrapper over the application context on each call, so no activity is held.
 */
package com.example.alexl.dvceicd.util

import android.content.Context

class SPUtils private constructor(context: Context) {

    private val prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE)

    fun getToken(): String? {
        return prefs.getString("token", null)
    }

    fun setToken(token: String?) {
        prefs.edit().putString("token", token).apply()
    }

    companion object {
        @JvmStatic
        fun getInstance(context: Context): SPUtils {
            return SPUtils(context.applicationContext)
        }
    }
}
