package com.torveria.du_qrcode

import com.google.zxing.BarcodeFormat
import com.google.zxing.MultiFormatWriter
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

/** A PNG of the code, black on white, written into the folder. */
fun codeImage(folder: File, text: String, format: BarcodeFormat = BarcodeFormat.QR_CODE, width: Int = 300, height: Int = 300): File {
    val matrix = MultiFormatWriter().encode(text, format, width, height)
    val image = BufferedImage(matrix.width, matrix.height, BufferedImage.TYPE_INT_RGB)
    for (y in 0 until matrix.height) for (x in 0 until matrix.width) image.setRGB(x, y, if (matrix[x, y]) 0 else 0xffffff)
    return File(folder, "$text.png").also { ImageIO.write(image, "png", it) }
}

/** A white PNG, with no code in it. */
fun blankImage(folder: File): File {
    val image = BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB).apply { graphics.fillRect(0, 0, 40, 40) }
    return File(folder, "blank.png").also { ImageIO.write(image, "png", it) }
}
