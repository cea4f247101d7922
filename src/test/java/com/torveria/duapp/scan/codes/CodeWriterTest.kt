/*
 * Checks CodeWriter by decoding its bitmaps with ZXing. write gives a square QR code of the
 * requested size, writeBarCode gives a CODE_128 barcode, and both decode back to their text.
 */
package com.torveria.duapp.scan.codes

import android.graphics.Bitmap
import com.google.zxing.BinaryBitmap
import com.google.zxing.MultiFormatReader
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CodeWriterTest {

    /**
     * Copies the bitmap's ARGB pixels row by row and runs them through ZXing's hybrid binarizer
     * and multi-format reader. decode throws if no code is found, which fails the test.
     */
    private fun read(bitmap: Bitmap): com.google.zxing.Result {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return MultiFormatReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels))))
    }

    @Test
    fun writtenCodesDecodeBackToTheirText() {
        val qr = CodeWriter.write("HELLO", 300)
        assertEquals(300, qr.width)
        assertEquals(300, qr.height)
        assertEquals("HELLO", read(qr).text)

        val bar = CodeWriter.writeBarCode("CODE-128-7", 400, 120)
        val decoded = read(bar)
        assertEquals("CODE-128-7", decoded.text)
        assertEquals(com.google.zxing.BarcodeFormat.CODE_128, decoded.barcodeFormat)
    }
}
