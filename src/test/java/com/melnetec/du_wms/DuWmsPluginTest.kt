/*
 * Checks that getPlatformVersion answers "Android " followed by the release string of the running
 * SDK, which under Robolectric is the configured SDK.
 */
package com.melnetec.du_wms

import android.os.Build
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuWmsPluginTest {

    @Test
    fun getPlatformVersionGivesTheRelease() {
        assertEquals("Android ${Build.VERSION.RELEASE}", Host(null).call("du_wms", "getPlatformVersion", null).value)
    }
}
