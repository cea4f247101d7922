// Stand-in of the mPaaS scan SDK (not on any registry): the scan service on android.hardware.Camera.
// While scanning is enabled, each preview frame is decoded with ZXing inside the scan region (the
// whole frame until one is set), and the first code goes to the MaScanCallback.
package com.alipay.mobile.bqcscanservice.impl;

import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.TextureView;
import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MaScanResult;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import java.util.Collections;
import java.util.Map;

public class MPaasScanServiceImpl implements MPaasScanService {
    private final CameraHandler cameraHandler = new CameraHandler(this);
    private Camera camera;
    private Rect region;
    private volatile boolean scanEnable;
    private MaScanCallback maScanCallback;
    private AlipayBqcLogger logger;

    @Override
    public void serviceInit(Bundle params) {
    }

    @Override
    public void setTraceLogger(AlipayBqcLogger logger) {
        this.logger = logger;
    }

    @Override
    public void setEngineParameters(Map<String, Object> parameters) {
    }

    @Override
    public CameraHandler getCameraHandler() {
        return cameraHandler;
    }

    @Override
    public Camera getCamera() {
        return camera;
    }

    /**
     * This stub ignores the TextureView and never gives the camera a preview surface, so frames
     * are decoded but nothing is shown; the SDK shows its camera preview on this view.
     */
    @Override
    public void setDisplay(TextureView textureView) {
    }

    @Override
    public void setScanRegion(Rect region) {
        this.region = region;
    }

    @Override
    public void setScanEnable(boolean enable) {
        scanEnable = enable;
    }

    @Override
    public void setMaScanCallback(MaScanCallback callback) {
        maScanCallback = callback;
    }

    @Override
    public void setTorch(boolean on) {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    /** Opens the back camera; the callback, if any, hears of the frames. */
    public boolean open(final BQCScanCallback callback) {
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
            return false;
        }
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            private long frames;

            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                if (frames++ == 0 && callback != null) callback.onPreviewFrameShow();
                boolean recognized = scanEnable && decode(data, camera);
                if (callback != null) callback.onCameraFrameRecognized(recognized, frames);
            }
        });
        return true;
    }

    public boolean startPreview() {
        if (camera == null) return false;
        camera.startPreview();
        return true;
    }

    public boolean close() {
        if (camera == null) return false;
        camera.setPreviewCallback(null);
        camera.stopPreview();
        camera.release();
        camera = null;
        return true;
    }

    /** Decodes inside the region, clamped to the frame; the first code found is reported. */
    private boolean decode(byte[] data, Camera camera) {
        MaScanCallback callback = maScanCallback;
        if (callback == null) return false;
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect crop = new Rect(0, 0, size.width, size.height);
        if (region != null && !crop.intersect(region)) return false;
        try {
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    data, size.width, size.height, crop.left, crop.top, crop.width(), crop.height(), false))),
                    Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
            if (logger != null) logger.d("MPaasScanService", "decoded " + result.getBarcodeFormat());
            MultiMaScanResult scanResult = new MultiMaScanResult();
            scanResult.maScanResults = new MaScanResult[] {new MaScanResult(result.getText(),
                    result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.QR_CODE ? MaScanResult.MaScanType.QR : MaScanResult.MaScanType.PRODUCT)};
            callback.onResultMa(scanResult);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
