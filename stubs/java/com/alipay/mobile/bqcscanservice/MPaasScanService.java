// Stand-in of the mPaaS scan SDK (not on any registry): the scan service, which owns the camera
// and decodes its frames inside the scan region while scanning is enabled.
package com.alipay.mobile.bqcscanservice;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import com.alipay.mobile.bqcscanservice.impl.AlipayBqcLogger;
import com.alipay.mobile.mascanengine.MaScanCallback;
import java.util.Map;

public interface MPaasScanService {
    void serviceInit(Bundle params);

    void setTraceLogger(AlipayBqcLogger logger);

    void setEngineParameters(Map<String, Object> parameters);

    CameraHandler getCameraHandler();

    Camera getCamera();

    void setDisplay(TextureView textureView);

    void setScanRegion(Rect region);

    void setScanEnable(boolean enable);

    /** Where the decoded codes go; null stops reporting. */
    void setMaScanCallback(MaScanCallback callback);

    void setTorch(boolean on);
}
