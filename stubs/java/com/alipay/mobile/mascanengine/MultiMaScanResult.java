// Stand-in of the mPaaS scan SDK (not on any registry): the codes decoded in one frame.
package com.alipay.mobile.mascanengine;

public class MultiMaScanResult {
    public MaScanResult[] maScanResults;
}
