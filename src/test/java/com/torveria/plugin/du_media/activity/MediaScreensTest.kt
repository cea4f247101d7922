/*
 * Drives the media plugin's screens under Robolectric through Host, which opens started activities
 * and runs the main looper on each settle. One test taps the demo screen's three buttons and
 * checks which activity comes to front after each, going back in between. One opens the photo
 * preview on an image made by codeImage, saves it and checks the returned file. One fills the
 * bottom list dialog and checks its rows and the position it reports.
 */
package com.torveria.plugin.du_media.activity

import android.app.Activity
import android.view.ViewGroup
import android.widget.TextView
import com.luck.picture.lib.PictureSelectorActivity
import com.torveria.du_qrcode.codeImage
import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.dialog.BottomListDialog
import com.torveria.plugin.du_media.helper.ImageUtility
import com.torveria.plugin.du_media.model.ImageParameters
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaScreensTest {
    @get:Rule
    val folder = TemporaryFolder()
    /**
     * With a null stream Host prints nothing; building it already sets up the app's main activity,
     * which host.main gives as a launching context.
     */
    private val host = Host(null)

    @Test
    fun demoButtonsOpenTheGalleryTheIdentifyScreenAndTheCamera() {
        host.start("com.torveria.plugin.du_media.activity.MainActivity")
        host.click("btn_select")
        assertTrue(host.front() is PictureSelectorActivity)
        // Host.back sends the press to a showing dialog before the screen, so this settles, at
        // most 100 rounds, while one shows; otherwise back() below would only close the dialog.
        repeat(100) { if (host.dialog() != null) host.settle() } // the gallery's loading dialog
        host.back()
        host.click("btn_capture")
        assertTrue(host.front() is IdentifyCameraActivity)
        host.back()
        host.click("btn_capture_only")
        assertTrue(host.front() is CameraActivity)
    }

    @Test
    fun photoPreviewShowsTheFileAndSavesIt() {
        val photo = codeImage(folder.root, "PREVIEW")
        PhotoPreviewActivity.launch(host.main, photo.path, ImageParameters(), 7)
        // Host opens activities started from host.main only while it settles, so front() returns
        // the preview only after this.
        host.settle()
        // Kept in a variable because if saving finishes the preview, Host drops it from its
        // screens and front() no longer returns it; its shadow still holds the result code and
        // intent.
        val preview = host.front()
        assertNotNull(preview.findViewById<android.widget.ImageView>(R.id.photo).drawable)
        host.click("save_photo")
        val saved = File(shadowOf(preview).resultIntent.getStringExtra(PhotoPreviewActivity.FILE_PATH)!!)
        assertEquals(Activity.RESULT_OK, shadowOf(preview).resultCode)
        assertEquals(ImageUtility.getSendImageFile(), saved.parentFile)
        assertTrue(saved.length() > 0)
    }

    @Test
    fun bottomListDialogShowsItsItemsAndReportsTheClick() {
        val dialog = BottomListDialog(host.main)
        dialog.setData(dialog.BottomListDialogViewModel().apply { title = "选择"; itemTexts = listOf("拍照", "相册") })
        var clicked = -1
        dialog.setOnBottomListDialogListener(object : BottomListDialog.OnBottomListDialogListener {
            override fun onItemClick(position: Int) {
                clicked = position
            }

            override fun onCancelClick() = true
        })
        dialog.show()
        val list = dialog.findViewById<ViewGroup>(R.id.ll_list)
        val rows = (0 until list.childCount).map { list.getChildAt(it) }
        // ll_list holds the title row first, then one row per item in order, each with its text in
        // tv_text.
        assertEquals(listOf("选择", "拍照", "相册"), rows.map { it.findViewById<TextView>(R.id.tv_text).text.toString() })
        // rows[2] is the second item, 相册; the listener gets its index among the items, 1, not
        // among the rows.
        rows[2].performClick()
        assertEquals(1, clicked)
    }
}
