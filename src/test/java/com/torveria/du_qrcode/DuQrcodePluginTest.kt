/*
 * Checks the scan and analyzeImage methods of du_qrcode. A scan answers the text the host camera
 * shows and returns to the main screen. analyzeImage decodes a file path directly or answers
 * ERROR_ANALYZE. The last test covers the scan screen's torch, manual input and back rules.
 */
package com.torveria.du_qrcode

import android.hardware.Camera
import com.google.zxing.BarcodeFormat
import io.flutter.host.Host
import io.flutter.host.HostCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuQrcodePluginTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)

    @Test
    fun scanAnswersTheCodeTheCameraSees() {
        host.camera(codeImage(folder.root, "HELLO-1").path)
        val reply = host.await(host.call("du_qrcode", "scan", mapOf("isInput" to true, "hintText" to "code")))
        assertEquals("HELLO-1", reply.value)
        assertTrue(host.front() === host.main)
    }

    @Test
    fun analyzeImageDecodesAFileOrAnswersTheError() {
        val bar = codeImage(folder.root, "CODE128-42", BarcodeFormat.CODE_128, 400, 120)
        assertEquals("CODE128-42", host.call("du_qrcode", "analyzeImage", bar.path).value)
        // codeImage writes a valid PNG, then writeBytes replaces it with three bytes, leaving a
        // file that is not an image.
        val blank = codeImage(folder.root, "x", BarcodeFormat.QR_CODE).apply { writeBytes(byteArrayOf(1, 2, 3)) }
        assertEquals(DuQrcodePlugin.ERROR_ANALYZE, host.call("du_qrcode", "analyzeImage", blank.path).code)
    }

    @Test
    fun scanResultRulesForBackTypedInputAndTheTorch() {
        host.camera(blankImage(folder.root).path)
        val typed = host.call("du_qrcode", "scan", mapOf("isInput" to true))
        host.click("imgLight")
        // lastOpened gives the camera that the scan screen opened, and its parameters show torch
        // mode after imgLight is tapped.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HostCamera.lastOpened().parameters.flashMode)
        host.click("tvInput")
        // With nothing typed, btnSure is disabled, so the click below leaves InputActivity in
        // front.
        assertFalse(host.view("btnSure").isEnabled)
        host.click("btnSure")
        assertTrue(host.front() is InputActivity)
        // Back from the input screen returns to the scan screen that is still running, and the
        // pending call stays open until text is sent.
        host.back()
        assertTrue(host.front() is ScanActivity)
        host.click("tvInput")
        host.type("edtInput", "ABC")
        host.click("btnSure")
        assertEquals("ABC", typed.value)

        val backed = host.call("du_qrcode", "scan", emptyMap<String, Any>())
        host.back()
        assertEquals(DuQrcodePlugin.ERROR_SCAN, backed.code)
    }
}
