/*
 * Each preview frame gets a rising seq and the box mapped into preview coordinates, then goes to
 * the reader asynchronously. The reader decodes on its pool and calls detectListener, which posts
 * results to the main thread, where deliver throttles them, plays the sound and tells the
 * ScanListener. onDraw paints the box, corners and laser from the uptime clock, and asks for the
 * next frame while the camera is open, so the laser moves without an animator.
 */
package com.torveria.duapp.scan.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.torveria.duapp.scan.ScanResult;
import com.torveria.duapp.scan.Scanner;
import com.torveria.duapp.scan.codes.BarcodeReader;
import com.torveria.duapp.scan.codes.CodeResult;
import com.torveria.duapp.scan.thread.FrameData;
import com.torveria.duapp.scan.utils.SoundPoolUtil;

/**
 * Shows the scan box and its laser over the camera, and decodes the camera's preview frames
 * inside the box. The host opens the camera with onResume and releases it with onPause.
 */
public class ScanView extends FrameLayout implements Camera.PreviewCallback {
    /**
     * The scan box's side, as a share of the view's shorter side.
     */
    private static final float BOX_SCALE = 0.7f;

    private final BarcodeReader reader = new BarcodeReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final SoundPoolUtil soundPool = new SoundPoolUtil();
    /**
     * A default Scanner until setOptions, so onDraw and deliver always have options.
     */
    private Scanner options;
    private ScanListener scanListener;
    private Camera camera;
    private Bitmap laser;
    /**
     * Increments on every frame and is not reset by onResume; the first frame gets 0.
     */
    private long seq;
    /**
     * In single-result mode, true once a result has been delivered, until the next onResume.
     */
    private boolean delivered;
    /**
     * Uptime in ms of the last delivered result, used for the continuous-scan spacing.
     */
    private long lastDeliveredTime;

