/*
 * Drives the QR printer through the du_printer channel. The first call bonds the printer and picks
 * it in the picker, and the second call succeeds without a picker. Each job is checked line by
 * line between its "printerWake" and "stopPrintjob" lines.
 */
package com.torveria.du_printer

import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class QrPrinterTest {
    private val qr = "00:11:22:33:44:77"
    private lateinit var host: Host

    @Before
    fun setUp() {
        clearPrinterOutput(qr)
        host = Host(null)
    }

    @Test
    fun qrPrinterPrintsTheModelLines() {
        val reply = host.choosePrinter("QR-285", qr, "CodePrintView", label("trueLevel" to "1"))
        assertEquals(true, reply.value)
        val job = printerOutput(qr)
        assertEquals("printerWake", job.first())
        assertTrue(job.contains("drawBarCode U123 1 2 70 0"))
        // The three lines join label fields: shortNo in brackets, expressCode and sendUserName;
        // then goodsLabel, goodsLabelCode and bizTypeDesc; then goodsSize, goodsArticleNumber and
        // one star for a trueLevel of 1.
        assertTrue(job.contains("printStrLine 【5】SF100  M"))
        assertTrue(job.contains("printStrLine 正品  7   寄售"))
        assertTrue(job.contains("printStrLine 42  A-1  ★"))
        assertEquals("stopPrintjob", job.last())

        assertEquals(true, host.call("du_printer", "printBoxMark", label("bizType" to "4", "trueLevel" to "5")).value)
        // Output accumulates, so the first job's lines are dropped to look at the printBoxMark job
        // alone.
        val second = printerOutput(qr).drop(job.size)
        // With a bizType of 4, neither the goodsLabel line nor the size line is printed.
        assertFalse(second.any { it.startsWith("printStrLine 正品") || it.startsWith("printStrLine 42") })
    }
}
