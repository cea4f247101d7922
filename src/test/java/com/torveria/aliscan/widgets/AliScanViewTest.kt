package com.torveria.aliscan.widgets

import android.graphics.Rect
import android.view.View
import io.flutter.host.Host
import io.flutter.host.HostCamera
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AliScanViewTest {

    @Test
    fun scanRectIsTheBoxInPreviewCoordinatesExpandedAlignedAndSquared() {
        val view = AliScanView(Host(null).main)
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, 1080, 1920)
        view.startScan()
        val camera = HostCamera.lastOpened()
        camera.parameters = camera.parameters.apply { setPreviewSize(1280, 720) }
        // the 1080x1920 box, 5% wider each way, turned into the 1280x720 preview and clamped to it,
        // then squared on its longer side with the shorter side's start moved back
        assertEquals(Rect(0, -280, 1280, 1280), view.scanRect)
    }
}
