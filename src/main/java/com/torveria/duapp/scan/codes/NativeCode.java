/*
 * Bridges Java to the native library loaded as "scan", which does all detection and code writing.
 * The Java methods only set the order of attempts. detectFromBitmap tries detectQRCode's five QR
 * passes and then decodeOneCodes' three one-dimensional passes, and each of these stops at the
 * first result with content. detectCodes clips a preview frame's region to the buffer and routes
 * it to the QR or one-dimensional YUV detector by the strategy's code type.
 */
package com.torveria.duapp.scan.codes;

import android.graphics.Bitmap;

import com.torveria.duapp.scan.strategy.StrategyParamsModel;
import com.torveria.duapp.scan.thread.FrameData;

/**
 * 扫描内核jni接口
 *
 */
public class NativeCode {
    static {
        // Runs when the class is first used, so every native method needs the library present; a
        // failed load throws UnsatisfiedLinkError.
        System.loadLibrary("scan");
    }

    /**
     * 用于解析图片，先尝试二维码（多策略）的解析，失败后再尝试条形码的解析
     */
    public static CodeResult detectFromBitmap(Bitmap bitmap) {
        CodeResult result = detectQRCode(bitmap);
        if (result.isValid()) {
            return result;
        }
        return decodeOneCodes(bitmap);
    }

    public static CodeResult detectQRCode(Bitmap bitmap) {
        int codeType = BarcodeFormat.QR_CODE.ordinal();
        // The passes use scan count and threshold type in the order (1,0), (1,1), (4,1), (4,0) and
        // finally (1,0) with inverted set, and each later pass runs only if the earlier ones found
        // no content.
        CodeResult blackBinary = detectQRCodeFromBitmap(bitmap, codeType, bitmap.getWidth(), bitmap.getHeight(), 1, 0, false);
        if (blackBinary.isValid()) {
            return blackBinary;
        }

        CodeResult eightByteBinary = detectQRCodeFromBitmap(bitmap, codeType, bitmap.getWidth(), bitmap.getHeight(), 1, 1, false);
        if (eightByteBinary.isValid()) {
            return eightByteBinary;
        }
        CodeResult luminance = detectQRCodeFromBitmap(bitmap, codeType, bitmap.getWidth(), bitmap.getHeight(), 4, 1, false);
        if (luminance.isValid()) {
            return luminance;
        }
        CodeResult gray = detectQRCodeFromBitmap(bitmap, codeType, bitmap.getWidth(), bitmap.getHeight(), 4, 0, false);
        if (gray.isValid()) {
            return gray;
        }

        // This last pass is returned unchecked, valid or not.
        return detectQRCodeFromBitmap(bitmap, codeType, bitmap.getWidth(), bitmap.getHeight(), 1, 0, true);
    }

    /**
     * jni接口，用于解析图片，尝试极小码的解析
     */
    public static CodeResult decodeOneCodes(Bitmap bitmap) {
        // Three thresholding types are tried in order, each with scan count 0, and the third
        // result is returned even if it is empty.
        CodeResult bitresult = detectOneCodeFromBitmap(bitmap, ExtraBarCodeFormat.ONE_CODE_TYPE, bitmap.getWidth(),
                bitmap.getHeight(), StrategyParamsModel.THRESHOLD_RAW_TYPE, 0);
        if (bitresult.isValid()) {
            return bitresult;
        }
        CodeResult byteresult = detectOneCodeFromBitmap(bitmap, ExtraBarCodeFormat.ONE_CODE_TYPE,
                bitmap.getWidth(), bitmap.getHeight(), StrategyParamsModel.THRESHOLD_ADAPTIVE_CLOSELY, 0);
        if (byteresult.isValid()) {
            return byteresult;
        }
        CodeResult greyResult = detectOneCodeFromBitmap(bitmap, ExtraBarCodeFormat.ONE_CODE_TYPE, bitmap.getWidth(),
                bitmap.getHeight(), StrategyParamsModel.THRESHOLD_ADAPTIVE_REMOTELY, 0);
        return greyResult;
    }

    /**
     * jni接口，尝试相机预览数据进行扫描
     *
     * @param frameData 相机预览数据
     * @param param        识别参数
     * @return 扫描结果
     */
    public static CodeResult detectCodes(FrameData frameData, StrategyParamsModel param) {
        // A missing frame or strategy gives an empty result instead of a native call.
        if (frameData == null || param == null) {
            return new CodeResult();
        }
        // The region is clipped in place to stay inside the row buffer, so left 600, width 200 and
        // rowWidth 720 give width 120, and the frame keeps the smaller size afterwards.
        if (frameData.left + frameData.width > frameData.rowWidth) {
            frameData.width = frameData.rowWidth - frameData.left;
        }
        if (frameData.top + frameData.height > frameData.rowHeight) {
            frameData.height = frameData.rowHeight - frameData.top;
        }
        // Only QR strategies pass qrCodeDetector and useAnt151Pattern; every other code type,
        // including ExtraBarCodeFormat.ONE_CODE_TYPE, goes to the one-dimensional detector.
        if (param.codeType == BarcodeFormat.QR_CODE.ordinal()) {
            //二维码策略
            return detectQRCodeFromYUV(frameData.data, frameData.left, frameData.top, frameData
                    .width, frameData.height, frameData.rowWidth, frameData.rowHeight, param.codeType,
                    param.thresholdType, param.qrCodeDetector, param.localeForZooming, param.useAnt151Pattern, param
                            .openPerformanceProfiler);
        } else {
            //极小码策略
            return detectOneCodeFromYUV(frameData.data, frameData.left, frameData.top, frameData.width, frameData.height, frameData.rowWidth, frameData.rowHeight, param.codeType, param.thresholdType, param.localeForZooming, param.openPerformanceProfiler);
        }
    }


    /**
     * Fills params[0] with the pixel array and returns a negative value on failure, which is what
     * CodeWriter relies on.
     */
    public static native int writeCode(String text, int width, int height, int backgroundColor, String format,
                                       Object[] params);

    public native static CodeResult detectQRCodeFromBitmap(Bitmap bitmap, int codeType, int width, int height, int
            scanCount, int thresholdType, boolean inverted);


    /**
     * The strategy's localeForZooming is passed in as useLocalCV.
     */
    public native static CodeResult detectQRCodeFromYUV(byte[] data, int left, int top, int width,
                                                        int height, int rowWidth, int rowHeight, int codeType, int
                                                                thresholdType, int qrCodeDetector, boolean
                                                                useLocalCV, boolean useAnt151Pattern, boolean openPerformanceProfile);

    public native static CodeResult detectOneCodeFromBitmap(Bitmap bitmap, int codeType, int width, int height, int
            thresholdType, int scanCount);

    public native static CodeResult detectOneCodeFromYUV(byte[] data, int left, int top, int width,
                                                         int height, int rowWidth, int rowHeight, int codeType, int
                                                                 thresholdType, boolean useLocalCV, boolean openPerformanceProfile);


}
