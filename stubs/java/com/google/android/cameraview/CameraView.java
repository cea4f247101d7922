// Stand-in of the cameraview library (not on any registry): a FrameLayout over android.hardware.Camera.
// start opens the camera of the chosen facing with the chosen flash and starts its preview;
// takePicture hands the callbacks the JPEG that the camera takes.
package com.google.android.cameraview;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends FrameLayout {
    public static final int FACING_BACK = 0;
    public static final int FACING_FRONT = 1;
    public static final int FLASH_OFF = 0;
    public static final int FLASH_ON = 1;
    public static final int FLASH_TORCH = 2;
    public static final int FLASH_AUTO = 3;
    public static final int FLASH_RED_EYE = 4;

    private static final String[] FLASH_MODES = {Camera.Parameters.FLASH_MODE_OFF, Camera.Parameters.FLASH_MODE_ON,
            Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_RED_EYE};

    private final List<Callback> callbacks = new ArrayList<>();
    private Camera camera;
    private int facing = FACING_BACK;
    private int flash = FLASH_OFF;

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract static class Callback {
        public void onCameraOpened(CameraView cameraView) {
        }

        public void onCameraClosed(CameraView cameraView) {
        }

        public void onCameraError(CameraView cameraView) {
        }

        public void onPictureTaken(CameraView cameraView, byte[] data) {
        }

        public void updatePreviewSize(CameraView cameraView, Size previewSize) {
        }
    }

    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    public void start() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                break;
            }
        }
        if (camera == null) {
            for (Callback callback : callbacks) callback.onCameraError(this);
            return;
        }
        applyFlash();
        // This stub gives the camera no preview surface, so nothing is drawn in this view; the
        // library's CameraView shows the preview inside itself.
        camera.startPreview();
        Camera.Size preview = camera.getParameters().getPreviewSize();
        for (Callback callback : callbacks) {
            callback.onCameraOpened(this);
            callback.updatePreviewSize(this, new Size(preview.width, preview.height));
        }
    }

    public void stop() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
        for (Callback callback : callbacks) callback.onCameraClosed(this);
    }

    public void setFacing(int facing) {
        if (this.facing == facing) return;
        this.facing = facing;
        if (camera != null) {
            stop();
            start();
        }
    }

    public int getFacing() {
        return facing;
    }

    public void setFlash(int flash) {
        this.flash = flash;
        applyFlash();
    }

    public int getFlash() {
        return flash;
    }

    private void applyFlash() {
        if (camera == null) return;
        Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(FLASH_MODES[flash]);
        camera.setParameters(parameters);
    }

    public void takePicture() {
        if (camera == null) return;
        camera.takePicture(null, null, (data, taken) -> {
            taken.startPreview();
            for (Callback callback : callbacks) callback.onPictureTaken(this, data);
        });
    }
}
