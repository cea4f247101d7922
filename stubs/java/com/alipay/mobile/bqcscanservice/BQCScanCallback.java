// Stand-in of the mPaaS scan SDK (not on any registry): the steps of opening the camera and
// scanning, reported by the camera handler.
package com.alipay.mobile.bqcscanservice;

public interface BQCScanCallback {
    void onCameraAutoFocus(boolean success);

    void onCameraClose();

    void onCameraFrameRecognized(boolean recognized, long frameCount);

    void onCameraManualFocusResult(boolean success);

    void onCameraOpened();

    void onCameraParametersSetFailed();

    void onCameraReady();

    void onEngineLoadSuccess();

    void onError(BQCScanError error);

    void onOuterEnvDetected(boolean detected);

    void onParametersSetted(long postcode);

    void onPreOpenCamera();

    void onPreviewFrameShow();

    void onSetEnable();

    void onStartingPreview();

    void onSurfaceAvaliable();

    void onSurfaceUpdated();
}
