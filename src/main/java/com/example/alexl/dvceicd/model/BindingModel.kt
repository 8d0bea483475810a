package com.example.alexl.dvceicd.model

/**
 *    desc   : 设备绑定信息（二维码内容）
 */
class BindingModel(var ID: String? = null, var SN: String = "")
