/*
 * Drives select_picture through the PictureSelector screen with two gallery images. The call stays
 * open through a preview, and once OK is tapped it answers the two checked pictures as maps.
 * Backing out of the picker answers null.
 */
package com.torveria.plugin.du_media

import com.luck.picture.lib.PictureSelectorActivity
import com.torveria.du_qrcode.codeImage
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    @get:Rule
    val folder = TemporaryFolder()

    @Test
    fun selectPictureAnswersThePickedPictures() {
        val host = Host(null)
        host.gallery(codeImage(folder.root, "A", width = 300, height = 300).path, codeImage(folder.root, "B", width = 200, height = 200).path)
        val reply = host.call("du_media", "select_picture", mapOf("count" to 2))
        assertTrue(host.front() is PictureSelectorActivity)
        // Settles while the loading dialog is showing, at most 100 times, so the list is filled
        // before any item is tapped.
        repeat(100) { if (host.dialog() != null) host.settle() } // the gallery's loading dialog
        host.item(1) // the preview screen opens and closes; the call waits for the picker
        host.back()
        // Backing out of the preview returns to the picker, not to Dart, so the call is still
        // open.
        assertFalse(reply.done)
        host.item(1, "btnCheck")
        host.item(2, "btnCheck")
        host.click("picture_tv_ok")
        val pictures = host.await(reply).value as List<*>
        // The widths come back as 200 then 300, the reverse of the order in which the images were
        // given to gallery.
        assertEquals(listOf(200, 300), pictures.map { (it as Map<*, *>)["width"] })
        for (picture in pictures) {
            // Each picture map has exactly these eight keys.
            assertEquals(setOf("path", "androidQToPath", "compressPath", "cutPath", "isCut", "duration", "width", "height"),
                (picture as Map<*, *>).keys)
        }

        val backed = host.call("du_media", "select_picture", mapOf("count" to 1))
        host.back()
        assertTrue(backed.done)
        assertEquals(null, backed.value)
    }
}
