/*
 * Picks a barcode format for each preview frame from call order alone, without reading the pixels.
 * Calls alternate between QR_CODE and a four-way rotation of CODE_128, EAN_13, UPC_A and CODABAR,
 * and the two disable flags steer which side is chosen.
 */
package com.torveria.duapp.scan.classifier;

import com.torveria.duapp.scan.codes.BarcodeFormat;

import java.util.concurrent.atomic.AtomicInteger;

public class DefaultCodeClassifier implements ICodeClassifier {
    private AtomicInteger index = new AtomicInteger(0);
    private boolean disableOneCodes;
    private boolean disableQrCode;
    private AtomicInteger oneCodeIndex = new AtomicInteger(0);

    @Override
    public BarcodeFormat getTypeFromImage(byte[] previewData, int left, int top, int width, int height, int
            rowWidth, int rowHeight) {
        // Even call numbers, or every call while one-dimensional codes are disabled, pick QR
        // unless QR is disabled. Everything else falls through to the rotation, so with both
        // disabled a one-dimensional format is still returned.
        int nextIndex = index.getAndIncrement();
        if (nextIndex >= 100000000) {
            index.set(1);
        }
        if (nextIndex % 2 == 0 || disableOneCodes) {
            if (!disableQrCode) {
                return BarcodeFormat.QR_CODE;
            }
        }
        int nextOneCodeIndex = oneCodeIndex.getAndIncrement();
        if (nextOneCodeIndex >= 100000000) {
            oneCodeIndex.set(1);
        }
        int index = nextOneCodeIndex % 4;
        switch (index) {
            case 0:
                return BarcodeFormat.CODE_128;
            case 1:
                return BarcodeFormat.EAN_13;
            case 2:
                return BarcodeFormat.UPC_A;
            default:
                return BarcodeFormat.CODABAR;

        }
    }

    @Override
    public void disableOneCodes(boolean disable) {
        disableOneCodes = disable;
    }

    @Override
    public void disableQrCode(boolean disable) {
        disableQrCode = disable;
    }
}
