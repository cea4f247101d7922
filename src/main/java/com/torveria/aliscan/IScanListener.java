/*
 * Callbacks for a scan outcome: result, failure, back press, camera error.
 */
package com.torveria.aliscan;

public interface IScanListener {
    void onResult(String detectResult, String scanType);

    void onFail();

    void onPressBackKey();

    void openCameraError();
}
