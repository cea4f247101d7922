/*
 * Checks the two Dothan label paths of IDzPrinterManager by printing UniqueCodePrintModel
 * instances and reading back the command lines that the printer at one MAC received. The printer
 * is bonded and connected before each test, and its output is cleared only then. So within one
 * test the list read back grows with every print, and a line printed earlier still matches a later
 * contains check.
 */
package com.torveria.du_printer

import com.dothantech.printer.IDzPrinter
import com.torveria.du_printer.model.UniqueCodePrintModel
import io.flutter.host.Host
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class IDzPrinterManagerTest {
    private val mac = "00:11:22:33:44:58"

    @Before
    fun connect() {
        clearPrinterOutput(mac)
        Host(null).bluetooth("Q20-0002", mac)
        // Picks the bonded printer by MAC; first throws if the bond made on the line above is not
        // in the list.
        IDzPrinter.Factory.getInstance().connect(IDzPrinter.Factory.getAllPrinters().first { it.macAddress == mac })
    }

    /**
     * Each field set here shows up in an expected command line: level gives the stars, a type of 4
     * drops the identify type line, and uniqueCode is the barcode text.
     */
    private fun model(level: Int, type: Int = 1, uniqueCode: String = "U123") = UniqueCodePrintModel().apply {
        this.uniqueCode = uniqueCode
        productIdentifyType = "正品"
        riskLevelDesc = "高"
        identifyLevel = level
        productModelType = type
        bizTypeDesc = "寄售"
        waybillNum = "SF100"
    }

    @Test
    fun levelsGiveStarsAndTypeFourDropsTheIdentifyType() {
        IDzPrinterManager.gotoPrint(model(level = 0, type = 4))
        val typeFour = printerOutput(mac)
        assertTrue(typeFour.contains("draw1DBarcode U123 28 300 100 4300 1300 400"))
        // This has to run before the level-1 print below, because that print adds a "drawText 正品"
        // line to the same output.
        assertFalse(typeFour.any { it.startsWith("drawText 正品") || it.contains("★") })

        IDzPrinterManager.gotoPrint(model(level = 1))
        assertTrue(printerOutput(mac).contains("drawText ★高 4900 3150 0 0 320 0 0"))
        assertTrue(printerOutput(mac).contains("drawText 正品 300 0 8000 0 650 1 0"))
        IDzPrinterManager.gotoPrint(model(level = 2))
        assertTrue(printerOutput(mac).contains("drawText ★★高 4900 3150 0 0 320 0 0"))
    }

    @Test
    fun wmsLabelMovesTheBarcodeForLongUniqueCodes() {
        // These codes are 15 and 16 characters long. The one extra character shifts the barcode's
        // third and fifth numbers by 300 in opposite directions (1500/3400 becomes 1200/3700) and
        // shrinks the bizTypeDesc text line.
        IDzPrinterManager.gotoPrintWmsLabel(model(level = 0, uniqueCode = "U12345678901234"))
        IDzPrinterManager.gotoPrintWmsLabel(model(level = 0, uniqueCode = "U123456789012345"))
        val jobs = printerOutput(mac)
        assertTrue(jobs.contains("draw1DBarcode U12345678901234 28 1500 100 3400 1300 400"))
        assertTrue(jobs.contains("drawText 寄售 300 300 1150 0 430 1 0"))
        assertTrue(jobs.contains("draw1DBarcode U123456789012345 28 1200 100 3700 1300 400"))
        assertTrue(jobs.contains("drawText 寄售 200 300 1100 0 360 1 0"))
    }
}
