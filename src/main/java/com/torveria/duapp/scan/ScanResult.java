package com.torveria.duapp.scan;

import com.torveria.duapp.scan.codes.BarcodeFormat;
import com.torveria.duapp.scan.thread.FrameData;

/**
 * A decoded code: its text, its format, and the preview frame it came from when the frame was
 * kept (dumpCameraPreviewData).
 */
public class ScanResult {
    private final String content;
    private final BarcodeFormat format;
    private final FrameData previewData;
    private final long time = System.currentTimeMillis();

    public ScanResult(String content, BarcodeFormat format, FrameData previewData) {
        this.content = content;
        this.format = format;
        this.previewData = previewData;
    }

    public String getContent() {
        return content;
    }

    public BarcodeFormat getFormat() {
        return format;
    }

    public FrameData getPreviewData() {
        return previewData;
    }

    /**
     * A name for the saved frame, unique per result: its time and the frame's number.
     */
    public String getFileName() {
        return "scan_" + time + "_" + (previewData != null ? previewData.seq : 0) + ".webp";
    }
}
