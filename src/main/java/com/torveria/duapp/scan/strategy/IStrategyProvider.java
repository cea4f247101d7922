/*
 * Contract for supplying BarcodeReader with decoding strategies: a table keyed by code type then
 * priority, ways to edit it, the code types covered, and a camera-dump switch.
 */
package com.torveria.duapp.scan.strategy;

import android.util.SparseArray;

import java.util.List;
import java.util.Set;

/**
 * Provide different strategies for BarcodeReader.
 */
public interface IStrategyProvider {
    //获取策略组
    SparseArray<SparseArray<List<StrategyParamsModel>>> getStrategyGroup();
    //增加策略
    void addStrategy(StrategyParamsModel paramsModel);
    //移除策略
    void removeStrategy(StrategyParamsModel paramsModel);
    //获取当前策略包含codeType的集合
    Set<Integer> getCodeTypes();
    void setDumpCameraData(boolean value);
}
