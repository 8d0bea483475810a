/*
 * One register write: target address, value type and the value as text.
 */
package com.example.alexl.dvceicd.model

class WriteRegs(var addr: Int = 0, var type: String = "", var value: String = "")
