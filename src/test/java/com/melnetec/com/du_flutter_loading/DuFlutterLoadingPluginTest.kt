/*
 * Drives the loading plugin's show and hidden channel methods through a test Host and checks what
 * LoadingUtils holds afterwards. Both calls answer an empty string. Repeated shows share one
 * dialog, and a single hide closes it however many shows came before.
 */
package com.melnetec.com.du_flutter_loading

import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DuFlutterLoadingPluginTest {
    private lateinit var host: Host

    @Before
    fun setUp() {
        // the utility is a process-wide object: each test starts as a fresh app would
        LoadingUtils.progressDialog = null
        LoadingUtils.isShow = false
        host = Host(null)
    }

    @Test
    fun showAndHiddenOpenAndCloseTheDialog() {
        assertEquals("", host.call("du_flutter_loading", "show", null).value)
        assertTrue(host.dialog()!!.isShowing)
        assertEquals("", host.call("du_flutter_loading", "hidden", null).value)
        // A null from host.dialog() means no dialog is showing; as the next test shows, the dialog
        // object is still kept in LoadingUtils.
        assertNull(host.dialog())
    }

    @Test
    fun oneHideUndoesAnyNumberOfShowsAndTheDialogIsReused() {
        // Two shows followed by one hide: the dialog built by the first show stays in
        // progressDialog, and the next show displays that same object again instead of building a
        // new one.
        host.call("du_flutter_loading", "show", null)
        val dialog = LoadingUtils.progressDialog
        host.call("du_flutter_loading", "show", null)
        assertSame(dialog, LoadingUtils.progressDialog)
        host.call("du_flutter_loading", "hidden", null)
        assertFalse(LoadingUtils.isShow)
        assertNull(host.dialog())
        host.call("du_flutter_loading", "show", null)
        assertSame(dialog, host.dialog())
    }

    @Test
    fun hideWithoutADialogOnlyClearsTheFlag() {
        // A hide before any show leaves progressDialog null, so hiding never creates a dialog.
        host.call("du_flutter_loading", "hidden", null)
        assertFalse(LoadingUtils.isShow)
        assertNull(LoadingUtils.progressDialog)
    }
}
