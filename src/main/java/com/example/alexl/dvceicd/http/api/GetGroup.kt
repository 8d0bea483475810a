/*
 * Parameterless request for the group/list endpoint.
 */
package com.example.alexl.dvceicd.http.api

import com.hjq.http.config.IRequestApi

/**
 *    desc   : 设备组列表（含组内设备）
 */
class GetGroup : IRequestApi {

    override fun getApi(): String {
        return "group/list"
    }
}
