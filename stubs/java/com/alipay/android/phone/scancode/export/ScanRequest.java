// Stand-in of the mPaaS scan SDK (not on any registry): what the SDK's own scan screen is asked for.
package com.alipay.android.phone.scancode.export;

public class ScanRequest {
    public enum ScanType { QRCODE, BARCODE }

    private ScanType scanType = ScanType.QRCODE;
    private String titleText;

    public ScanRequest setScanType(ScanType scanType) {
        this.scanType = scanType;
        return this;
    }

    public ScanRequest setTitleText(String titleText) {
        this.titleText = titleText;
        return this;
    }

    public String getTitleText() {
        return titleText;
    }
}
