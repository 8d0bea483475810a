/*
 * Writes the six permission flags of one device to device/ownerAuthority; any flag not set
 * defaults to false.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class PostOwnerAuthority : IRequestApi {

    override fun getApi(): String {
        return "device/ownerAuthority"
    }

    var deviceId: String? = null
    var run: Boolean = false
    var conf: Boolean = false
    var dev: Boolean = false
    var sms: Boolean = false
    var tel: Boolean = false
    var warn: Boolean = false
}
