/*
 * Keeps a bounded queue of preview frames and assigns each one a list of scan strategies chosen by
 * weighted priority. init splits the provider's strategy group into QR strategies and a merged map
 * of all other formats, each keyed by priority, and sums the keys into a cycle length. markFrame
 * advances a per-family counter through that cycle, so higher priorities get proportionally more
 * frames, then attaches the picked list and appends the frame. takeFrame removes frames oldest
 * first, and updateStrategies must run again whenever the provider's groups change.
 */
package com.torveria.duapp.scan.codes;

import android.util.SparseArray;

import com.torveria.duapp.scan.strategy.IStrategyProvider;
import com.torveria.duapp.scan.strategy.StrategyParamsModel;
import com.torveria.duapp.scan.thread.FrameData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class FrameRepository {
    private static final int DEFAULT_SIZE = 8;
    /**
     * Holds at most DEFAULT_SIZE frames; addLast on a full deque throws, which is why markFrame
     * trims the queue first.
     */
    private BlockingDeque<FrameData> frames;
    private IStrategyProvider strategyProvider;
    /**
     * Keys are priorities and values are strategy lists; the size of a key within the priority sum
     * decides how often its list is chosen.
     */
    private SparseArray<List<StrategyParamsModel>> oneCodeStrategies;
    private SparseArray<List<StrategyParamsModel>> qrCodeStrategies;
    /**
     * Positions within each family's priority cycle, kept between 0 and that family's priority sum
     * minus one.
     */
    private int oneCodeIndicator;
    private int qrCodeIndicator;
    private int onePriorityCount;
    private int qrCodePriorityCount;

    public FrameRepository(IStrategyProvider provider) {
        this.strategyProvider = provider;
        this.frames = new LinkedBlockingDeque<>(DEFAULT_SIZE);
        init();
    }

    private void init() {
        oneCodeIndicator = qrCodeIndicator = 0;
        onePriorityCount = qrCodePriorityCount = 0;
        oneCodeStrategies = null;
        // The outer key is a BarcodeFormat ordinal and the inner key a priority.
        SparseArray<SparseArray<List<StrategyParamsModel>>> strategyGroup = this.strategyProvider.getStrategyGroup();
        //先取出二维码扫描策略
        qrCodeStrategies = strategyGroup.get(BarcodeFormat.QR_CODE.ordinal());
        //将剩下的的类型，放到极小码对列里去
        for (int index = 0; index < strategyGroup.size(); index++) {
            int key = strategyGroup.keyAt(index);
            if (key == BarcodeFormat.QR_CODE.ordinal()) {
                continue;
            }
            SparseArray<List<StrategyParamsModel>> other = strategyGroup.get(key);
            if (oneCodeStrategies == null) {
                // A copy of the first non-QR group becomes the merged map. Later groups are merged
                // into new lists, so the provider's own map and lists stay as they are.
                oneCodeStrategies = other.clone();
            } else {
                for (int otherInnerIndex = 0; otherInnerIndex < other.size(); otherInnerIndex++) {
                    int otherKey = other.keyAt(otherInnerIndex);
                    List<StrategyParamsModel> params = other.get(otherKey);
                    List<StrategyParamsModel> exist = oneCodeStrategies.get(otherKey);
                    if (exist == null) {
                        // A priority that is missing from the merged map takes the provider's list
                        // as is, so that list is shared rather than copied.
                        oneCodeStrategies.put(otherKey, params);
                    } else {
                        // For example, priority 2 holding two strategies in one format and one in
                        // another ends up as a single merged list of three.
                        List<StrategyParamsModel> merged = new ArrayList<>(exist);
                        merged.addAll(params);
                        oneCodeStrategies.put(otherKey, merged);
                    }
                }
            }
        }
        //计算二维码的优先级
        if (qrCodeStrategies != null) {
            for (int index = 0; index < qrCodeStrategies.size(); index++) {
                int key = qrCodeStrategies.keyAt(index);
                // Summing the keys gives the cycle length: keys 1, 2 and 5 give 8, so out of every
                // 8 QR frames priority 5 gets 5.
                qrCodePriorityCount += key;
            }
        }
        //计算极小码的优先级
        if (oneCodeStrategies != null) {
            for (int index = 0; index < oneCodeStrategies.size(); index++) {
                int key = oneCodeStrategies.keyAt(index);
                onePriorityCount += key;
            }
        }
    }

    public void markFrame(FrameData frameData, int codeTypeIndex) {
        if (frameData == null) {
            return;
        }
        // Without any strategies the frame is never queued.
        if (oneCodeStrategies == null && qrCodeStrategies == null) {
            return;
        }
        //检测队列是否已经满了
        if (frames.size() >= DEFAULT_SIZE) {
            //抛弃前边一半的帧
            for (int index = 0; index < DEFAULT_SIZE / 2; index++) {
                // Starting from 8 frames, the four passes poll down to 4, oldest first, which
                // leaves room for the new frame.
                if (frames.size() >= DEFAULT_SIZE / 2) {
                    frames.pollFirst();
                }
            }
        }
        if (codeTypeIndex == BarcodeFormat.QR_CODE.ordinal()) {
            //二维码策略
            if (qrCodeStrategies == null || qrCodeStrategies.size() <= 0) {
                return;
            }
            markFrameForType(frameData, qrCodeStrategies, qrCodeIndicator, qrCodePriorityCount);
            qrCodeIndicator++;
            // The counter wraps at the priority sum; with a sum of 8 it runs from 0 to 7 and back
            // to 0.
            qrCodeIndicator = qrCodeIndicator % qrCodePriorityCount;
        } else {
            //极小码策略
            if (oneCodeStrategies == null || oneCodeStrategies.size() <= 0) {
                return;
            }
            markFrameForType(frameData, oneCodeStrategies, oneCodeIndicator, onePriorityCount);
            oneCodeIndicator++;
            oneCodeIndicator = oneCodeIndicator % onePriorityCount;
        }
    }

    private void markFrameForType(FrameData frameData, SparseArray<List<StrategyParamsModel>> strategies,
                                  int indicator,
                                  int count) {
        int current = indicator % count;
        if (count == 0) {
            return;
        }
        // The frame gets the whole list for the chosen priority, and BarcodeReader later picks one
        // entry from it.
        frameData.setStrategyParams(strategies.get(getFramePriority(strategies, current)));
        frames.addLast(frameData);
    }

    /**
     * Walks the priorities from highest to lowest, keeping a running total, and returns the first
     * one whose total passes current. With keys 1, 2 and 5, current 0–4 picks 5, current 5–6
     * picks 2 and current 7 picks 1.
     */
    private int getFramePriority(SparseArray<List<StrategyParamsModel>> source, int current) {
        int[] priorities = new int[source.size()];
        for (int index = 0; index < source.size(); index++) {
            priorities[index] = source.keyAt(index);
        }
        Arrays.sort(priorities);
        int weight = 0;
        for (int index = priorities.length - 1; index >= 0; index--) {
            weight += priorities[index];
            if (current < weight) {
                return priorities[index];
            }
        }
        // Reached only when current is at least the sum of all keys.
        return 1;
    }


    public void updateStrategies(IStrategyProvider provider) {
        // Queued frames are dropped along with the old maps, and init restarts both counters at 0.
        clearAll();
        this.strategyProvider = provider;
        this.init();

    }

    public FrameData takeFrame() {
        // Returns null when the queue is empty, without blocking.
        return frames.pollFirst();
    }

    public void clearAll() {
        frames.clear();
    }

    /**
     * Returns the live map, not a copy, and readFromYUV iterates it directly.
     */
    public SparseArray<List<StrategyParamsModel>> getOneCodeStrategies() {
        return oneCodeStrategies;
    }

    public SparseArray<List<StrategyParamsModel>> getQrCodeStrategies() {
        return qrCodeStrategies;
    }
}
