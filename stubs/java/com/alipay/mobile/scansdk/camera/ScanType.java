// Stand-in of the mPaaS scan SDK (not on any registry): what the scan looks for.
package com.alipay.mobile.scansdk.camera;

public enum ScanType { SCAN_MA }
