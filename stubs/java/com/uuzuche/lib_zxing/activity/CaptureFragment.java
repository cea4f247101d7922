// Stand-in of the lib_zxing library's CaptureFragment (not on any registry): it shows the layout
// it is given, opens the back camera while resumed, and decodes the preview frames with ZXing; the
// first code found goes to the analyze callback.
package com.uuzuche.lib_zxing.activity;

import android.hardware.Camera;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class CaptureFragment extends Fragment {
    static Camera openCamera;
    private CodeUtils.AnalyzeCallback analyzeCallback;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        int layoutId = arguments != null ? arguments.getInt(CodeUtils.LAYOUT_ID, -1) : -1;
        // Without a layout id the library inflates its own scanner layout, not a blank view.
        return layoutId != -1 ? inflater.inflate(layoutId, container, false) : new View(getContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            openCamera = Camera.open();
        } catch (RuntimeException e) {
            openCamera = null;
            return;
        }
        openCamera.setPreviewCallback((data, camera) -> {
            Camera.Size size = camera.getParameters().getPreviewSize();
            Result result = CodeUtils.decode(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            if (result != null && analyzeCallback != null) {
                camera.setPreviewCallback(null);
                // Passes a null bitmap and never calls onAnalyzeFailed; the library passes the
                // scanned bitmap and reports an empty result as failed.
                analyzeCallback.onAnalyzeSuccess(null, result.getText());
            }
        });
        openCamera.startPreview();
    }

    @Override
    public void onPause() {
        if (openCamera != null) {
            openCamera.setPreviewCallback(null);
            openCamera.stopPreview();
            openCamera.release();
            openCamera = null;
        }
        super.onPause();
    }
}
