// Stand-in of the mPaaS scan SDK (not on any registry): opens and closes the service's camera and
// reports each step to the BQCScanCallback, as the SDK does.
package com.alipay.mobile.bqcscanservice;

import android.content.Context;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;

public class CameraHandler {
    private final MPaasScanServiceImpl service;
    private BQCScanCallback callback;
    private long postcode;

    public CameraHandler(MPaasScanServiceImpl service) {
        this.service = service;
    }

    public void init(Context context, BQCScanCallback callback) {
        this.callback = callback;
    }

    /** Opens the back camera, sets it up, then reports the parameters as set. */
    public void openCamera() {
        callback.onPreOpenCamera();
        if (!service.open(callback)) {
            callback.onError(new BQCScanError("camera unavailable"));
            return;
        }
        callback.onCameraOpened();
        callback.onParametersSetted(++postcode);
    }

    /** The display is ready: the preview starts. */
    public void onSurfaceViewAvailable() {
        if (service.startPreview()) {
            callback.onStartingPreview();
            callback.onCameraReady();
        }
    }

    public void closeCamera() {
        if (service.close() && callback != null) {
            callback.onCameraClose();
        }
    }

    public void release(long postcode) {
        callback = null;
    }
}
