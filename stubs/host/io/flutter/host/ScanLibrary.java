// Stand-in of the native library `scan` behind com.torveria.duapp.scan.codes.NativeCode (its
// binary is not to be had). Under Robolectric, System.loadLibrary does nothing and the natives of
// an instrumented class go to its shadow, so this shadow is the library: it hands the work to ZXing.
// NativeCode stays as it is. codeType in a result is the ordinal of the engine's BarcodeFormat.
package io.flutter.host;

import android.graphics.Bitmap;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.torveria.duapp.scan.codes.BarcodeFormat;
import com.torveria.duapp.scan.codes.CodeResult;
import com.torveria.duapp.scan.codes.NativeCode;
import com.torveria.duapp.scan.strategy.StrategyParamsModel;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NativeCode.class)
public class ScanLibrary {
    private static final List<com.google.zxing.BarcodeFormat> ONE_CODES = Arrays.asList(
            com.google.zxing.BarcodeFormat.CODE_128, com.google.zxing.BarcodeFormat.CODE_39,
            com.google.zxing.BarcodeFormat.CODE_93, com.google.zxing.BarcodeFormat.EAN_13,
            com.google.zxing.BarcodeFormat.EAN_8, com.google.zxing.BarcodeFormat.UPC_A,
            com.google.zxing.BarcodeFormat.UPC_E, com.google.zxing.BarcodeFormat.CODABAR,
            com.google.zxing.BarcodeFormat.ITF);

    @Implementation
    protected static int writeCode(String text, int width, int height, int color, String format, Object[] params) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new MultiFormatWriter().encode(text, com.google.zxing.BarcodeFormat.valueOf(format), width, height, hints);
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = matrix.get(x, y) ? color : 0xffffffff;
                }
            }
            params[0] = pixels;
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    @Implementation
    protected static CodeResult detectQRCodeFromBitmap(Bitmap bitmap, int codeType, int width, int height, int scanCount,
                                                       int thresholdType, boolean inverted) {
        return decode(pixels(bitmap, inverted), thresholdType, true);
    }

    @Implementation
    protected static CodeResult detectOneCodeFromBitmap(Bitmap bitmap, int codeType, int width, int height, int thresholdType,
                                                        int scanCount) {
        return decode(pixels(bitmap, false), thresholdType, false);
    }

    @Implementation
    protected static CodeResult detectQRCodeFromYUV(byte[] data, int left, int top, int width, int height, int rowWidth,
                                                    int rowHeight, int codeType, int thresholdType, int qrCodeDetector,
                                                    boolean useLocalCV, boolean useAnt151Pattern, boolean openPerformanceProfile) {
        return decode(new PlanarYUVLuminanceSource(data, rowWidth, rowHeight, left, top, width, height, false), thresholdType, true);
    }

    @Implementation
    protected static CodeResult detectOneCodeFromYUV(byte[] data, int left, int top, int width, int height, int rowWidth,
                                                     int rowHeight, int codeType, int thresholdType, boolean useLocalCV,
                                                     boolean openPerformanceProfile) {
        return decode(new PlanarYUVLuminanceSource(data, rowWidth, rowHeight, left, top, width, height, false), thresholdType, false);
    }

    private static LuminanceSource pixels(Bitmap bitmap, boolean inverted) {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        LuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return inverted ? source.invert() : source;
    }

    /** The raw threshold binarizes globally, the adaptive ones locally; the result is never null. */
    private static CodeResult decode(LuminanceSource source, int thresholdType, boolean qrCode) {
        CodeResult code = new CodeResult();
        code.codeType = -1;
        BinaryBitmap image = new BinaryBitmap(thresholdType == StrategyParamsModel.THRESHOLD_RAW_TYPE
                ? new GlobalHistogramBinarizer(source) : new HybridBinarizer(source));
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, qrCode ? Arrays.asList(com.google.zxing.BarcodeFormat.QR_CODE) : ONE_CODES);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(image, hints);
            code.content = result.getText();
            code.codeType = BarcodeFormat.valueOf(result.getBarcodeFormat().name()).ordinal();
            float[] points = new float[result.getResultPoints().length * 2];
            for (int i = 0; i < result.getResultPoints().length; i++) {
                points[2 * i] = result.getResultPoints()[i].getX();
                points[2 * i + 1] = result.getResultPoints()[i].getY();
            }
            code.points = points;
        } catch (Exception e) {
            // no code in the picture
        }
        return code;
    }
}
