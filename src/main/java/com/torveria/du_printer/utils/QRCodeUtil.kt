/*
 * Turns a string into a CODE_128 barcode bitmap with ZXing and, when asked, adds a line of text
 * under it. creatBarcode drives the flow. encodeAsBitmap turns ZXing's bit matrix into an
 * ARGB_8888 bitmap, creatCodeBitmap draws the string through an off-screen TextView, and
 * mixtureBitmap paints both onto one new canvas. The helpers keep no state; only creatBarcode sets
 * their order and the offsets that line them up.
 */
package com.torveria.du_printer.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PointF
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel

object QRCodeUtil {
    internal fun encodeAsBitmap(
        contents: String,
        format: BarcodeFormat,
        desiredWidth: Int,
        desiredHeight: Int
    ): Bitmap {
        // UTF-8 and the highest error-correction level are passed to ZXing whatever format the
        // caller asks for.
        val hints: MutableMap<EncodeHintType, Any?> = HashMap()
        hints[EncodeHintType.CHARACTER_SET] = "utf-8"
        hints[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
        val writer = MultiFormatWriter()
        var result: BitMatrix? = null
        try {
            result = writer.encode(contents, format, desiredWidth, desiredHeight, hints)
        } catch (e: WriterException) {
            e.printStackTrace()
        }
        // The bitmap takes the matrix's own width and height, and ZXing can return a size other
        // than the one requested.
        val width = result!!.width
        val height = result.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val offset = y * width
            for (x in 0 until width) {
                // Pixels are stored row by row at y * width + x, the layout setPixels reads with
                // stride width; set modules become -0x1000000 and unset ones -0x1.
                pixels[offset + x] = if (result[x, y]) -0x1000000 else -0x1
            }
        }
        val bitmap: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }


    internal fun creatCodeBitmap(
        contents: String,
        width: Int,
        height: Int,
        context: Context
    ): Bitmap {
        val tv = TextView(context)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        tv.layoutParams = layoutParams
        tv.text = contents
        // Setting height and width on a TextView fixes both its minimum and maximum, so the
        // UNSPECIFIED measure below yields exactly width by height pixels, with the text centred
        // horizontally.
        tv.height = height
        tv.gravity = Gravity.CENTER_HORIZONTAL
        tv.width = width
        tv.isDrawingCacheEnabled = true
        tv.setTextColor(Color.BLACK)
        tv.measure(
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        )
        // The view has no parent, so it must be measured and laid out by hand before
        // buildDrawingCache can render it; the bitmap returned is that cache.
        tv.layout(0, 0, tv.measuredWidth, tv.measuredHeight)
        tv.buildDrawingCache()
        return tv.drawingCache
    }

    internal fun mixtureBitmap(first: Bitmap?, second: Bitmap?, fromPoint: PointF?): Bitmap? {
        if (first == null || second == null || fromPoint == null) {
            return null
        }
        // The canvas is as wide as both bitmaps plus 20 and as tall as both stacked. For example,
        // a 300×100 barcode and a 340×100 text bitmap give 660×200, with the barcode at (20, 0)
        // and the text at (0, 100); pixels left unpainted stay transparent.
        val bitmap = Bitmap.createBitmap(
            first.width + second.width + 20,
            first.height + second.height, Bitmap.Config.ARGB_4444
        )
        val canvas = Canvas(bitmap)
        canvas.drawBitmap(first, 20f, 0f, null)
        canvas.drawBitmap(second, fromPoint.x, fromPoint.y, null)
        canvas.save()
        canvas.restore()
        return bitmap
    }

    /**
     * 生成条形码和字符串
     */
    fun creatBarcode(
        context: Context, contents: String, desiredWidth: Int, desiredHeight: Int,
        displayCode: Boolean
    ): Bitmap? {
        // With displayCode, the text bitmap is desiredWidth + 40 wide and placed at y =
        // desiredHeight, just below the barcode's requested height; without it, the bare barcode
        // bitmap is returned.
        val barcodeFormat = BarcodeFormat.CODE_128
        var barcodeBitmap: Bitmap? = null
        if (displayCode) {
            val bitmapCode: Bitmap =
                encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight)
            val codeBitmap = creatCodeBitmap(
                contents, desiredWidth + 40, desiredHeight,
                context
            )
            barcodeBitmap =
                mixtureBitmap(
                    bitmapCode, codeBitmap,
                    PointF(0f, desiredHeight.toFloat())
                )
        } else {
            barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight)
        }
        return barcodeBitmap
    }

    /**
     * Works like the overload above, except the text bitmap is widened by marginW on each side
     * instead of a fixed 40 in total; for example, desiredWidth 300 and marginW 30 give 360.
     */
    fun creatBarcode(
        context: Context, contents: String, desiredWidth: Int, desiredHeight: Int,
        marginW: Int, displayCode: Boolean
    ): Bitmap? {
        val barcodeFormat = BarcodeFormat.CODE_128
        var barcodeBitmap: Bitmap? = null
        if (displayCode) {
            val bitmapCode: Bitmap =
                encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight)
            val codeBitmap = creatCodeBitmap(
                contents, desiredWidth + marginW * 2, desiredHeight,
                context
            )
            barcodeBitmap =
                mixtureBitmap(
                    bitmapCode, codeBitmap,
                    PointF(0f, desiredHeight.toFloat())
                )
        } else {
            barcodeBitmap = encodeAsBitmap(contents, barcodeFormat, desiredWidth, desiredHeight)
        }
        return barcodeBitmap
    }
}
