// Stand-in of the QR-285 printer SDK's listener (the SDK is not on any registry).
package com.qr285.sdk;

public interface OnPrinterListener {
    void onConnected();

    void ondisConnected();

    void onConnectedFail();

    void ondisConnectedFail();

    void onAbnormaldisconnection();

    void onsateOFF();

    void onsateOn();
}
