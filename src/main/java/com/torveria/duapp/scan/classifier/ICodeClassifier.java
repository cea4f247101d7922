/*
 * Guesses a barcode format for a frame region and lets QR or one-dimensional guesses be switched
 * off.
 */
package com.torveria.duapp.scan.classifier;

import com.torveria.duapp.scan.codes.BarcodeFormat;

public interface ICodeClassifier {
    BarcodeFormat getTypeFromImage(byte[] previewData, int left, int top, int width, int height, int rowWidth, int
            rowHeight);

    void disableOneCodes(boolean disable);

    void disableQrCode(boolean disable);
}
