/*
 * Checks that the device list screen returns a result only when the clicked row carries a MAC.
 * Clicking a paired row makes it finish with result code 3, is_connected set to true and the MAC
 * under BTAddress. A row of plain text leaves the screen open.
 */
package com.torveria.du_printer.hyprinter

import android.app.Activity
import com.torveria.du_printer.clearPrinterOutput
import com.torveria.du_printer.printerOutput
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ActivityDeviceListTest {
    private val mac = "00:11:22:33:44:66"

    @Test
    fun theScreenAnswersThreeOnlyForARowWithAnAddress() {
        Host(null).bluetooth("HM-Z3", mac)
        val chosen = Robolectric.buildActivity(ActivityDeviceList::class.java).setup().get()
        // Before any click the result is RESULT_CANCELED, so leaving the screen early reports a
        // cancel.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(chosen).resultCode)
        val list = chosen.findViewById<android.widget.ListView>(com.torveria.du_printer.R.id.paired_devices)
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        // The finish comes some time after the click. So the test sleeps 20 ms and drains the main
        // looper, up to 500 times (about ten seconds), stopping as soon as the screen is
        // finishing.
        for (i in 0 until 500) {
            if (chosen.isFinishing) break
            Thread.sleep(20)
            shadowOf(android.os.Looper.getMainLooper()).idle()
        }
        assertEquals(3, shadowOf(chosen).resultCode)
        assertEquals(true, shadowOf(chosen).resultIntent.getBooleanExtra("is_connected", false))
        assertEquals(mac, shadowOf(chosen).resultIntent.getStringExtra("BTAddress"))

        val empty = Robolectric.buildActivity(ActivityDeviceList::class.java).setup().get()
        val none = empty.findViewById<android.widget.ListView>(com.torveria.du_printer.R.id.new_devices)
        (none.adapter as android.widget.ArrayAdapter<String>).add("no address")
        none.performItemClick(none.adapter.getView(0, null, none), 0, 0)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertFalse(empty.isFinishing)
    }
}
