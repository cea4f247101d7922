/*
 * Covers IdentifyCameraActivity. identify_picture walks through named steps and sends each capture
 * to Dart as a take_image call carrying its index and saved path. On tvComplete it answers every
 * slot with its name and image path, with "" where no picture was taken. The screen helper starts
 * the activity with a list of IdentifyOptionalModel, a min, a position and a supplement flag, to
 * check how cancel, next and the title behave.
 */
package com.torveria.plugin.du_media.activity

import android.app.Dialog
import android.content.Intent
import android.widget.TextView
import com.torveria.du_qrcode.codeImage
import com.torveria.plugin.du_media.R
import com.torveria.plugin.du_media.model.IdentifyOptionalModel
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IdentifyCameraActivityTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)

    /**
     * Every URL is empty, so each step starts with no image.
     */
    private fun step(name: String) = mapOf("imageUrl" to "", "buttonUrl" to "", "name" to name, "outlineUrl" to "", "exampleUrl" to "")

    @Test
    fun identifyPictureFillsTheSlotsAndAnswersThem() {
        host.camera(codeImage(folder.root, "SHOE").path)
        val reply = host.call("du_media", "identify_picture", mapOf("index" to 0, "type" to 1, "steps" to listOf(step("正面"), step("侧面"))))
        assertTrue(host.front() is IdentifyCameraActivity)
        // The title is "拍摄" followed by the name of the current step.
        assertEquals("拍摄正面", (host.view("tvTitle") as TextView).text)
        host.click("captureImageButton")
        // The capture reaches Dart later, so the host is settled up to 100 times, until the first
        // call is recorded.
        repeat(100) { if (host.callsToDart.isEmpty()) host.settle() }
        // Pulls the imageUrl value out of the JSON text of that call.
        val saved = Regex("\"imageUrl\":\"([^\"]+)\"").find(host.callsToDart[0])!!.groupValues[1]
        assertTrue(host.callsToDart[0].startsWith("dart <- take_image") && host.callsToDart[0].contains("\"index\":0"))
        assertTrue(File(saved).exists())
        host.click("ivNext")
        assertEquals("拍摄侧面", (host.view("tvTitle") as TextView).text)

        // Back does not leave the screen; it shows a dialog, which is dismissed before completing.
        host.back()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        ShadowDialog.getLatestDialog().dismiss()
        host.click("tvComplete")
        val slots = host.await(reply).value as List<*>
        assertEquals(listOf(saved, ""), slots.map { (it as Map<*, *>)["imageUrl"] })
        assertEquals(listOf("正面", "侧面"), slots.map { (it as Map<*, *>)["name"] })
    }

    private fun screen(urls: List<String>, min: Int, position: Int, supplement: Boolean = false): IdentifyCameraActivity {
        // The titles run "第0张", "第1张" and so on, by index.
        val models = ArrayList(urls.mapIndexed { i, url -> IdentifyOptionalModel(title = "第${i}张", url = url) })
        val intent = Intent(host.main, IdentifyCameraActivity::class.java).putParcelableArrayListExtra("modelList", models)
            .putExtra("min", min).putExtra("position", position).putExtra("isSupplement", supplement)
        return Robolectric.buildActivity(IdentifyCameraActivity::class.java, intent).setup().get()
    }

    @Test
    fun slotRules() {
        val belowMin = screen(listOf("http://a/0.jpg", "http://a/1.jpg"), min = 6, position = 0)
        // With fewer slots than min, cancel only empties the URL, and the slot stays.
        belowMin.findViewById<android.view.View>(R.id.ivCancel).performClick()
        assertEquals(listOf("", "http://a/1.jpg"), belowMin.optionalModels!!.map { it.url })

        val aboveMin = screen(listOf("http://a/0.jpg", "http://a/1.jpg", "http://a/2.jpg"), min = 1, position = 2)
        aboveMin.findViewById<android.view.View>(R.id.ivCancel).performClick()
        // With a min of 1 and three slots, cancel removes the slot at position 2, and the list
        // shrinks to two.
        assertEquals(2, aboveMin.optionalModels!!.size)

        val galleryPhoto = folder.newFile("gallery.jpg")
        screen(listOf(galleryPhoto.path), min = 6, position = 0).findViewById<android.view.View>(R.id.ivCancel).performClick()
        // Cancelling the slot of a local file leaves the file on disk.
        assertTrue(galleryPhoto.exists())

        val next = screen(listOf("http://a/0.jpg", "", "http://a/2.jpg"), min = 6, position = 0)
        // From slot 0, next moves to slot 1, which has no URL, and the title follows that slot's
        // name.
        next.findViewById<android.view.View>(R.id.ivNext).performClick()
        assertEquals("拍摄第1张", next.findViewById<TextView>(R.id.tvTitle).text)

        val supplement = screen(listOf("", ""), min = 6, position = 1, supplement = true)
        // In supplement mode the title is the model title alone, without "拍摄".
        assertEquals("第1张", supplement.findViewById<TextView>(R.id.tvTitle).text)
        // Without the flag, with a min of 1 and a position of 1, the title is "辅助鉴别" rather than
        // the model title.
        assertEquals("辅助鉴别", screen(listOf("", ""), min = 1, position = 1).findViewById<TextView>(R.id.tvTitle).text)
    }
}
