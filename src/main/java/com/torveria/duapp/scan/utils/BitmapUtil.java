package com.torveria.duapp.scan.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;

public class BitmapUtil {
    private BitmapUtil() {
    }

    /**
     * Draws the logo in the middle of the code, a fifth of its width, on a copy of the code.
     */
    public static Bitmap addLogoInQRCode(Bitmap qrCode, Bitmap logo) {
        Bitmap result = qrCode.copy(Bitmap.Config.ARGB_8888, true);
        int size = result.getWidth() / 5;
        int left = (result.getWidth() - size) / 2;
        int top = (result.getHeight() - size) / 2;
        new Canvas(result).drawBitmap(logo, null, new Rect(left, top, left + size, top + size), null);
        return result;
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
