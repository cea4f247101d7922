/*
 * Checks DuUploader's input checks and CompressHelper's handling of remote files. Each bad upload
 * reports through onFailed before upload returns, so the three messages can be read right after
 * the calls, in call order. The compress test polls because its listener is called later, on the
 * main looper.
 */
package com.torveria.duapp.libs.upload

import android.os.Looper
import com.torveria.duapp.libs.upload.compress.CompressHelper
import com.torveria.duapp.libs.upload.compress.SimpleOnCompressListener
import io.flutter.host.Host
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DuUploaderTest {
    private val host = Host(null)

    /**
     * Records only the messages from onFailed; the other callbacks do nothing.
     */
    private class Failures : IUploadListener {
        val messages = ArrayList<String?>()
        override fun onStart() {}
        override fun onProgress(progress: Float) {}
        override fun onSuccess(resultPaths: List<String>) {}
        override fun onFailed(throwable: Throwable) {
            messages.add(throwable.message)
        }
    }

    @Test
    fun uploadRejectsMissingParamsTokenAndFiles() {
        val failures = Failures()
        DuUploader.upload(host.main, null, failures)
        // The params exist but the token is null, which gives the second message.
        DuUploader.upload(host.main, UploadParams(null, "p/", listOf(UploadFile("a.png"))), failures)
        // A token is present but the file list is empty, which gives the third message, worded as
        // for null files.
        DuUploader.upload(host.main, UploadParams(UploadParams.Token("st"), "p/", emptyList()), failures)
        assertEquals(listOf("du->the upload params can not be null!!", "du->the upload token can not be null!!",
            "du->the upload files can not be null!!"), failures.messages)
    }

    @Test
    fun compressHelperPassesRemotePathsOnAsUrls() {
        var done: List<String>? = null
        CompressHelper.newInstance(host.main)
            .setFiles(listOf(UploadFile("http://img.example/a.png", true), UploadFile("https://img.example/b.png", true)))
            .compress(object : SimpleOnCompressListener() {
                override fun onComplete(list: List<String>) {
                    done = list
                }
            })
        // Polls up to 100 times at 20 ms (about two seconds), draining the main looper each round.
        for (i in 0 until 100) {
            if (done != null) break
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(listOf("http://img.example/a.png", "https://img.example/b.png"), done)
    }
}
