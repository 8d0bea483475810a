package com.example.alexl.dvceicd.model

/**
 *    desc   : 写寄存器请求项
 */
class WriteRegs(var addr: Int = 0, var type: String = "", var value: String = "")
