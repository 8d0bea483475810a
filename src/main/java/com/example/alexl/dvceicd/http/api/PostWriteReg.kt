/*
 * Sends a batch of register writes for one device, each an address, type and value, to
 * device/writeReg.
 */
package com.example.alexl.dvceicd.http.api

import com.example.alexl.dvceicd.model.WriteRegs
import com.hjq.http.config.IRequestApi

class PostWriteReg : IRequestApi {

    override fun getApi(): String {
        return "device/writeReg"
    }

    var deviceId: String? = null
    var resource: MutableList<WriteRegs>? = null
}