    private final BarcodeReader.IDetectResultListener detectListener = new BarcodeReader.IDetectResultListener() {
        @Override
        public void onDecodeCompleted(CodeResult result) {
            // Decoding runs on the reader's pool; the listener hears of it on the UI thread.
            final ScanResult scanResult = new ScanResult(result.content, result.getFormat(), result.rawData);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(scanResult);
                }
            });
        }

        @Override
        public void onAnalysisBrightness(final boolean isDark) {
            // Brightness is posted to the main thread as well.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (scanListener != null) {
                        scanListener.onLightChanged(isDark);
                    }
                }
            });
        }

        @Override
        public void onCollectPerformanceData(String profileData, boolean saveMemory) {
            // This one is not posted, so the listener runs on the thread that calls it.
            if (scanListener != null) {
                scanListener.onCollectProfileData(profileData, saveMemory);
            }
        }
    };

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A FrameLayout skips onDraw by default; without this line the box and laser would not be
        // drawn.
        setWillNotDraw(false);
        options = Scanner.with(context);
    }

    public void setScanListener(ScanListener scanListener) {
        this.scanListener = scanListener;
    }

    /**
     * Called by Scanner.apply: the pool sizes and frame dumping go to the reader, which then
     * reloads its strategies.
     */
    public void setOptions(Scanner options) {
        this.options = options;
        reader.setThreadParamsBeforeStart(options.getCoreThreadPoolSize(), options.getMaxThreadPoolSize());
        reader.dumpPreviewCameraData(options.isDumpCameraPreviewData());
        reader.prepare();
        // With id 0 there is no image, and onDraw draws a 2 px line in the corner colour.
        laser = options.getLaserBackground() != 0
                ? BitmapFactory.decodeResource(getResources(), options.getLaserBackground()) : null;
        invalidate();
    }

    public void onResume() {
        // stop() drops the reader's listener, so it is set again on every resume.
        reader.setResultListener(detectListener);
        // Reset so that a single-result scan can deliver again after a resume.
        delivered = false;
        try {
            // With no back camera, open returns null, and the NullPointerException from the next
            // line lands in the same catch.
            camera = Camera.open();
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (RuntimeException e) {
            camera = null;
            if (scanListener != null) {
                scanListener.onOpenCameraError();
            }
            return;
        }
        // The sound is loaded only once the camera has started.
        soundPool.loadDefault(getContext());
        invalidate();
    }

    public void onPause() {
        reader.stop();
        if (camera != null) {
            // The callback is cleared before stopping and releasing, so no frame arrives for a
            // released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public void openLight(boolean open) {
        // Does nothing while the camera is closed.
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(open ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The preview size is read on every frame, so the crop follows it.
        Camera.Size size = camera.getParameters().getPreviewSize();
        Rect crop = previewCrop(size.width, size.height);
        reader.readFromYUVAsync(new FrameData(data, crop.left, crop.top, crop.width(), crop.height(),
                size.width, size.height, seq++));
    }

    /**
     * One result per scan, or with a continuous scan time, at most one per that time.
     */
    private void deliver(ScanResult result) {
        long now = SystemClock.uptimeMillis();
        long continuousTime = options.getContinuousScanTime();
        // With time 0 or less, only the first result passes. With 1500: a result at 10000 passes,
        // one at 11000 is dropped (1000 < 1500), and one at 11600 passes.
        if (continuousTime <= 0 ? delivered : now - lastDeliveredTime < continuousTime) {
            return;
        }
        delivered = true;
        lastDeliveredTime = now;
        soundPool.play();
        if (scanListener != null) {
            scanListener.onScanSuccess(result);
        }
    }

    /**
     * The scan box in view coordinates: a centred square.
     */
    private Rect boxRect() {
        // At 1080x1920: side 756, left 162, top 582.
        int side = (int) (Math.min(getWidth(), getHeight()) * BOX_SCALE);
        int left = (getWidth() - side) / 2;
        int top = (getHeight() - side) / 2;
        return new Rect(left, top, left + side, top + side);
    }

    /**
     * The scan box in preview coordinates. The preview is landscape and shown turned by 90
     * degrees, so the view's y runs along the preview's x. Before layout the whole frame is used.
     */
    Rect previewCrop(int previewWidth, int previewHeight) {
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, previewWidth, previewHeight);
        }
        Rect box = boxRect();
        // Multiplying before dividing keeps precision. For a 1920x1080 preview and the box
        // (162,582,918,1338): left 582, top 1080-918 = 162, right 1338, bottom 918.
        int left = box.top * previewWidth / getHeight();
        int top = (getWidth() - box.right) * previewHeight / getWidth();
        int right = box.bottom * previewWidth / getHeight();
        int bottom = (getWidth() - box.left) * previewHeight / getWidth();
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Rect box = boxRect();
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        paint.setColor(options.getFrameStrokeColor());
        canvas.drawRect(box, paint);

        int corner = options.getFrameCornerWidth();
        // Corner bars are a tenth of the box width long.
        int length = box.width() / 10;
        int inset = options.isFrameCornerInside() ? 0 : -corner;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(options.getFrameCornerColor());
        int l = box.left + inset, t = box.top + inset, r = box.right - inset, b = box.bottom - inset;
        canvas.drawRect(l, t, l + length, t + corner, paint);
        canvas.drawRect(l, t, l + corner, t + length, paint);
        canvas.drawRect(r - length, t, r, t + corner, paint);
        canvas.drawRect(r - corner, t, r, t + length, paint);
        canvas.drawRect(l, b - corner, l + length, b, paint);
        canvas.drawRect(l, b - length, l + corner, b, paint);
        canvas.drawRect(r - length, b - corner, r, b, paint);
        canvas.drawRect(r - corner, b - length, r, b, paint);

        // The laser sweeps from the top of the box to its bottom once per move interval.
        long interval = Math.max(1, options.getLaserLineMoveInterval());
        // The max(1) above avoids a modulo by zero. With interval 2000, uptime 12500 and box
        // height 756: 756*500/2000 = 189 px below the top.
        int laserTop = box.top + (int) (box.height() * (SystemClock.uptimeMillis() % interval) / interval);
        if (laser != null) {
            canvas.drawBitmap(laser, null, new Rect(box.left, box.top, box.right, laserTop), null);
        } else {
            paint.setColor(options.getCornerColor());
            canvas.drawRect(box.left, laserTop, box.right, laserTop + 2, paint);
        }
        String tip = options.getTipText();
        if (tip != null && !tip.isEmpty()) {
            // The tip uses the stroke colour and whatever text size the paint already has.
            paint.setColor(options.getFrameStrokeColor());
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(tip, box.centerX(), box.bottom + paint.getTextSize() * 2, paint);
        }
        // Each draw asks for the next while the camera is open; after onPause the camera is null
        // and the redraws stop.
        if (camera != null) {
            postInvalidateOnAnimation();
        }
    }
}
