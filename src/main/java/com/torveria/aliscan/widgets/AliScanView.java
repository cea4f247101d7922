/*
 * Shows a camera preview with a scan-box overlay and runs the mPaaS scan service through its
 * lifecycle. startScan opens the camera with this view as callback; once the service reports
 * parameters set, onParametersSetted attaches the texture view and enables SCAN_MA recognition,
 * and preview frames post initRect to map the on-screen box into preview coordinates as the scan
 * region. A recognized code switches scanning off and goes to the listener on the UI thread. The
 * isStartScan flag makes error, surface and preview callbacks do nothing once stopScan has closed
 * and released the camera.
 */
package com.torveria.aliscan.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.alipay.mobile.bqcscanservice.BQCScanCallback;
import com.alipay.mobile.bqcscanservice.BQCScanError;
import com.alipay.mobile.bqcscanservice.CameraHandler;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.bqcscanservice.impl.AlipayBqcLogger;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;
import com.alipay.mobile.scansdk.camera.ScanHandler;
import com.alipay.mobile.scansdk.camera.ScanType;
import com.torveria.aliscan.AliScanOption;
import com.torveria.aliscan.IScanListener;

public class AliScanView extends FrameLayout implements BQCScanCallback {
    protected APTextureView mSurface;
    protected ScanBoxView mScanBoxView;
    private MPaasScanService mPaasScanService;
    private IScanListener listener;
    /**
     * Set by onParametersSetted and passed to release in stopScan; stays -1 if that callback never
     * fired.
     */
    private long postcode = -1;
    private CameraHandler cameraHandler;
    private ScanHandler scanHandler;
    /**
     * Scan region in preview coordinates, computed once by initRect and reused after that, so it
     * is not recomputed if box or preview sizes change.
     */
    private Rect scanRect;
    private boolean isStartScan;

    public AliScanView(Context context) {
        this(context, null);
    }


    public AliScanView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public AliScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 计算扫码区域在预览图像中的bounds
     *
     * @param camera            当前相机，为空时返回null
     * @param surfaceViewWidth  预览视图宽度
     * @param surfaceViewHeight 预览视图高度
     */
    private Rect getScanRect(Camera camera, int surfaceViewWidth, int surfaceViewHeight) {
        // Returns null when there is no camera, no preview size, or reading the parameters throws.
        Rect clipBounds = null;
        if (camera == null) {
            return clipBounds;
        }

        int[] location = new int[2];
        mScanBoxView.getLocationOnScreen(location);
        Rect boxUiRect = new Rect(location[0], location[1], location[0] + mScanBoxView.getWidth(), location[1] + mScanBoxView.getHeight());
        Camera.Size previewSize;
        try {
            Camera.Parameters parameters = camera.getParameters();
            previewSize = parameters.getPreviewSize();
            if (previewSize == null) {
                return clipBounds;
            }

            // The axes are swapped: screen x is scaled by preview height over view width, and
            // screen y by preview width over view height.
            double scaleRatioh = ((double) previewSize.height) / surfaceViewWidth;
            double scaleRatiow = ((double) previewSize.width) / surfaceViewHeight;
            //扫码区域在原来的基础上四周外扩一点，保证扫码的完整性
            int expandWidth = (int) (boxUiRect.width() * 0.05);
            int expandHeight = (int) (boxUiRect.height() * 0.05);

            // Screen top and bottom become the preview rect's left and right, and screen left and
            // right become its top and bottom. Example: a box 600 px wide at x=240 gets
            // expandWidth 30, so its preview top is (240-30)*scaleRatioh.
            clipBounds = new Rect((int) ((boxUiRect.top - expandHeight) * scaleRatiow),
                    (int) ((boxUiRect.left - expandWidth) * scaleRatioh),
                    (int) ((boxUiRect.bottom + expandHeight) * scaleRatiow),
                    (int) ((boxUiRect.right + expandWidth) * scaleRatioh));


        } catch (Exception e) {
            return clipBounds;
        }

        // Negative edges become 0, and width and height are capped at the preview width and
        // height.
        int left = clipBounds.left >= 0 ? clipBounds.left : 0;
        int top = clipBounds.top >= 0 ? clipBounds.top : 0;
        int width = clipBounds.width() > previewSize.width ? previewSize.width : clipBounds.width();
        int height = clipBounds.height() > previewSize.height ? previewSize.height : clipBounds.height();
        clipBounds = new Rect(left, top, width, height);

        //各边按4对齐
        int newL = clipBounds.left / 4 * 4;
        int newT = clipBounds.top / 4 * 4;
        int newR = clipBounds.right / 4 * 4;
        int newB = clipBounds.bottom / 4 * 4;

        Rect alignRect = new Rect(newL, newT, newR, newB);
        // Squares the rect at max by max and moves the origin on the shorter side back by half the
        // difference, rounded down to a multiple of 4. Example: right 400, bottom 320 gives delta
        // 80, then (80/8)*4 = 40, so top moves up by 40 and right and bottom both become 400.
        int max = Math.max(alignRect.right, alignRect.bottom);
        int delta = Math.abs(alignRect.right - alignRect.bottom);
        delta = (delta / 8) * 4;
        if (alignRect.right > alignRect.bottom) {
            alignRect = new Rect(alignRect.left, alignRect.top - delta, max, max);
        } else {
            alignRect = new Rect(alignRect.left - delta, alignRect.top, max, max);
        }
        return alignRect;
    }

