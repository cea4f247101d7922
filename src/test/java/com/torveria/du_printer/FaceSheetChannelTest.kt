/*
 * Checks that the waybill page layout depends on channelId. For channels 0, 1, 2 and 6 the page
 * holds that channel's own mark and none of the others, always includes the mail number and ends
 * with PRINT 1. Channel 9 prints nothing.
 */
package com.torveria.du_printer

import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FaceSheetChannelTest {
    private val mac = "00:11:22:33:45:89"

    @Test
    fun eachChannelPrintsItsOwnPageAndOthersNothing() {
        clearPrinterOutput(mac)
        val host = Host(null)
        host.bluetooth("QR-588", mac)
        val control = FaceSheetPrinterControl.getInstance(host.main)
        // The first send opens the printer picker and host.item(0) chooses the paired device;
        // channel 9 yields no page, so the output stays empty.
        control.sendPrint(waybill("9"))
        host.item(0)
        assertEquals(emptyList<String>(), printerOutput(mac))

        val marks = mapOf("0" to "BITMAP 560,40,130,50", "1" to "BARCODE 320,750,\"128\",70,0,0,2,2,\"JD2002\"",
            "2" to "国际快递", "6" to "TEXT 30,1090,\"TSS32.BF2\",0,2,2,\"store7\"")
        for ((channel, mark) in marks) {
            clearPrinterOutput(mac)
            // No picker step here: the control obtained from getInstance keeps the chosen printer,
            // so later sends print directly.
            control.sendPrint(waybill(channel))
            val page = printerOutput(mac).joinToString("\n")
            assertTrue(channel, page.contains(mark))
            // Exactly one of the four marks may appear, so a page that mixes two layouts fails.
            assertEquals(channel, 1, marks.values.count { page.contains(it) })
            assertTrue(channel, page.contains("SF1001") && page.endsWith("PRINT 1"))
        }
    }
}
