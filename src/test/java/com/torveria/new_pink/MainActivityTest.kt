/*
 * Checks that MainActivity registers each plugin channel and that scanner broadcasts feed the
 * event stream until it is cancelled.
 */
package com.torveria.new_pink

import android.content.Intent
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Test
    fun everyRegisteredChannelAnswers() {
        val host = Host(null)
        // An unknown method on each channel answers notImplemented, which shows that a handler is
        // attached to it.
        for (channel in listOf("du_wms", "du_flutter_loading", "du_bug", "du_http", "du_upload", "du_printer", "du_qrcode", "du_media")) {
            assertTrue(channel, host.call(channel, "no_such_method", emptyMap<String, Any>()).notImplemented)
        }
        // toString of the reply renders the value in quotes.
        assertEquals("\"Android 15\"", host.call("du_flutter_loading", "getPlatformVersion", null).toString())
    }

    @Test
    fun scannerBroadcastsReachTheStreamUntilCancelled() {
        val host = Host(null)
        val events = host.listen(MainActivity.CHANNEL_NAME)
        host.broadcast(Intent(MainActivity.SERVICE_SCANNER_BROADCAST).putExtra(MainActivity.DATA_SCAN_BAR, "ABC123"))
        host.broadcast(Intent(MainActivity.ACTION_DATA_CODE_RECEIVED).putExtra(MainActivity.DATA, "XYZ"))
        // An empty or missing scan extra still sends an event, with a value of "" and a code of
        // "Error". Each broadcast maps to exactly one event, in order.
        host.broadcast(Intent(MainActivity.SERVICE_SCANNER_BROADCAST).putExtra(MainActivity.DATA_SCAN_BAR, ""))
        host.broadcast(Intent(MainActivity.ACTION_DATA_CODE_RECEIVED))
        // After cancel, the "LATE" broadcast sends nothing, so only four events arrive.
        host.cancel(MainActivity.CHANNEL_NAME)
        host.broadcast(Intent(MainActivity.SERVICE_SCANNER_BROADCAST).putExtra(MainActivity.DATA_SCAN_BAR, "LATE"))

        assertEquals(listOf("ABC123", "XYZ", "", ""), events.map { it.value })
        assertEquals(listOf(null, null, "Error", "Error"), events.map { it.code })
    }
}
