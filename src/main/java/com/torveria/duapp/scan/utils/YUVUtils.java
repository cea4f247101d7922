/*
 * Turns a camera NV21 frame into a Bitmap of its region of interest: the whole frame is compressed
 * to a JPEG at quality 100, decoded back, cropped to the frame's left, top, width and height, then
 * passed to BitmapUtil.rotateBitmap with 90; any exception yields null.
 */
package com.torveria.duapp.scan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;

import com.torveria.duapp.scan.thread.FrameData;

import java.io.ByteArrayOutputStream;

public class YUVUtils {
    private YUVUtils() {
    }

    public static Bitmap convertYUVToBitmap(FrameData data) {
        try {
            YuvImage yuv = new YuvImage(data.data, ImageFormat.NV21,
                    data.rowWidth,
                    data.rowHeight, null);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            yuv.compressToJpeg(new Rect(0, 0,
                    data.rowWidth,
                    data.rowHeight), 100, bytes);
            byte[] jpegBytes = bytes.toByteArray();
            //反转换bitmap
            Bitmap bitmap = BitmapFactory.decodeByteArray(jpegBytes,0,jpegBytes.length);
            // Clips the crop to the frame's right edge: rowWidth 1280, left 1000 and width 400
            // give 1000 + 400 > 1280, so width becomes 280; height is clipped to the bottom edge
            // the same way.
            int width = data.left + data.width > data.rowWidth ?
                    data.rowWidth - data.left : data.width;
            int height = data.top + data.height > data.rowHeight ?
                    data.rowHeight - data.top : data.height;
            bitmap = Bitmap.createBitmap(bitmap, data.left, data.top, width, height);
            //旋转
            bitmap= BitmapUtil.rotateBitmap(bitmap,90);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
