/*
 * Drives the label-printer calls through the du_printer channel and reads back the commands
 * recorded for the printer's address. A first CodePrintView while the Bluetooth adapter is off
 * shows a toast and opens no dialog. Once choosePrinter picks the device by name and address, each
 * print method sends one job, so six successful prints leave six endJob lines.
 */
package com.torveria.du_printer

import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DuPrinterPluginTest {
    private val dothan = "00:11:22:33:44:55"
    private lateinit var host: Host

    @Before
    fun setUp() {
        // Clears what earlier tests recorded for this address before a fresh Host is built.
        clearPrinterOutput(dothan)
        host = Host(null)
    }

    @Test
    fun dothanPrinterPrintsEachLabelOnceChosen() {
        host.call("du_printer", "CodePrintView", label())
        assertNull(host.dialog())
        assertEquals("蓝牙适配器未开启！", ShadowToast.getTextOfLatestToast())

        val first = host.choosePrinter("Q20-0001", dothan, "CodePrintView", label())
        // The CodePrintView call made through the picker has not answered the channel yet, but its
        // job is already in the output.
        assertFalse(first.done)
        val job = printerOutput(dothan)
        assertTrue(job.contains("draw1DBarcode U123 28 1500 100 3400 1300 400"))
        assertTrue(job.contains("drawText [5]Shoe 300 2000 4500 600 400 0 0"))
        assertTrue(job.contains("drawText ★★高 4900 3150 0 0 320 0 0"))

        assertEquals(true, host.call("du_printer", "printExpressCode", label()).value)
        // printExpressCode draws its own barcode at another position; last picks the most recent
        // 1D barcode line.
        assertEquals("draw1DBarcode SF100 28 300 500 4300 1300 400", printerOutput(dothan).last { it.startsWith("draw1D") })
        for (method in listOf("printReturnCode", "printExpiryCode", "printBoxMark")) {
            assertEquals(method, true, host.call("du_printer", method, label()).value)
        }
        assertEquals(true, host.call("du_printer", "printWmsLabel", label("orderNo" to "ORD1")).value)
        assertTrue(printerOutput(dothan).contains("drawText ORD1 300 1500 4700 600 500 1 0"))
        assertEquals(6, printerOutput(dothan).count { it == "endJob" })
        // printLabel is not a handled method, so the channel answers notImplemented.
        assertTrue(host.call("du_printer", "printLabel", label()).notImplemented)
    }
}
