/*
 * Runs the default QR scan twice against a fake camera picture and records each listener callback
 * in order. The first picture holds a code, so that scan reports the decoded text. The second is
 * blank, so that scan stays open until the back key, and back is the only other callback heard.
 */
package com.torveria.aliscan

import com.torveria.du_qrcode.blankImage
import com.torveria.du_qrcode.codeImage
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliScanManagerTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun defaultScanReportsTheCodeOrTheBackKey() {
        val host = Host(null)
        val heard = ArrayList<String>()
        val listener = object : IScanListener {
            override fun onResult(detectResult: String?, scanType: String?) {
                heard.add("result $detectResult $scanType")
            }

            override fun onFail() {
                heard.add("fail")
            }

            override fun onPressBackKey() {
                heard.add("back")
            }

            override fun openCameraError() {
                heard.add("camera")
            }
        }
        host.camera(codeImage(folder.root, "HELLO-2").path)
        AliScanManager.startDefaultDetectQrCode(host.main, "title", listener)
        host.settle()
        host.camera(blankImage(folder.root).path)
        AliScanManager.startDefaultDetectQrCode(host.main, "title", listener)
        host.settle()
        // The scan screen's second rendered line is the title passed in, once padding and quotes
        // are stripped.
        assertEquals("title", host.screen().lines()[1].trim().trim('"'))
        host.back()
        // scanType arrives as null from the default scan, and the blank picture adds neither a
        // result nor a fail before back.
        assertEquals(listOf("result HELLO-2 null", "back"), heard)
    }
}
