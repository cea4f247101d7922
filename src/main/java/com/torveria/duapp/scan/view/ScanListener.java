/*
 * Callbacks a scan view uses to report results, scan failure, light changes, profile data and
 * camera errors.
 */
package com.torveria.duapp.scan.view;

import com.torveria.duapp.scan.ScanResult;

public interface ScanListener {
    void onScanSuccess(ScanResult result);

    void onLightChanged(boolean isLight);

    void onScanFail();

    void onCollectProfileData(String json, boolean isComplete);

    void onOpenCameraError();
}
