/*
 * Hashes the string's UTF-8 bytes with MD5 and returns the 16-byte digest as 32 lowercase hex
 * characters.
 */
package com.torveria.du_http.util

import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object MD5Util {
        fun md5(s: String): String {
            try {
                val instance = MessageDigest.getInstance("MD5")
                instance.update(s.toByteArray())
                val bytes = instance.digest()
                val sb = StringBuilder()
                for (b in bytes) {
                    // Masking with 0xff maps negative bytes into 0 to 255, and the loop left-pads
                    // single digits, so byte 10 becomes "0a".
                    var value = Integer.toHexString(b.toInt() and 0xff)
                    while (value.length < 2) {
                        value = "0$value"
                    }
                    sb.append(value)
                }
                return sb.toString()
            } catch (e: NoSuchAlgorithmException) {
                e.printStackTrace()
            }
            // Reached only when MD5 is unavailable.
            return ""
        }
}