    private void init(Context context) {
        // The preview is added first and the box second, so the box draws over the preview.
        mSurface = new APTextureView(context);

        FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mSurface, layoutParam);

        mScanBoxView = new ScanBoxView(context);
        FrameLayout.LayoutParams boxLayoutParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(mScanBoxView, boxLayoutParam);

        // The service has to exist before the handler, which is handed it, and before its camera
        // handler is read.
        initScanService();
        initScanHandler();
        cameraHandler = mPaasScanService.getCameraHandler();
    }

    private void initRect() {
        // Computed only on the first call; later calls reapply the cached region.
        if (scanRect == null) {
            scanRect = getScanRect(mPaasScanService.getCamera(), mSurface.getWidth(), mSurface.getHeight());
        }
        mPaasScanService.setScanRegion(scanRect);
    }

    private void initScanHandler() {
        scanHandler = new ScanHandler();
        scanHandler.setMPaasScanService(mPaasScanService);
        // Picks a result callback for each scan type; only SCAN_MA gets one, and any other type
        // gets null.
        scanHandler.setContext(getContext(), scanType -> {
            MaScanCallback strategy = null;
            if (scanType == ScanType.SCAN_MA) {
                strategy = (MultiMaScanResult scanResult) -> {
                    // Scanning is switched off before delivery so further frames yield no more
                    // results; post moves the listener call onto the UI thread, and only the first
                    // entry of maScanResults is reported.
                    mPaasScanService.setScanEnable(false);
                    post(() -> {
                        if (listener != null) {
                            listener.onResult(scanResult.maScanResults[0].text, scanResult.maScanResults[0].type.name());
                        }
                    });
                };
            }
            return strategy;
        });
    }

    private void initScanService() {
        mPaasScanService = new MPaasScanServiceImpl();
        mPaasScanService.serviceInit(null);
        mPaasScanService.setTraceLogger(new AlipayBqcLogger());
        mPaasScanService.setEngineParameters(null);
        cameraHandler = mPaasScanService.getCameraHandler();
    }

    public void applyScanOptions(AliScanOption option) {
        mScanBoxView.applyScanOptions(option);
    }

    public Rect getScanRect() {
        // Returns the cached region if initRect already ran; otherwise computes a fresh one
        // without caching it.
        if (scanRect != null) return scanRect;
        if (mPaasScanService == null) return null;
        return getScanRect(mPaasScanService.getCamera(), mSurface.getWidth(), mSurface.getHeight());
    }

    @Override
    public void onCameraAutoFocus(boolean b) {

    }

    @Override
    public void onCameraClose() {

    }

    @Override
    public void onCameraFrameRecognized(boolean b, long l) {

    }

    @Override
    public void onCameraManualFocusResult(boolean b) {

    }

    @Override
    public void onCameraOpened() {

    }

    @Override
    public void onCameraParametersSetFailed() {

    }

    @Override
    public void onCameraReady() {

    }

    @Override
    public void onEngineLoadSuccess() {

    }

    @Override
    public void onError(BQCScanError bqcScanError) {
        // Errors reach the listener only while a scan is running.
        if (!isStartScan) return;
        if (listener != null) {
            listener.openCameraError();
        }
    }

    @Override
    public void onOuterEnvDetected(boolean b) {

    }

    @Override
    public void onParametersSetted(long l) {
        // Kept for release in stopScan; display and surface are attached before engines are
        // registered, the type set and scanning enabled.
        postcode = l;
        mPaasScanService.setDisplay(mSurface);
        cameraHandler.onSurfaceViewAvailable();
        scanHandler.registerAllEngine(false);
        scanHandler.setScanType(ScanType.SCAN_MA);
        scanHandler.enableScan();
    }

    public void onPause() {
        stopScan();
    }

    @Override
    public void onPreOpenCamera() {

    }

    @Override
    public void onPreviewFrameShow() {
        if (!isStartScan) return;
        // Posted so initRect runs on the UI thread, where view sizes and screen location are read.
        post(this::initRect);
    }

    public void onResume() {
        startScan();
    }

    @Override
    public void onSetEnable() {

    }

    @Override
    public void onStartingPreview() {

    }

    @Override
    public void onSurfaceAvaliable() {
        if (!isStartScan || mPaasScanService == null) return;
        cameraHandler.onSurfaceViewAvailable();
    }

    @Override
    public void onSurfaceUpdated() {

    }

    public void openLight(boolean open) {
        if (mPaasScanService != null) {
            mPaasScanService.setTorch(open);
        }
    }

    public void setListener(IScanListener listener) {
        this.listener = listener;
    }

    public void startScan() {
        try {
            // Set before the camera opens so callbacks fired while opening are not ignored; if any
            // step throws it is cleared again and the listener gets openCameraError.
            isStartScan = true;
            cameraHandler.init(getContext(), this);
            cameraHandler.openCamera();
            mScanBoxView.startAnim();
        } catch (Exception e) {
            isStartScan = false;
            if (listener != null) {
                listener.openCameraError();
            }
        }
    }

    public void stopScan() {
        mScanBoxView.stopAnim();
        cameraHandler.closeCamera();
        scanHandler.disableScan();
        // postcode is whatever onParametersSetted stored, or -1 if it never fired; clearing
        // isStartScan afterwards makes later error, surface and preview callbacks do nothing.
        cameraHandler.release(postcode);
        isStartScan = false;
    }
}
