package com.example.alexl.dvceicd.util

import java.security.MessageDigest

/**
 *    desc   : SHA 摘要
 */
object SHAUtil {

    /**
     * SHA-256，小写十六进制
     */
    @JvmStatic
    fun shaEncrypt(text: String): String {
        return MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
