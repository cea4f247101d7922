// Stand-in of the mPaaS scan SDK (not on any registry): one decoded code, its text and its kind.
package com.alipay.mobile.mascanengine;

public class MaScanResult {
    public enum MaScanType { QR, PRODUCT }

    public final String text;
    public final MaScanType type;

    public MaScanResult(String text, MaScanType type) {
        this.text = text;
        this.type = type;
    }
}
