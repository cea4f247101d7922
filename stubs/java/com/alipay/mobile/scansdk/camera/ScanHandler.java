// Stand-in of the mPaaS scan SDK (not on any registry): joins the scan service to the result
// callback that the context makes for the chosen scan type, and turns scanning on and off.
package com.alipay.mobile.scansdk.camera;

import android.content.Context;
import com.alipay.mobile.bqcscanservice.MPaasScanService;
import com.alipay.mobile.mascanengine.MaScanCallback;

public class ScanHandler {
    public interface ScanResultCallbackProducer {
        MaScanCallback makeScanResultCallback(ScanType type);
    }

    private MPaasScanService service;
    private ScanResultCallbackProducer producer;

    public void setMPaasScanService(MPaasScanService service) {
        this.service = service;
    }

    public void setContext(Context context, ScanResultCallbackProducer producer) {
        this.producer = producer;
    }

    public void registerAllEngine(boolean showLog) {
    }

    public void setScanType(ScanType type) {
        service.setMaScanCallback(producer != null ? producer.makeScanResultCallback(type) : null);
    }

    public void enableScan() {
        service.setScanEnable(true);
    }

    public void disableScan() {
        service.setScanEnable(false);
    }
}
