/*
 * Loads image files into bitmaps sized for the screen, crops them to a square and turns them
 * upright by EXIF orientation. scaleFileBitmap and scaleFileEndBitmap read the screen size and
 * pass it as the requested size to a decode method that samples and crops. They then read the EXIF
 * tag and hand the square to rotateBitmap. Each step recycles the bitmap it replaces, so a caller
 * must use only the returned bitmap, which may be null when decoding or rotation fails.
 */
package com.torveria.plugin.du_media.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Point;
import android.media.ExifInterface;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import com.torveria.plugin.du_media.model.ImageParameters;

import java.io.IOException;

public class LocImageUtil {



    /**
     * Decodes with a power-of-two sample size, then cuts a square whose side is the shorter edge:
     * centred when moveRatio is 0, otherwise starting at moveRatio times the longer edge. For a
     * 1500x2000 portrait, ratio 0 gives a y offset of 250 and ratio 0.1 gives 200. The offset plus
     * the side must stay inside the image, so for that portrait moveRatio must be at most 0.25, or
     * createBitmap throws.
     */
    public static Bitmap decodeResBitmap(String filePath, int reqWidth, int reqHeight, float moveRatio) {
        Bitmap mBmp = null;
        // 第一次解析将inJustDecodeBounds设置为true，来获取图片大小
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // The bounds-only pass fills outWidth and outHeight without allocating pixels, and
        // calculateInSampleSize reads those two fields.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(filePath, options);
        // 调用上面定义的方法计算inSampleSize值
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // 使用获取到的inSampleSize值再次解析图片
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        mBmp = BitmapFactory.decodeFile(filePath, options);
        // If the sampled decode fails, a full-size decode is tried once more; null comes back only
        // when both fail.
        if (null == mBmp) {
            mBmp = BitmapFactory.decodeFile(filePath);
            if (null == mBmp) return null;
        }

        Bitmap srcBmp = mBmp;
        if (moveRatio == 0) {
            // 居中裁剪为正方形
            if (mBmp.getHeight() > mBmp.getWidth()) {
                // 竖图
                mBmp = Bitmap.createBitmap(mBmp, 0, (mBmp.getHeight() - mBmp.getWidth()) / 2, mBmp.getWidth(), mBmp.getWidth());
            } else {
                mBmp = Bitmap.createBitmap(mBmp, (mBmp.getWidth() - mBmp.getHeight()) / 2, 0, mBmp.getHeight(), mBmp.getHeight());
            }
        } else {
            // 按比例裁剪图片
            if (mBmp.getHeight() > mBmp.getWidth()) {
                // 竖图
                mBmp = Bitmap.createBitmap(mBmp, 0, (int)(mBmp.getHeight() * moveRatio), mBmp.getWidth(), mBmp.getWidth());
            } else {
                mBmp = Bitmap.createBitmap(mBmp, (int)(mBmp.getWidth() * moveRatio), 0, mBmp.getHeight(), mBmp.getHeight());
            }
        }

        // createBitmap may hand back the source itself when the crop covers the whole image
        if (mBmp != srcBmp) {
            // From here on only the cropped square is valid, and the caller owns it.
            srcBmp.recycle();
        }
        return mBmp;
    }

    /**
     * Same decode and fallback as decodeResBitmap, but a zero moveRatio crops the square from the
     * top-left corner instead of the centre. A non-zero ratio offsets along the longer edge
     * exactly as decodeResBitmap does.
     */
    public static Bitmap decodeResEndBitmap(String filePath, int reqWidth, int reqHeight, float moveRatio) {

        Bitmap mBmp = null;
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        mBmp = BitmapFactory.decodeFile(filePath, options);
        if (null == mBmp) {
            mBmp = BitmapFactory.decodeFile(filePath);
            if (null == mBmp)
                return null;
        }
        Bitmap centerMap = null;
        if (moveRatio == 0) {
            // 从左上角裁剪为正方形
            if (mBmp.getHeight() > mBmp.getWidth()) {
                // 竖图
                centerMap = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getWidth(), mBmp.getWidth());
            } else {
                centerMap = Bitmap.createBitmap(mBmp, 0, 0, mBmp.getHeight(), mBmp.getHeight());
            }
        }else {
            // 按比例裁剪图片
            if (mBmp.getHeight() > mBmp.getWidth()) {
                // 竖图
                centerMap= Bitmap.createBitmap(mBmp, 0, (int)(mBmp.getHeight()  * moveRatio), mBmp.getWidth(), mBmp.getWidth());

            } else {
                centerMap= Bitmap.createBitmap(mBmp, (int)(mBmp.getWidth()  * moveRatio), 0, mBmp.getHeight(), mBmp.getHeight());

            }
        }

