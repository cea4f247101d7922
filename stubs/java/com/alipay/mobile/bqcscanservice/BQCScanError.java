// Stand-in of the mPaaS scan SDK (not on any registry): an error of the camera or the engine.
package com.alipay.mobile.bqcscanservice;

public class BQCScanError {
    public final String msg;

    public BQCScanError(String msg) {
        this.msg = msg;
    }
}
