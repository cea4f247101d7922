// Stand-in of the mPaaS scan SDK (not on any registry): its plain scan screen, a title over the
// camera. The first code decoded answers the ScanCallback with the text as the Intent's data; back
// answers false.
package com.alipay.android.phone.scancode.export.adapter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import com.alipay.android.phone.scancode.export.ScanCallback;
import com.alipay.mobile.bqcscanservice.impl.MPaasScanServiceImpl;
import com.alipay.mobile.mascanengine.MaScanCallback;
import com.alipay.mobile.mascanengine.MultiMaScanResult;

public class MPScanActivity extends Activity {
    static final String TITLE = "title";
    private final MPaasScanServiceImpl service = new MPaasScanServiceImpl();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra(TITLE));
        setContentView(title);
        service.setMaScanCallback(new MaScanCallback() {
            @Override
            public void onResultMa(MultiMaScanResult result) {
                service.setScanEnable(false);
                answer(true, new Intent().setData(Uri.parse(result.maScanResults[0].text)));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (service.open(null)) {
            service.setScanEnable(true);
            service.startPreview();
        }
    }

    @Override
    protected void onPause() {
        service.close();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        answer(false, null);
    }

    private void answer(boolean success, Intent result) {
        ScanCallback callback = MPScan.callback;
        MPScan.callback = null;
        finish();
        if (callback != null) callback.onScanResult(success, result);
    }
}
