/*
 * Process-wide list of live activities: registered once on the Application, it adds each activity
 * on creation and removes it on destruction. finishActivity and finishAllActivities act on that
 * list; finish only asks an activity to close, so entries remain until onActivityDestroyed removes
 * them.
 */
package com.example.alexl.dvceicd.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle

class ActivityManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = mutableListOf<Activity>()

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
    }

    fun finishActivity(clazz: Class<out Activity>) {
        // Matches the exact runtime class, so subclasses of clazz are left running.
        activities.filter { it.javaClass == clazz }.forEach { it.finish() }
    }

    fun finishAllActivities() {
        // Iterates over a snapshot, so changes to the list cannot disturb the loop.
        activities.toList().forEach { it.finish() }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val instance = ActivityManager()

        @JvmStatic
        fun getInstance(): ActivityManager {
            return instance
        }
    }
}
