/*
 * Runs dScan, which answers a map rather than a bare string. The map holds content and codeType,
 * which is the ordinal of the app's own BarcodeFormat, imported as ScanFormat to keep it apart
 * from the ZXing one. With collectData set, the map also names a saved frame through filePath and
 * fileName.
 */
package com.torveria.du_qrcode

import android.view.View
import com.google.zxing.BarcodeFormat
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import com.torveria.duapp.scan.codes.BarcodeFormat as ScanFormat

@RunWith(RobolectricTestRunner::class)
class DScanActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)

    @Test
    fun dScanAnswersTheCodeAndTheSavedFrame() {
        host.camera(codeImage(folder.root, "HELLO-1").path)
        val reply = host.await(host.call("du_qrcode", "dScan", mapOf("collectData" to true, "isInput" to true))).value as Map<*, *>
        assertEquals("HELLO-1", reply["content"])
        assertEquals(ScanFormat.QR_CODE.ordinal, reply["codeType"])
        val saved = File(reply["filePath"] as String)
        assertTrue(saved.length() > 0)
        // The saved frame is written into a folder named du_scan, and fileName matches that file's
        // name.
        assertEquals("du_scan", saved.parentFile!!.name)
        assertEquals(reply["fileName"], saved.name)
    }

    @Test
    fun dScanReadsBarCodesAndTypedInput() {
        host.camera(codeImage(folder.root, "CODE128-42", BarcodeFormat.CODE_128, 300, 100).path)
        // With collectData set to false, only content and codeType are checked.
        val bar = host.await(host.call("du_qrcode", "dScan", mapOf("collectData" to false))).value as Map<*, *>
        assertEquals("CODE128-42", bar["content"])
        assertEquals(ScanFormat.CODE_128.ordinal, bar["codeType"])

        host.camera(blankImage(folder.root).path)
        host.call("du_qrcode", "dScan", emptyMap<String, Any>())
        // Without isInput the manual input entry is invisible, so this call can only be ended by
        // back.
        assertEquals(View.INVISIBLE, host.view("tvInput").visibility)
        host.back()
        // With isInput set, the typed text comes back under content, in the same map shape as a
        // decoded code.
        val typed = host.call("du_qrcode", "dScan", mapOf("isInput" to true))
        host.click("tvInput")
        host.type("edtInput", "XYZ")
        host.click("btnSure")
        assertEquals("XYZ", (typed.value as Map<*, *>)["content"])
    }
}
