/*
 * Builds the default table of barcode decoding strategies, keyed first by code type and then by
 * priority, each slot holding a list of parameter models. getStrategyGroup empties the table and
 * refills it with three QR strategies and two strategies for each of the two one-dimensional code
 * types, recording every code type it adds in codeTypes. addStrategy and removeStrategy edit the
 * same table, so entries added before the next getStrategyGroup call are discarded by it. The dump
 * and profiler flags are copied into each model when it is built.
 */
package com.torveria.duapp.scan.strategy;

import android.util.SparseArray;

import com.torveria.duapp.scan.codes.BarcodeFormat;
import com.torveria.duapp.scan.codes.ExtraBarCodeFormat;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

//默认策略组
public class DefaultStrategyGroup implements IStrategyProvider {
    /**
     * Read only while models are built, so changing it through setDumpCameraData affects models
     * created by the next getStrategyGroup call, not ones already returned.
     */
    protected boolean dumpCameraData = false;

    protected boolean openPerformanceProfiler = false;

    //codeType只有两种qr和一维码
    protected Set<Integer> codeTypes = new HashSet<Integer>();

    /**
     * Outer key is codeType and inner key is priority; SparseArray keeps its keys sorted, so the
     * QR entry becomes {1:[id 3], 2:[id 4], 3:[id 2]} whatever the insertion order.
     */
    protected SparseArray<SparseArray<List<StrategyParamsModel>>> strategies
            = new SparseArray<SparseArray<List<StrategyParamsModel>>>();

    @Override
    public SparseArray<SparseArray<List<StrategyParamsModel>>> getStrategyGroup() {
        // codeTypes is not cleared here; being a set, re-adding the same types on later calls
        // leaves it unchanged.
        strategies.clear();
        appendQRCodeStrategies();
        appendOneCodeStrategies();
        return strategies;
    }

    //先添加二维策略
    protected void appendQRCodeStrategies() {
        int qrCode = BarcodeFormat.QR_CODE.ordinal();
        this.addStrategy(new StrategyParamsModel(2, qrCode, StrategyParamsModel.DETECT_TYPE_ZBAR,
                StrategyParamsModel.THRESHOLD_ADAPTIVE_CLOSELY, 3,
                dumpCameraData, false, false, openPerformanceProfiler));

        // The only QR strategy built with useAnt151Pattern set.
        this.addStrategy(new StrategyParamsModel(4, qrCode, StrategyParamsModel.DETECT_TYPE_ZXING,
                StrategyParamsModel.THRESHOLD_RAW_TYPE, 2,
                dumpCameraData, false, true, openPerformanceProfiler));

        this.addStrategy(new StrategyParamsModel(3, qrCode, StrategyParamsModel.DETECT_TYPE_ZXING,
                StrategyParamsModel.THRESHOLD_ADAPTIVE_CLOSELY, 1,
                dumpCameraData, false, false, openPerformanceProfiler));

        codeTypes.add(qrCode);
    }

    //再添加一维策略
    protected void appendOneCodeStrategies() {
        //一维码类型以128为主
        addOneCodeType(BarcodeFormat.CODE_128.ordinal());
        //添加自定义代码类型
        addOneCodeType(ExtraBarCodeFormat.ONE_CODE_TYPE);
    }

    /**
     * Both strategies share priority 1, so they land in one list in insertion order: raw threshold
     * (id 6) before adaptive threshold (id 7).
     */
    protected void addOneCodeType(int codeType) {
        this.addStrategy(new StrategyParamsModel(6, codeType, StrategyParamsModel.DETECT_TYPE_ZXING,
                StrategyParamsModel.THRESHOLD_RAW_TYPE, 1,
                dumpCameraData, false, false, openPerformanceProfiler));
        this.addStrategy(new StrategyParamsModel(7, codeType, StrategyParamsModel.DETECT_TYPE_ZXING,
                StrategyParamsModel.THRESHOLD_ADAPTIVE_CLOSELY, 1,
                dumpCameraData, false, false, openPerformanceProfiler));
        //codeTypes为集合结构，如果策略构造中新添加的codeType与codeTypes中的完全相同，那么不会新添加
        codeTypes.add(codeType);
    }

    @Override
    public void addStrategy(StrategyParamsModel paramsModel) {
        // codeType
        SparseArray<List<StrategyParamsModel>> container = strategies.get(paramsModel.codeType);
        // codeType in array
        if (container == null) {
            container = new SparseArray<List<StrategyParamsModel>>();
            strategies.append(paramsModel.codeType, container);
        }
        // priority in container
        List<StrategyParamsModel> strategiesInPriority = container.get(paramsModel.priority);
        if (strategiesInPriority == null) {
            strategiesInPriority = new LinkedList<StrategyParamsModel>();
            container.append(paramsModel.priority, strategiesInPriority);
        }
        strategiesInPriority.add(paramsModel);
    }

    @Override
    public void removeStrategy(StrategyParamsModel paramsModel) {
        SparseArray<List<StrategyParamsModel>> container = strategies.get(paramsModel.codeType);
        if (container == null) {
            return;
        }
        List<StrategyParamsModel> strategiesInPriority = container.get(paramsModel.priority);
        if (strategiesInPriority == null) {
            return;
        }
        // Matches by reference, since StrategyParamsModel does not override equals; emptied lists
        // and containers are left in place.
        strategiesInPriority.remove(paramsModel);
    }

    @Override
    public Set<Integer> getCodeTypes() {
        return this.codeTypes;
    }

    @Override
    public void setDumpCameraData(boolean dumpCameraData) {
        this.dumpCameraData = dumpCameraData;
    }
}
