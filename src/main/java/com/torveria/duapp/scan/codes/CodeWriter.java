/*
 * Renders text as a QR code or a one-dimensional barcode bitmap through the native writer. The
 * public overloads fill in defaults: black colour, a square size for QR, CODE_128 for barcodes and
 * no logo. All of them funnel into the private write, which turns the returned pixel array into an
 * ARGB_8888 bitmap and optionally overlays a logo.
 */
package com.torveria.duapp.scan.codes;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.torveria.duapp.scan.utils.BitmapUtil;

public class CodeWriter {

    private CodeWriter() {
    }

    public static Bitmap write(String text, int size) {
        return write(text, size, Color.BLACK);
    }

    public static Bitmap write(String text, int size, int color) {
        return write(text, size, color, null);
    }

    public static Bitmap write(String text, int size, int color, Bitmap logo) {
        return write(text, size, size, color, BarcodeFormat.QR_CODE, logo);
    }

    public static Bitmap writeBarCode(String text, int width, int height) {
        return writeBarCode(text, width, height, Color.BLACK);
    }

    /**
     * Unlike the other writeBarCode overloads, this one lets the caller choose the format, and the
     * colour is fixed to black.
     */
    public static Bitmap writeBarCode(String text, int width, int height, BarcodeFormat format) {
        return write(text, width, height, Color.BLACK, format, null);
    }

    public static Bitmap writeBarCode(String text, int width, int height, int color) {
        return write(text, width, height, color, BarcodeFormat.CODE_128, null);
    }

    private static Bitmap write(String text, int width, int height, int color, BarcodeFormat format, Bitmap logo) {
        Bitmap bitmap = null;
        Object[] outputParams = new Object[1];
        // The native writer puts an int pixel array into outputParams[0]. A negative return means
        // failure, and then null is returned.
        int ret = NativeCode.writeCode(text, width, height, color, format.name(), outputParams);
        if (ret > -1) {
            int[] pixel = (int[]) outputParams[0];
            // createBitmap needs width times height entries in the pixel array, for example 40,000
            // for a 200 by 200 code.
            bitmap = Bitmap.createBitmap(pixel, width, height, Bitmap.Config.ARGB_8888);
            if (logo != null) {
                bitmap = BitmapUtil.addLogoInQRCode(bitmap, logo);
            }
        }
        return bitmap;
    }
}
