package com.torveria.duapp.scan.thread;

import com.torveria.duapp.scan.strategy.StrategyParamsModel;

import java.util.List;

/**
 * One camera preview frame (NV21) and the crop to decode in it, in preview coordinates. seq rises
 * with every frame of a scan.
 */
public class FrameData {
    public byte[] data;
    public int left;
    public int top;
    public int width;
    public int height;
    public int rowWidth;
    public int rowHeight;
    public long seq;
    /**
     * The strategies the repository tagged this frame with, and the one used to decode it.
     */
    public List<StrategyParamsModel> strategyParams;
    public StrategyParamsModel currentStrategy;

    public FrameData(byte[] data, int left, int top, int width, int height, int rowWidth, int rowHeight, long seq) {
        this.data = data;
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
        this.rowWidth = rowWidth;
        this.rowHeight = rowHeight;
        this.seq = seq;
    }

    public void setStrategyParams(List<StrategyParamsModel> strategyParams) {
        this.strategyParams = strategyParams;
    }
}
