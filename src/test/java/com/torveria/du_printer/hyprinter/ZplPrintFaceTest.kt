/*
 * Sends raw ZPL through print_face. With no printer connected, the first call opens the device
 * list, and after a scan and a pick it answers true. The second call prints at once, and the
 * printer receives both strings unchanged and in order.
 */
package com.torveria.du_printer.hyprinter

import com.torveria.du_printer.clearPrinterOutput
import com.torveria.du_printer.printerOutput
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZplPrintFaceTest {
    private val mac = "00:11:22:33:44:66"

    @Test
    fun printFaceConnectsThroughTheDeviceListThenPrintsAtOnce() {
        clearPrinterOutput(mac)
        val host = Host(null)
        host.bluetooth("HM-Z3", mac)
        val first = host.call("du_printer", "print_face", "^XA^FDHELLO^XZ")
        assertTrue(host.front() is ActivityDeviceList)
        host.click("button_scan")
        // Tapping button_scan switches the screen title to the searching text.
        assertEquals("正在搜索设备…", host.front().title)
        host.item(0)

        assertEquals(true, host.await(first).value)
        // After the pick the device list has closed and the main screen is back in front.
        assertTrue(host.front() === host.main)
        assertEquals(true, host.call("du_printer", "print_face", "^XA^FDTWO^XZ").value)
        assertEquals(listOf("^XA^FDHELLO^XZ", "^XA^FDTWO^XZ"), printerOutput(mac))
    }
}
