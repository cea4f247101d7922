/*
 * Each option is a package field. A setter changes it and returns this for chaining, and with
 * creates a fresh set at the field defaults. ScanView keeps this same object after apply and reads
 * the getters on every draw and delivery. A later setter call therefore changes drawing and result
 * timing straight away. The reader settings reach the reader only when apply runs.
 */
package com.torveria.duapp.scan;

import android.content.Context;
import android.graphics.Color;

import com.torveria.duapp.scan.view.ScanView;

/**
 * The options of a ScanView: how the scan box and the laser look, how often results come, and
 * the decoder's thread pool. apply hands them to the view.
 */
public class Scanner {
    final Context context;
    int frameStrokeColor = Color.WHITE;
    /**
     * Thickness of the corner bars in pixels; ScanView makes each bar a tenth of the box width
     * long.
     */
    int frameCornerWidth = 4;
    int frameCornerColor = Color.BLUE;
    /**
     * ScanView paints the laser line in this colour when laserBackground is 0.
     */
    int cornerColor = Color.BLUE;
    /**
     * A drawable id; 0 means no image, and a 2 px line is drawn instead.
     */
    int laserBackground;
    /**
     * Milliseconds per sweep down the box; ScanView treats values below 1 as 1.
     */
    long laserLineMoveInterval = 2000;
    /**
     * False pushes the corners outward by frameCornerWidth.
     */
    boolean frameCornerInside;
    /**
     * Zero or less: one result per scan. Above zero: results keep coming, at most one per this many
     * milliseconds.
     */
    long continuousScanTime = -1;
    /**
     * Empty or null shows no tip.
     */
    String tipText = "";
    boolean dumpCameraPreviewData;
    /**
     * The core and max sizes go to the reader's setThreadParamsBeforeStart in setOptions.
     */
    int coreThreadPoolSize;
    int maxThreadPoolSize;

    private Scanner(Context context) {
        this.context = context;
    }

    /**
     * A new instance on each call, starting from the field defaults above.
     */
    public static Scanner with(Context context) {
        return new Scanner(context);
    }

    public Scanner setFrameStrokeColor(int color) {
        frameStrokeColor = color;
        return this;
    }

    public Scanner setFrameCornerWidth(int width) {
        frameCornerWidth = width;
        return this;
    }

    public Scanner setFrameCornerColor(int color) {
        frameCornerColor = color;
        return this;
    }

    public Scanner setLaserBackground(int drawableId) {
        laserBackground = drawableId;
        return this;
    }

    public Scanner setCornerColor(int color) {
        cornerColor = color;
        return this;
    }

    public Scanner setLaserLineMoveInterval(long interval) {
        laserLineMoveInterval = interval;
        return this;
    }

    public Scanner setFrameCornerInside(boolean inside) {
        frameCornerInside = inside;
        return this;
    }

    public Scanner setContinuousScanTime(long time) {
        continuousScanTime = time;
        return this;
    }

    public Scanner setTipText(String text) {
        tipText = text;
        return this;
    }

    public Scanner dumpCameraPreviewData(boolean dump) {
        dumpCameraPreviewData = dump;
        return this;
    }

    public Scanner setCoreThreadPoolSize(int size) {
        coreThreadPoolSize = size;
        return this;
    }

    public Scanner setMaxThreadPoolSize(int size) {
        maxThreadPoolSize = size;
        return this;
    }

    /**
     * Besides keeping this object, setOptions passes the pool sizes and dump flag to the reader
     * and prepares it, then decodes the laser image.
     */
    public void apply(ScanView scanView) {
        scanView.setOptions(this);
    }

    public int getFrameStrokeColor() {
        return frameStrokeColor;
    }

    public int getFrameCornerWidth() {
        return frameCornerWidth;
    }

    public int getFrameCornerColor() {
        return frameCornerColor;
    }

    public int getCornerColor() {
        return cornerColor;
    }

    public int getLaserBackground() {
        return laserBackground;
    }

    public long getLaserLineMoveInterval() {
        return laserLineMoveInterval;
    }

    public boolean isFrameCornerInside() {
        return frameCornerInside;
    }

    public long getContinuousScanTime() {
        return continuousScanTime;
    }

    public String getTipText() {
        return tipText;
    }

    public boolean isDumpCameraPreviewData() {
        return dumpCameraPreviewData;
    }

    public int getCoreThreadPoolSize() {
        return coreThreadPoolSize;
    }

    public int getMaxThreadPoolSize() {
        return maxThreadPoolSize;
    }
}
