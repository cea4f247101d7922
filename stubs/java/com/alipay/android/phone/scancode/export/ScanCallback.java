// Stand-in of the mPaaS scan SDK (not on any registry): the answer of its scan screen.
package com.alipay.android.phone.scancode.export;

import android.content.Intent;

public interface ScanCallback {
    void onScanResult(boolean success, Intent result);
}
