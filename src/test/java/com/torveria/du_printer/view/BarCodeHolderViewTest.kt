/*
 * Builds the label views BarCodeHolderView and BarCodeHolderViewForWaybill and reads their
 * children by id, tying each constructor argument to a text, a visibility or the barcode image. It
 * then prints one view through PrinterManager on a Dothan printer. The print test bonds the
 * printer, initialises IDzPrinterManager and connects before calling goToPrint, then settles the
 * host so that the success callback and the printer output are in place.
 */
package com.torveria.du_printer.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dothantech.printer.IDzPrinter
import com.torveria.du_printer.PrintSuccessCallback
import com.torveria.du_printer.PrintType
import com.torveria.du_printer.PrinterManager
import com.torveria.du_printer.R
import com.torveria.du_printer.IDzPrinterManager
import com.torveria.du_printer.clearPrinterOutput
import com.torveria.du_printer.model.UniqueCodePrintModel
import com.torveria.du_printer.printerOutput
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarCodeHolderViewTest {
    private val host = Host(null)

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id)

    @Test
    fun labelViewsShowTheBarcodeAndTheirTexts() {
        // The first three strings land in tvBarCode, tvOrderNum and tvExpressType, and ivBarCode
        // gets a drawn barcode.
        val order = BarCodeHolderView(host.main, "ORDER123", "SF1234567890123", "顺丰", "正品", 7, 2).view
        assertNotNull(order.findViewById<ImageView>(R.id.ivBarCode).drawable)
        assertEquals("ORDER123", text(order, R.id.tvBarCode).text)
        assertEquals("SF1234567890123", text(order, R.id.tvOrderNum).text)
        assertEquals("顺丰", text(order, R.id.tvExpressType).text)

        // For the waybill view, the second string is the one shown as the barcode text.
        val waybill = BarCodeHolderViewForWaybill(host.main, "", "SF1001", "", "").view
        assertNotNull(waybill.findViewById<ImageView>(R.id.ivBarCode).drawable)
        assertEquals("SF1001", text(waybill, R.id.tvBarCode).text)
        // This overload takes a count and shows it after the "订单数：" prefix.
        val counted = BarCodeHolderViewForWaybill(host.main, "SF1002", 3).view
        assertEquals("订单数：3", text(counted, R.id.tvOrderNum).text)
    }

    @Test
    fun levelAndIdentifyTypeTexts() {
        // The fourth string lands in tvIdentifyOffline. With these arguments tvOrderNum is hidden
        // even though it has text. A last number of 2 gives two stars, 1 gives one star, and 0
        // hides the whole level row.
        val two = BarCodeHolderView(host.main, "", "SF1", "", "正品", 0, 2).view
        assertEquals("正品", text(two, R.id.tvIdentifyOffline).text)
        assertEquals(View.VISIBLE, two.findViewById<View>(R.id.rlIdentifyLevel).visibility)
        assertEquals("★★", text(two, R.id.tvStar).text)
        assertEquals(View.GONE, text(two, R.id.tvOrderNum).visibility)
        assertEquals("★", text(BarCodeHolderView(host.main, "", "SF1", "", "", 0, 1).view, R.id.tvStar).text)
        val none = BarCodeHolderView(host.main, "", "SF1", "", "", 0, 0).view
        assertEquals(View.GONE, none.findViewById<View>(R.id.rlIdentifyLevel).visibility)
        assertEquals("", text(none, R.id.tvIdentifyOffline).text)
    }

    @Test
    fun goToPrintPrintsTheViewOnTheDothanPrinter() {
        val mac = "00:11:22:33:44:59"
        clearPrinterOutput(mac)
        host.bluetooth("Q20-0003", mac)
        IDzPrinterManager.init(host.main)
        IDzPrinter.Factory.getInstance().connect(IDzPrinter.Factory.getAllPrinters().first { it.macAddress == mac })
        var printed = false
        val view = BarCodeHolderView(host.main, "ORDER123", "SF1", "", "", 0, 0).view
        PrinterManager.getInstance(host.main).goToPrint(host.main, UniqueCodePrintModel(), view, PrintType.Common,
            object : PrintSuccessCallback {
                override fun onSuccess() {
                    printed = true
                }
            })
        // settle runs the queued work, so the callback has fired by the next line.
        host.settle()
        assertTrue(printed)
        // The bitmap size in the command depends on the laid-out view, so the regex accepts any
        // width and height and pins only the four numbers after it.
        assertTrue(printerOutput(mac).any { it.matches(Regex("drawBitmap \\d+x\\d+ -100 100 4800 3900")) })
    }
}
