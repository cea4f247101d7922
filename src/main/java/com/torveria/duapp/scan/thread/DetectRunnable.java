/*
 * Decodes one camera frame with the reader's current single strategy and reports to the reader's
 * listener: profiling JSON whenever present, and a decoded result, tagged with the frame sequence
 * and strategy id, only when its content is non-empty. cancel stops the work if set before run
 * starts, and suppresses all callbacks if set before decoding returns.
 */
package com.torveria.duapp.scan.thread;

import android.text.TextUtils;

import com.torveria.duapp.scan.codes.BarcodeReader;
import com.torveria.duapp.scan.codes.CodeResult;

public class DetectRunnable implements Runnable {
    /**
     * volatile so that a cancel issued from another thread is seen by run.
     */
    private volatile boolean isCancel = false;
    private BarcodeReader reader;
    private FrameData data;
    public DetectRunnable(BarcodeReader reader,FrameData data) {
        this.reader = reader;
        this.data = data;
    }
    @Override
    public void run() {
        if (isCancel) {
            return;
        }
        //解析数据
        CodeResult result = reader.readFromYUVWithOneStrategy(data);
        //结果监听者
        if (reader.getResultListener() != null && !isCancel) {
            if (result != null) {
                //扫描耗时json信息返回
                if (!TextUtils.isEmpty(result.profileJson)) {
                    // The second argument says whether this frame decoded, so timing is collected
                    // for failed frames too.
                    reader.getResultListener().onCollectPerformanceData(result.profileJson,
                            !TextUtils.isEmpty(result.content));
                }
            }
            //扫描成功
            if (result != null && !TextUtils.isEmpty(result.content)) {
                // 需要导出摄像头数据时附带原始帧
                if (data.currentStrategy!=null&&data.currentStrategy.dumpCameraData) {
                    result.rawData = data;
                }
                //扫描结果中添加摄像头帧索引和策略索引
                result.frameIndex = data.seq;
                if (data.currentStrategy != null) {
                    result.strategyIndex = data.currentStrategy.id;
                }
                reader.getResultListener().onDecodeCompleted(result);
            }
        }
    }
    //取消runnable
    public void cancel() {
        isCancel = true;
    }
}
