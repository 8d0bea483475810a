/*
 * Hashes the UTF-8 bytes of text with SHA-256 into 64 lowercase hex characters.
 */
package com.example.alexl.dvceicd.util

import java.security.MessageDigest

object SHAUtil {

    @JvmStatic
    fun shaEncrypt(text: String): String {
        return MessageDigest.getInstance("SHA-256").digest(text.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }
}
