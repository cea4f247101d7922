/*
 * Turns camera preview frames into decode results by running native detection with scan
 * strategies. readFromYUV tries every QR strategy and then every one-dimensional strategy on the
 * same frame. readFromYUVWithOneStrategy asks the classifier for a format, queues the frame in the
 * FrameRepository and decodes the oldest queued frame with a single strategy. readFromYUVAsync
 * hands frames to a Dispatcher through DetectRunnable. The repository is built from the strategy
 * provider and rebuilt when the provider is replaced, and the disable flags are mirrored into the
 * classifier.
 */
package com.torveria.duapp.scan.codes;

import android.text.TextUtils;

import com.torveria.duapp.scan.classifier.DefaultCodeClassifier;
import com.torveria.duapp.scan.classifier.ICodeClassifier;
import com.torveria.duapp.scan.strategy.DefaultStrategyGroup;
import com.torveria.duapp.scan.strategy.IStrategyProvider;
import com.torveria.duapp.scan.strategy.StrategyParamsModel;
import com.torveria.duapp.scan.thread.DetectRunnable;
import com.torveria.duapp.scan.thread.Dispatcher;
import com.torveria.duapp.scan.thread.FrameData;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class BarcodeReader {
    private static final int DEFAULT_MAX_THREAD_COUNT = 8;
    private static final int DEFAULT_CORE_THREAD_COUNT = 4;

    private ICodeClassifier codeClassifier;
    private Dispatcher dispatcher = new Dispatcher();
    private IStrategyProvider strategyProvider;
    private FrameRepository repository;
    /**
     * Separate counters so QR and one-dimensional frames each cycle through their own strategy
     * list; stop does not reset them.
     */
    private AtomicInteger oneCodeIndicator = new AtomicInteger(0);
    private AtomicInteger qrCodeIndicator = new AtomicInteger(0);
    private boolean disableDetectOneCodes;
    private boolean disableDetectQrCodes;
    private IDetectResultListener resultListener;
    /**
     * Only when this is set does prepare rebuild the repository's strategies.
     */
    private boolean dumpCameraPreviewData;

    public BarcodeReader() {
        this(new DefaultCodeClassifier(), new DefaultStrategyGroup());
    }

    public BarcodeReader(ICodeClassifier codeClassifier, IStrategyProvider provider) {
        this.codeClassifier = codeClassifier;
        this.strategyProvider = provider;
        // The repository reads the provider's strategy group at construction, so the provider must
        // already hold its groups here.
        repository = new FrameRepository(this.strategyProvider);
    }


    /**
     * Replacing the classifier does not pass on flags set earlier through disableOneCodes or
     * disableQrCode.
     */
    public void setCodeClassifier(ICodeClassifier codeClassifier) {
        this.codeClassifier = codeClassifier;
    }

    public void setStrategyProvider(IStrategyProvider strategyProvider) {
        this.strategyProvider = strategyProvider;
        // A new repository recomputes the strategy maps and starts with an empty frame queue.
        repository = new FrameRepository(this.strategyProvider);
    }

    public CodeResult readFromYUV(FrameData frameData) {
        //尝试二维码解析
        if (!disableDetectQrCodes) {
            // Groups are tried in the SparseArray's ascending key order and each list in order;
            // null results are skipped and the first result with non-empty content wins.
            if (repository.getQrCodeStrategies() != null && repository.getQrCodeStrategies().size() > 0) {
                for (int index = 0; index < repository.getQrCodeStrategies().size(); index++) {
                    List<StrategyParamsModel> models = repository.getQrCodeStrategies().valueAt(index);
                    for (StrategyParamsModel model : models) {
                        CodeResult result = NativeCode.detectCodes(frameData, model);
                        if (result == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(result.content)) {
                            return result;
                        }
                    }
                }

            }
        }

        if (!disableDetectOneCodes) {
            //尝试一维码解析
            if (repository.getOneCodeStrategies() != null && repository.getOneCodeStrategies().size() > 0) {
                for (int index = 0; index < repository.getOneCodeStrategies().size(); index++) {
                    List<StrategyParamsModel> models = repository.getOneCodeStrategies().valueAt(index);
                    for (StrategyParamsModel model : models) {
                        CodeResult result = NativeCode.detectCodes(frameData, model);
                        if (result == null) {
                            continue;
                        }
                        if (!TextUtils.isEmpty(result.content)) {
                            return result;
                        }
                    }
                }
            }
        }
        // An empty CodeResult has null content, so isValid reports that nothing was decoded.
        return new CodeResult();
    }

    /**
     * 一帧只对应一种扫描策略
     *
     * @param frameData 相机预览数据
     * @return 解析结果
     */
    public CodeResult readFromYUVWithOneStrategy(FrameData frameData) {
        // With DefaultCodeClassifier the guess comes from call order, alternating QR and
        // one-dimensional formats from frame to frame.
        BarcodeFormat formatType = codeClassifier.getTypeFromImage(frameData.data,
                frameData.left,
                frameData.top,
                frameData.width,
                frameData.height,
                frameData.rowWidth,
                frameData.rowHeight);
        //保存当前帧的数据，准备下次处理
        repository.markFrame(frameData, formatType.ordinal());
        // The frame decoded is the oldest in the queue, not necessarily the one just passed in; if
        // markFrame dropped the new frame, an older one may still be taken, and an empty queue
        // gives null.
        FrameData target = repository.takeFrame();
        if (target != null && target.strategyParams != null && !target.strategyParams.isEmpty()) {
            StrategyParamsModel model = null;
            // QR and one-dimensional frames use separate round-robin counters over the frame's
            // strategy list, picked by the family the frame was queued under. For example, a list
            // of 3 with the counter at 7 uses index 1.
            if (target.strategyParams.get(0).codeType == BarcodeFormat.QR_CODE.ordinal()) {
                model = target.strategyParams.get(qrCodeIndicator.getAndIncrement() % target.strategyParams.size());
            } else {
                model = target.strategyParams.get(oneCodeIndicator.getAndIncrement() % target.strategyParams.size());
            }
            target.currentStrategy = model;
            return NativeCode.detectCodes(target, model);
        } else {
            return new CodeResult();
        }

    }


    /**
     * 将相机预览数据交给线程池异步识别
     *
     * @param frameData 相机预览数据
     */
    public void readFromYUVAsync(FrameData frameData) {
        DetectRunnable runnable = new DetectRunnable(this, frameData);
        dispatcher.enqueue(runnable);
    }


    public void disableOneCodes(boolean disable) {
        this.disableDetectOneCodes = disable;
        // The flag gates readFromYUV, while the classifier copy steers which family
        // readFromYUVWithOneStrategy queues frames under.
        codeClassifier.disableOneCodes(disable);
    }

    public void disableQrCode(boolean disable) {
        this.disableDetectQrCodes = disable;
        codeClassifier.disableQrCode(disable);
    }


    public void setThreadParamsBeforeStart(int coreThreadCount, int maxThreadCount) {
        // Zero or negative counts fall back to 4 core and 8 maximum threads; for example (0, 6)
        // gives 4 core and 6 maximum.
        coreThreadCount = coreThreadCount <= 0 ? DEFAULT_CORE_THREAD_COUNT : coreThreadCount;
        maxThreadCount = maxThreadCount <= 0 ? DEFAULT_MAX_THREAD_COUNT : maxThreadCount;
        dispatcher.setCorePoolSize(coreThreadCount);
        dispatcher.setMaximumPoolSize(maxThreadCount);
    }

    /**
     * 设置是否导出相机预览数据
     */
    public void dumpPreviewCameraData(boolean dump) {
        this.dumpCameraPreviewData = dump;
        // The provider receives the same flag, and prepare later uses it to decide whether to
        // reload strategies.
        strategyProvider.setDumpCameraData(dump);
    }

    /**
     * 更新策略
     */
    public void prepare() {
        if (dumpCameraPreviewData) {
            // Clears queued frames and rebuilds both strategy maps from the current provider,
            // which also resets the repository's priority counters.
            repository.updateStrategies(strategyProvider);
        }

    }

    /**
     * 取消扫描任务，清空帧队列
     */
    public void stop() {
        // Pending tasks are cancelled, queued frames are dropped and the listener is cleared, so a
        // listener must be set again before reuse.
        dispatcher.cancelAll();
        repository.clearAll();
        resultListener = null;
    }

    public IDetectResultListener getResultListener() {
        return resultListener;
    }

    public void setResultListener(IDetectResultListener resultListener) {
        this.resultListener = resultListener;
    }

    /**
     * Receives decoded results, a darkness flag and profiling data; this class only stores the
     * listener and never invokes it.
     */
    public interface IDetectResultListener {
        void onDecodeCompleted(CodeResult result);

        void onAnalysisBrightness(boolean isDark);

        void onCollectPerformanceData(String profileData, boolean saveMemory);
    }

}
