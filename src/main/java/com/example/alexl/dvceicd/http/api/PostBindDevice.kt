/*
 * Sends the ID and SN values to the device/bind endpoint.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

class PostBindDevice : IRequestApi {

    override fun getApi(): String {
        return "device/bind"
    }

    var ID: String? = null
    var SN: String? = null
}
