// Stand-in of the mPaaS scan SDK (not on any registry): where decoded codes go.
package com.alipay.mobile.mascanengine;

public interface MaScanCallback {
    void onResultMa(MultiMaScanResult result);
}
