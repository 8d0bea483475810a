package com.example.alexl.dvceicd.util

import android.Manifest

/**
 *    desc   : 权限组
 */
object CustomPermission {

    /** 扫码：相机与存储 */
    @JvmField
    val SCAN = arrayOf(
        Manifest.permission.CAMERA,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /** 定位 */
    @JvmField
    val LOCATION = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION
    )
}
