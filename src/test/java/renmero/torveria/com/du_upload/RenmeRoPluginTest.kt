/*
 * Calls the du_upload channel's uploadFilesByPath through Host and reads the stored objects back
 * from the folder named by the oss.folder property, one subfolder per bucket. The tests check the
 * generated key, the bucket and name chosen for role 4, progress events, and the error codes for
 * bad input.
 */
package renmero.torveria.com.du_upload

import android.os.Build
import com.torveria.du_http.util.MD5Util
import io.flutter.host.Host
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.awt.image.BufferedImage
import java.io.File
import java.util.Calendar
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class RenmeRoPluginTest {
    @get:Rule
    val folder = TemporaryFolder()
    private val host = Host(null)
    private val buckets = File(System.getProperty("oss.folder"))

    private fun image(name: String, width: Int, height: Int): File {
        val file = folder.newFile(name)
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file)
        return file
    }

    /**
     * Mutable so a test can remove a key; role and secret sit inside the aliToken map and default
     * to 1 and "sk".
     */
    private fun arguments(paths: List<String>, role: Int = 1, secret: String = "sk") = mutableMapOf<String, Any>(
        "filePaths" to paths, "userId" to "42",
        "aliToken" to mapOf("AccessKeyId" to "ak", "AccessKeySecret" to secret, "SecurityToken" to "st", "role" to role))

    @Test
    fun uploadFilesByPathStoresEachFileAndReportsProgress() {
        val a = image("a.png", 40, 30)
        val b = image("b.png", 20, 50)
        // Listening before the call, so events sent during the upload land in this list.
        val progress = host.listen("du_upload_progress")
        val reply = host.call("du_upload", "uploadFilesByPath", arguments(listOf(a.path, b.path)))

        // For a.png the key holds userId 42, the file's byte length, the MD5 of its absolute path
        // and its 40x30 size, under pink/ and the current year.
        val key = "pink/${Calendar.getInstance()[Calendar.YEAR]}/image42_model${Build.MODEL}model_byte${a.length()}byte_" +
            "${MD5Util.md5(a.absolutePath)}_du_android_w40_h30.png"
        assertEquals("/$key", (reply.value as List<*>)[0])
        assertArrayEquals(a.readBytes(), File(buckets, "du-img/$key").readBytes())
        // The second key is not rebuilt; the returned path already starts with a slash, so it is
        // appended straight after the bucket folder.
        val second = (reply.value as List<*>)[1] as String
        assertArrayEquals(b.readBytes(), File(buckets, "du-img$second").readBytes())
        // One event per file, the share finished so far: 1 of 2 gives 0.5, then 2 of 2 gives 1.0.
        assertEquals(listOf(0.5f, 1.0f), progress.map { it.value })
    }

    @Test
    fun roleFourGoesToTheHongKongBucketUnderTheGivenName() {
        val a = image("c.png", 10, 10)
        val reply = host.call("du_upload", "uploadFilesByPath",
            arguments(listOf(a.path), role = 4) + mapOf("remotePath" to "r/", "renameFileName" to "n.png"))
        assertEquals(listOf("/r/n.png"), reply.value)
        assertArrayEquals(a.readBytes(), File(buckets, "poizon-img/r/n.png").readBytes())
    }

    @Test
    fun missingArgumentsAndFailedUploadsAnswerErrors() {
        // /x.png is no file, yet the code is 100, not 101, so the missing userId is what gets
        // reported.
        val noUser = arguments(listOf("/x.png")).apply { remove("userId") }
        assertEquals("100", host.call("du_upload", "uploadFilesByPath", noUser).code)
        assertEquals("101", host.call("du_upload", "uploadFilesByPath", arguments(listOf(File(folder.root, "none.png").path))).code)
        // A secret other than "sk" makes the upload fail and answers 101, the same code as a
        // missing file.
        val wrongKey = host.call("du_upload", "uploadFilesByPath", arguments(listOf(image("d.png", 5, 5).path), secret = "bad"))
        assertEquals("101", wrongKey.code)
    }
}
