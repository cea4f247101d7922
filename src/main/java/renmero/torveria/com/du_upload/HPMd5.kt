/*
 * Passes MD5 hashing of a string to MD5Util.md5 and returns its result unchanged.
 */
package renmero.torveria.com.du_upload

import com.torveria.du_http.util.MD5Util

object HPMd5 {

    fun MD5(text: String): String {
        return MD5Util.md5(text)
    }
}
