/*
 * Plain mutable holder for one decoding strategy: the code type it targets, the decoder and
 * threshold mode it uses, its priority, and per-strategy flags for dumping camera frames, zooming,
 * the ant pattern and profiling; toString prints every field except id.
 */
package com.torveria.duapp.scan.strategy;

//策略实体类
public class StrategyParamsModel {
    // 两种解码方式
    public static final int DETECT_TYPE_ZXING = 0;
    public static final int DETECT_TYPE_ZBAR = 1;
    // 阈值类型
    public static final int THRESHOLD_RAW_TYPE = 1;
    public static final int THRESHOLD_ADAPTIVE_CLOSELY = 4;
    public static final int THRESHOLD_ADAPTIVE_REMOTELY = 32;

    //策略ID
    public int id;
    //二维码或一维码
    public int codeType;
    //Zxing or Zbar
    public int qrCodeDetector;

    /**
     * Holds one of the THRESHOLD_ constants; nothing here checks the value.
     */
    public int thresholdType;
    //优先级
    public int priority;

    /**
     * Read by DetectRunnable: when true, a successful result carries the raw frame.
     */
    public boolean dumpCameraData;
    public boolean localeForZooming;
    public boolean useAnt151Pattern;
    public boolean openPerformanceProfiler;

    /**
     * Arguments map in order onto the fields; threshold becomes thresholdType, dump becomes
     * dumpCameraData, zooming becomes localeForZooming and ant becomes useAnt151Pattern.
     */
    public StrategyParamsModel(int id, int codeType, int qrCodeDetector,
                               int threshold, int priority, boolean dump,
                               boolean zooming, boolean ant, boolean openPerformanceProfiler) {
        this.id = id;
        this.codeType = codeType;
        this.qrCodeDetector = qrCodeDetector;
        this.thresholdType = threshold;
        this.priority = priority;
        this.dumpCameraData = dump;
        this.localeForZooming = zooming;
        this.useAnt151Pattern = ant;
        this.openPerformanceProfiler = openPerformanceProfiler;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StrategyParamsModel{");
        sb.append("codeType=").append(codeType);
        sb.append(", qrCodeDetector=").append(qrCodeDetector);
        sb.append(", thresholdType=").append(thresholdType);
        sb.append(", priority=").append(priority);
        sb.append(", dumpCameraData=").append(dumpCameraData);
        sb.append(", localeForZooming=").append(localeForZooming);
        sb.append(", useAnt151Pattern=").append(useAnt151Pattern);
        sb.append(", openPerformanceProfiler=").append(openPerformanceProfiler);
        sb.append('}');
        return sb.toString();
    }
}
