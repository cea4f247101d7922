/*
 * Builds request signatures by sorting parameter pairs by key, joining each key directly to its
 * value, and hashing the text with MD5Util, optionally after AESEncrypt.encode. generateNewSign
 * can first add device and login fields from DeviceUtil and always appends APP_KEY. sortEncodeMd5
 * never appends the key and always encodes before hashing.
 */
package com.torveria.du_http.util

import android.content.Context
import com.duapp.aesjni.AESEncrypt
import java.io.UnsupportedEncodingException

object AesUtil {

    private const val APP_KEY = "YOUR_APP_KEY"

    // Sign: key/value pairs sorted by key, concatenated, app key appended, then MD5 (AES-encoded first if isAes)
    @Synchronized
    @Throws(UnsupportedEncodingException::class)
    fun generateNewSign(
        context: Context,
        map: MutableMap<String, String>,
        hasHeader: Boolean = false,
        isAes: Boolean = false
    ): String {
        // Writes into the caller's map, so these four keys replace any values the caller already
        // put there.
        if (hasHeader) {
            map.put("uuid", DeviceUtil.getAndroidId(context))
            map.put("platform", "android")
            map.put("v", DeviceUtil.getAppVersion(context))
            map.put("loginToken", DeviceUtil.getLoginToken(context))
        }
        // String.compareTo orders by UTF-16 code units, so "Zeta" sorts before "alpha"; for {b=2,
        // a=1} the buffer becomes "a1b2" and then APP_KEY.
        val paramsSort = map.toList().sortedWith(Comparator { o1, o2 ->
            o1.first.compareTo(o2.first)
        })
        val buffer = StringBuilder()
        paramsSort.forEach {
            buffer.append(it.first + it.second)
        }

        buffer.append(APP_KEY)
        return if (isAes) {
            val netPacket = AESEncrypt.encode(buffer.toString())
            MD5Util.md5(netPacket)
        } else {
            MD5Util.md5(buffer.toString())
        }
    }

    fun encodeString(content: String): String{
        return AESEncrypt.encode(content)
    }

    fun encodeMd5(content: String): String{
        val jsStr = AESEncrypt.encode(content)
        return MD5Util.md5(jsStr)
    }

    fun sortEncodeMd5(map: Map<String, *>): String {
        val paramsSort = map.toList()
            .sortedWith(Comparator { o1, o2 ->
                o1.first.compareTo(o2.first)
            })
        val paramsStr = StringBuilder()
        paramsSort.forEach {
            paramsStr.append("${it.first}${it.second}")
        }
        return encodeMd5(paramsStr.toString())
    }

    fun md5(content: String) : String{
        return MD5Util.md5(content)
    }
}
