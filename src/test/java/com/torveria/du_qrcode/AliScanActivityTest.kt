/*
 * Runs aliScan three ways against the host camera. A QR image answers its text, a blank image plus
 * typed input answers the typed text, and backing out answers ERROR_SCAN.
 */
package com.torveria.du_qrcode

import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliScanActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)

    @Test
    fun aliScanAnswersTheCodeTypedTextOrTheFailure() {
        host.camera(codeImage(folder.root, "HELLO-1").path)
        assertEquals("HELLO-1", host.await(host.call("du_qrcode", "aliScan", mapOf("hintText" to "code"))).value)

        // A blank frame never decodes, so the screen stays open for the manual input path.
        host.camera(blankImage(folder.root).path)
        val typed = host.call("du_qrcode", "aliScan", emptyMap<String, Any>())
        host.click("tvInput")
        host.type("edtInput", "QWE")
        host.click("btnSure")
        // There is no await here: the typed text is in the reply as soon as btnSure is clicked.
        assertEquals("QWE", typed.value)

        // The camera still shows the blank image, so only back can end this call.
        val backed = host.call("du_qrcode", "aliScan", emptyMap<String, Any>())
        host.back()
        assertEquals(DuQrcodePlugin.ERROR_SCAN, backed.code)
    }
}
