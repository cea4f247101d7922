package com.torveria.duapp.scan.view;

import com.torveria.duapp.scan.ScanResult;

/**
 * Callbacks a scanner reports to its host, one method for each outcome.
 */
public interface ScanListener {
    void onScanSuccess(ScanResult obj);

    void onLightChanged(boolean z);

    void onScanFail();

    void onCollectProfileData(String str, boolean isComplete);

    void onOpenCameraError();
}
