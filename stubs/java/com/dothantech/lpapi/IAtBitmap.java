// Stand-in of the Dothan LPAPI drawing page (the SDK is not on any registry): it records each
// drawing call with its values, one line each, as the job that IDzPrinter prints.
package com.dothantech.lpapi;

import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public class IAtBitmap {
    private final List<String> calls = new ArrayList<>();

    public static class Factory {
        public static IAtBitmap createInstance() {
            return new IAtBitmap();
        }
    }

    private boolean record(String call) {
        calls.add(call);
        return true;
    }

    /** The recorded calls, one a line. */
    public List<String> getCalls() {
        return calls;
    }

    public boolean startJob(int width, int height) {
        return record("startJob " + width + " " + height);
    }

    public boolean endJob() {
        return record("endJob");
    }

    public boolean setItemHorizontalAlignment(int alignment) {
        return record("setItemHorizontalAlignment " + alignment);
    }

    public boolean draw1DBarcode(String text, int type, int x, int y, int width, int height, int textHeight) {
        return record("draw1DBarcode " + text + " " + type + " " + x + " " + y + " " + width + " " + height + " " + textHeight);
    }

    public boolean drawText(String text, int x, int y, int width, int height, int fontHeight, int fontStyle, int scaleUnit) {
        return record("drawText " + text + " " + x + " " + y + " " + width + " " + height + " " + fontHeight + " " + fontStyle + " " + scaleUnit);
    }

    public boolean drawLine(int x1, int y1, int x2, int y2, int lineWidth) {
        return record("drawLine " + x1 + " " + y1 + " " + x2 + " " + y2 + " " + lineWidth);
    }

    public boolean drawBitmap(Bitmap bitmap, int x, int y, int width, int height) {
        return record("drawBitmap " + (bitmap == null ? "null" : bitmap.getWidth() + "x" + bitmap.getHeight()) + " " + x + " " + y + " " + width + " " + height);
    }
}
