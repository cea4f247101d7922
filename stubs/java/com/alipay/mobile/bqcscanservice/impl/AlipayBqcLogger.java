// Stand-in of the mPaaS scan SDK (not on any registry): its trace logger, to the Android log.
package com.alipay.mobile.bqcscanservice.impl;

import android.util.Log;

public class AlipayBqcLogger {
    public void d(String tag, String message) {
        Log.d(tag, message);
    }
}
