package com.example.alexl.dvceicd.model

/**
 *    desc   : 设备分享码（二维码内容）
 */
class GetShareCodeResp(var deviceid: Int? = null, var shareCode: String = "")
