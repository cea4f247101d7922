/*
 * Opens the mPaaS scan page limited to QR codes, with the given title, and turns its one success
 * flag and result intent into calls on the caller's IScanListener.
 */
package com.torveria.aliscan;

import android.app.Activity;
import android.content.Intent;

import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;
import com.alipay.android.phone.scancode.export.adapter.MPScan;

public class AliScanManager {

    /**
     * 二维码扫描
     * @param activity     启动扫码页的Activity
     * @param titleText    扫码页标题
     * @param scanListener 扫码结果回调
     */
    public static void startDefaultDetectQrCode(Activity activity, String titleText, IScanListener scanListener) {

        ScanRequest scanRequest = new ScanRequest();
        scanRequest.setScanType(ScanRequest.ScanType.QRCODE);
        scanRequest.setTitleText(titleText);

        MPScan.startMPaasScanActivity(activity, scanRequest, new ScanCallback() {
            @Override
            public void onScanResult(boolean bSuccess, Intent resultIntent) {
                // With no listener the outcome is dropped, though the scan page still opens.
                if (scanListener == null) {
                    return;
                }
                // A false success flag counts as a back press, not a failure; onFail is only for
                // success with no data URI, and onResult gets that URI as a string with a null
                // scan type.
                if (!bSuccess) {
                    scanListener.onPressBackKey();
                }else {
                    if(resultIntent == null || resultIntent.getData() == null) {
                        scanListener.onFail();
                    }else {
                        scanListener.onResult(resultIntent.getData().toString(), null);
                    }
                }
            }
        });
    }
}
