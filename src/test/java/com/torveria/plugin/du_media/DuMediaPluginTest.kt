/*
 * Runs the du_media camera methods. take_picture opens CameraActivity, whose flash and facing
 * buttons change the camera, and a capture answers the path of a JPEG saved in ImageUtility's send
 * folder. Closing answers "". A second call while one is pending is refused with already_active. A
 * screen that is finished without a result answers null.
 */
package com.torveria.plugin.du_media

import android.hardware.Camera
import android.os.Build
import com.google.android.cameraview.CameraView
import com.torveria.du_qrcode.codeImage
import com.torveria.plugin.du_media.activity.CameraActivity
import com.torveria.plugin.du_media.helper.ImageUtility
import io.flutter.host.Host
import io.flutter.host.HostCamera
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class DuMediaPluginTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)

    @Test
    fun takePictureSavesWhatTheCameraSees() {
        host.camera(codeImage(folder.root, "PHOTO").path)
        val reply = host.call("du_media", "take_picture", null)
        val camera = host.front() as CameraActivity
        host.click("ivFlash")
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, HostCamera.lastOpened().parameters.flashMode)
        host.click("changeCamera")
        assertEquals(CameraView.FACING_FRONT, camera.findViewById<CameraView>(R.id.cameraView).facing)
        host.click("captureImageButton")
        val picture = File(host.await(reply).value as String)
        assertEquals(ImageUtility.getSendImageFile(), picture.parentFile)
        // The file name is "picture_" followed by digits and the .jpg extension.
        assertTrue(picture.name.matches(Regex("picture_\\d+\\.jpg")))
        // FF D8 are the first two bytes of a JPEG file.
        assertEquals(listOf(0xFF.toByte(), 0xD8.toByte()), picture.readBytes().take(2))

        val closed = host.call("du_media", "take_picture", null)
        host.click("btnClose")
        // btnClose ends the call with an empty string, not null.
        assertEquals("", closed.value)
    }

    @Test
    fun folderNameAndPlatform() {
        assertEquals(ImageUtility.getSendImageFile().absolutePath, host.call("du_media", "pic_folder_name", null).value)
        // The platform string joins "NIEBIN.Android " with the device's release.
        assertEquals("NIEBIN.Android ${Build.VERSION.RELEASE}", host.call("du_media", "platform", null).value)
    }

    @Test
    fun aSecondCallWhileOneIsPendingIsRefusedAndADestroyedScreenAnswersNull() {
        val first = host.call("du_media", "take_picture", null)
        val second = host.call("du_media", "take_picture", null)
        // The refusal goes only to the second call; the first keeps its pending reply.
        assertEquals("already_active", second.code)
        host.front().finish()
        // settle lets the activity finish, so the first reply is resolved by the next check.
        host.settle()
        assertTrue(first.done)
        assertNull(first.value)
    }
}
