/*
 * Calls each du_http channel method through a test Host: hashing, device id, signing, request
 * headers and proxy lookup. androidId is read from the same content resolver the plugin uses, so
 * the expected values follow whatever Robolectric reports. The expected strings fix the version,
 * channel and platform values that the plugin is configured with here.
 */
package com.torveria.du_http

import android.content.Context
import android.provider.Settings
import com.duapp.aesjni.AESEncrypt
import com.torveria.du_http.util.MD5Util
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuHttpPluginTest {
    private val host = Host(null)
    private val androidId = Settings.Secure.getString(host.main.contentResolver, Settings.Secure.ANDROID_ID)

    @Test
    fun eachMethodAnswers() {
        // The well-known MD5 of "abc".
        assertEquals("900150983cd24fb0d6963f7d28e17f72", host.call("du_http", "md5", "abc").value)
        assertEquals(androidId, host.call("du_http", "getAndroidId", null).value)
        assertEquals("Android 15: x", host.call("du_http", "encodeString", "x").value)
        // For this map, encodeMd5 and sortEncodeMd5 both answer the MD5 of the AES encoding of
        // "a1b2".
        val aes = MD5Util.md5(AESEncrypt.encode("a1b2"))
        assertEquals(aes, host.call("du_http", "encodeMd5", mapOf("b" to "2", "a" to "1")).value)
        assertEquals(aes, host.call("du_http", "sortEncodeMd5", mapOf("b" to "2", "a" to "1")).value)
    }

    @Test
    fun getSignSortsThePairsWithTheHeaderKeysThenAddsTheAppKey() {
        // The login token is read from the USERS preferences under sp_users_token, so it must be
        // written before getSign runs.
        host.main.getSharedPreferences("USERS", Context.MODE_PRIVATE).edit().putString("sp_users_token", "tk").commit()
        val sign = host.call("du_http", "getSign", mapOf("b" to "2", "Z" to "9", "a" to "1")).value
        // Worked order: the pairs b=2, Z=9, a=1 join the header keys loginToken, platform, uuid
        // and v, then sort by character code, so "Z" (90) comes before "a" (97). Each key and its
        // value are joined with no separator, the app key is appended at the end, and the whole
        // string is hashed.
        assertEquals(MD5Util.md5("Z9a1b2loginTokentkplatformandroiduuid${androidId}v2.1.8.07.2YOUR_APP_KEY"), sign)
    }

    @Test
    fun headersCarryTheDeviceAndTheInstalledVersion() {
        // The cookie header is read from sp_users_cookie in the same USERS preferences.
        host.main.getSharedPreferences("USERS", Context.MODE_PRIVATE).edit().putString("sp_users_cookie", "c=1").commit()
        val headers = host.call("du_http", "getHeaders", null).value as Map<*, *>
        assertEquals("c=1", headers["cookie"])
        assertEquals(androidId, headers["duuuid"])
        assertEquals("android", headers["duplatform"])
        assertEquals("pink", headers["duchannel"])
        assertEquals("2.1.8.07.2", headers["duv"])
        assertEquals("4.10.0", headers["pv"])
        assertEquals("duapp/2.1.8.07.2(android;15", headers["User-Agent"])
    }

    @Test
    fun getProxyNeedsHostAndPort() {
        // With neither property set the answer is null; with both set it is host:port.
        assertNull(host.call("du_http", "getProxy", null).value)
        System.setProperty("http.proxyHost", "127.0.0.1")
        System.setProperty("http.proxyPort", "3128")
        try {
            assertEquals("127.0.0.1:3128", host.call("du_http", "getProxy", null).value)
        } finally {
            System.clearProperty("http.proxyHost")
            System.clearProperty("http.proxyPort")
        }
    }
}
