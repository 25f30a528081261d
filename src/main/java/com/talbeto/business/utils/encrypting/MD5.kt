package com.talbeto.business.utils.encrypting

import java.security.MessageDigest

/**
 * Lowercase hex MD5 of the UTF-8 bytes of str.
 */
fun MD5(str: String): String {
    val digest = MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
    val hex = StringBuilder(digest.size * 2)
    for (b in digest) {
        hex.append(String.format("%02x", b.toInt() and 0xff))
    }
    return hex.toString()
}
