/*
 * Carries one decode result from the native scanner: the code text, its format ordinal, corner
 * points, frame and strategy details, and profiling output.
 */
package com.torveria.duapp.scan.codes;

import android.text.TextUtils;

import com.torveria.duapp.scan.thread.FrameData;

/**
 * 识别结果
 *
 */
public class CodeResult {
    /**
     * 码类型
     */
    public int codeType;

    /**
     * 条码数据。
     */
    public String content;
    /**
     * 位置信息
     */
    public float[] points;

    /**
     * 条码所在的帧数序列号
     */
    public long frameIndex;

    /**
     * 条码对应的亮度值
     */
    public double cameraLight;

    /**
     * 二维码解码类型
     */
    public int qrDecodeType;

    /**
     * 该引擎解析时，所使用的哪个策略的索引
     */
    public int strategyIndex;

    public FrameData rawData;

    /**
     * 调试模式下使用的性能分析报告
     */
    public  String profileJson;

    /**
     * Content that is null or empty counts as no result.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(content);
    }

    /**
     * codeType is a BarcodeFormat ordinal, and any negative value maps to NONE.
     */
    public BarcodeFormat getFormat() {
        if (codeType < 0) {
            return BarcodeFormat.NONE;
        } else {
            return BarcodeFormat.values()[codeType];
        }
    }

    public String getText() {
        return content;
    }
}
