// Stand-in of the mPaaS scan SDK (not on any registry): startMPaasScanActivity opens the stand-in's
// plain scan screen, MPScanActivity, which answers the callback.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;
import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.android.phone.scancode.export.ScanRequest;

public class MPScan {
    static ScanCallback callback;

    public static void startMPaasScanActivity(Activity activity, ScanRequest request, ScanCallback scanCallback) {
        callback = scanCallback;
        activity.startActivity(new Intent(activity, MPScanActivity.class)
                .putExtra(MPScanActivity.TITLE, request.getTitleText()));
    }
}