        // createBitmap may hand back the source itself when the crop covers the whole image
        if (centerMap != mBmp) {
            mBmp.recycle();
        }
        return centerMap;

    }

    /**
     * Doubles the sample size while both dimensions divided by it still exceed their targets,
     * stopping at the first size where either edge no longer does. Example: a 4000x3000 image
     * against 1080x1920. At 1, 3000>1920 and 4000>1080, so it becomes 2. At 2, 1500 is not above
     * 1920, so 2 is returned and decoding yields 2000x1500. Images already within the request keep
     * 1.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // 原始图片的宽高
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 1;
            final int halfWidth = width / 1;
            // 计算出实际宽高和目标宽高的比率
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes imagePath scaled toward the screen size and cropped by the start ratio from mParams.
     * It then applies the EXIF orientation and any extra rotation from mParams.
     */
    public static Bitmap scaleFileBitmap(Context activity, String imagePath, ImageParameters mParams) {

        Bitmap mFrontImage = null;

        // 按屏幕尺寸压缩并裁剪
        Point screenSize = getScreenSize(activity);
        mFrontImage = decodeResBitmap(imagePath, screenSize.x, screenSize.y, mParams.getStartRatio());

        if (null == mFrontImage) {
            // This fallback keeps the full uncropped image, so the result is not square on this
            // path.
            mFrontImage = BitmapFactory.decodeFile(imagePath);
            if (null == mFrontImage) {
                return null;
            }
        }

        // 根据EXIF方向进行旋转、翻转
        int exif = 0;
        exif = getExifOrientation(imagePath);

        return rotateBitmap(mFrontImage,exif, mParams);
    }

    /**
     * Same flow as scaleFileBitmap but through decodeResEndBitmap, so a zero start ratio yields
     * the top-left square.
     */
    public static Bitmap scaleFileEndBitmap(Context activity, String imagePath, ImageParameters mParams) {
        Bitmap bmp = null;

        Point screenSize = getScreenSize(activity);
        bmp = decodeResEndBitmap(imagePath, screenSize.x, screenSize.y, mParams.getStartRatio());
        if (null == bmp) {
            bmp = BitmapFactory.decodeFile(imagePath);
            if (null == bmp) {
                return null;
            }
        }
        int exif = 0;
        exif = getExifOrientation(imagePath);
        return rotateBitmap(bmp, exif, mParams);

    }

    /**
     * Builds a matrix from the EXIF orientation; when mParams.isRotate() is true, getRotateAngle
     * is added to its rotation. Example: orientation 6 with angle 90 rotates by 180 degrees.
     * setRotate and setScale reset the matrix while the post calls append, so the order of flip
     * and rotate in each case matters.
     */
    public static Bitmap rotateBitmap(Bitmap mBackgroundImage, int orientation, ImageParameters mParams) {
        int tempDegree = 0;
        if (mParams.isRotate()) {
            tempDegree = mParams.getRotateAngle();
        }

        Matrix m = new Matrix();
        if (mParams.isRotate()) {
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL: // 1
                    m.setRotate(tempDegree);
                    break;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // 2
                    m.setScale(-1, 1);
                    m.postRotate(tempDegree);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: // 3
                    m.setRotate(tempDegree + 180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: // 4
                    m.setRotate(180 + tempDegree);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE: // 5
                    m.setRotate(90 + tempDegree);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90: // 6
                    m.setRotate(90 + tempDegree);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE: // 7
                    m.setRotate(-90 + tempDegree);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 8
                    m.setRotate(-90 + tempDegree);
                    break;
                // Covers 0, which getExifOrientation returns for a missing tag or an unreadable
                // file, so only the requested angle is applied.
                default:
                    m.setRotate(tempDegree);
                    break;
            }
        } else {
            switch (orientation) {
                case ExifInterface.ORIENTATION_NORMAL: // 1
                    // Returns the input itself, not a copy, so nothing is recycled.
                    return mBackgroundImage;
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: // 2
                    m.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180: // 3
                    m.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL: // 4
                    m.setRotate(180);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_TRANSPOSE: // 5
                    m.setRotate(90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90: // 6
                    m.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE: // 7
                    m.setRotate(-90);
                    m.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270: // 8
                    m.setRotate(-90);
                    break;
                default:
                    // Unknown or zero orientation without a requested rotation leaves the image
                    // untouched.
                    return mBackgroundImage;
            }
        }

        try {
            // The true flag turns on filtering when the pixels are resampled through the matrix.
            Bitmap bmp = Bitmap.createBitmap(mBackgroundImage, 0, 0, mBackgroundImage.getWidth(), mBackgroundImage.getHeight(), m, true);
            // an identity matrix makes createBitmap return the source itself
            if (bmp != mBackgroundImage) {
                mBackgroundImage.recycle();
            }
            return bmp;
        } catch (OutOfMemoryError ex) {

        }
        // Reached after an OutOfMemoryError: the input is left unrecycled and the caller gets
        // null.
        return null;
    }

    /**
     * Returns the default display's size in pixels as (width, height). API levels below 13 lack
     * Display.getSize, so the older getters are used there.
     */
    @SuppressWarnings("deprecation")
    public static Point getScreenSize(Context context) {
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int width = 0;
        int height = 0;
        if (Build.VERSION.SDK_INT < 13) {
            height = display.getHeight();
            width = display.getWidth();
        } else {
            Point size = new Point();
            display.getSize(size);
            height = size.y;
            width = size.x;
        }
        return new Point(width, height);
    }

    /**
     * Returns the EXIF orientation tag value, or 0 when the file cannot be read or has no such
     * tag; rotateBitmap treats 0 as its default case.
     */
    public static int getExifOrientation(String src) {
        int orientation = 0;
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(src);
        } catch (IOException ex) {

        }
        if (exif != null) {
            orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);
        }
        return orientation;

    }
}
