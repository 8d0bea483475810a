/*
 * Permission sets requested together: camera plus storage for scanning, and fine plus coarse
 * location; @JvmField exposes them as Java fields.
 */
package com.example.alexl.dvceicd.util

import android.Manifest

object CustomPermission {

    @JvmField
    val SCAN = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    @JvmField
    val LOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
