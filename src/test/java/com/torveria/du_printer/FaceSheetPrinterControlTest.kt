/*
 * Provides waybill(), a RenderingPrintModel that fastjson parses from fixed JSON holding each
 * field a channel's page reads, and checks one full print for channel 2. sendPrint first opens the
 * Bluetooth printer picker. host.item(0) then chooses the device registered with host.bluetooth,
 * and the page sent to that address is read back as a single string.
 */
package com.torveria.du_printer

import com.alibaba.fastjson.JSON
import com.torveria.du_printer.model.RenderingPrintModel
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A waybill of the given channel, with what every channel's page reads. */
fun waybill(channelId: String): RenderingPrintModel = JSON.parseObject("""{"channelId":"$channelId","mailNo":"SF1001",
    "dContact":"Li","dMobile":"138","dAddress":"Road 1","jContact":"Wu","jMobile":"139","jAddress":"Road 2",
    "zoneCode":"Z9","gatheringPlace":"G1","destCode":"755","barcodeUrlSecond":"JD2002","sustenance":"shoes",
    "insureValue":5,"adminUserInfo":{"userName":"store7"},
    "order":{"item":{"productTitle":"Shoe","formatSize":"42","product":{"articleNumber":"A-1","unit":{"suffix":"码"}}}}}""",
    RenderingPrintModel::class.java)

@RunWith(RobolectricTestRunner::class)
class FaceSheetPrinterControlTest {
    private val mac = "00:11:22:33:45:88"

    @Test
    fun sendPrintOpensThePickerThenPrintsTheWaybill() {
        clearPrinterOutput(mac)
        val host = Host(null)
        // Registers a paired device with this name and address, so the picker has exactly one
        // entry to choose.
        host.bluetooth("QR-588", mac)
        FaceSheetPrinterControl.getInstance(host.main).sendPrint(waybill("2"))
        host.item(0)
        val page = printerOutput(mac).joinToString("\n")
        // Passing page as the message prints the whole page when the check fails.
        assertTrue(page, page.contains("TEXT 550,40,\"TSS24.BF2\",0,2,2,\"国际快递\""))
        assertTrue(page.contains("BARCODE 145,200,\"128\",110,0,0,2,5,\"SF1001\""))
        assertTrue(page.contains("TEXT 30,120,\"TSS24.BF2\",0,2,2,\"Z9\""))
        assertTrue(page.contains("BITMAP 30,40,200,55"))
        // Nothing is sent after the PRINT 1 command.
        assertTrue(page.endsWith("PRINT 1"))
    }
}
