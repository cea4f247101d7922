/*
 * Checks the scan engine parts one by one: FrameRepository's priority weighting and frame keeping,
 * DefaultCodeClassifier's order of formats, BarcodeReader's use of QR strategies and its disable
 * flag on NV21 frames, and NativeCode's clamping of a crop to the frame.
 */
package com.torveria.duapp.scan.codes

import com.torveria.duapp.scan.classifier.DefaultCodeClassifier
import com.torveria.duapp.scan.strategy.DefaultStrategyGroup
import com.torveria.duapp.scan.thread.FrameData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScanEngineTest {
    /**
     * A 2x2 frame whose bytes are never decoded; only seq varies between frames.
     */
    private fun frame(seq: Long) = FrameData(ByteArray(6), 0, 0, 2, 2, 2, 2, seq)

    @Test
    fun repositoryGivesQrPrioritiesTheirWeightAndKeepsEightFrames() {
        val repository = FrameRepository(DefaultStrategyGroup())
        // QR priorities 1, 2 and 3 sum to 6: indicators 0 to 2 pick 3, 3 and 4 pick 2, 5 picks 1, and it wraps
        val priorities = (0 until 7).map { seq ->
            repository.markFrame(frame(seq.toLong()), BarcodeFormat.QR_CODE.ordinal)
            // Each takeFrame right after a markFrame returns that same frame, so the priority read
            // here is the one just given to it.
            repository.takeFrame()!!.strategyParams.first().priority
        }
        assertEquals(listOf(3, 3, 3, 2, 2, 1, 3), priorities)

        for (seq in 0L until 8L) repository.markFrame(frame(seq), BarcodeFormat.CODE_128.ordinal)
        // A ninth frame is marked; the drain below shows that only seqs 4 to 8 are kept, oldest
        // first.
        repository.markFrame(frame(8), BarcodeFormat.CODE_128.ordinal)
        // generateSequence stops at the first null from takeFrame, so this empties the repository.
        val kept = generateSequence { repository.takeFrame() }.map { it.seq }.toList()
        assertEquals(listOf(4L, 5L, 6L, 7L, 8L), kept)
        assertNull(repository.takeFrame())

        // a reload keeps one copy of each: CODE_128 and the custom type give two each at priority 1
        val provider = DefaultStrategyGroup()
        val reloaded = FrameRepository(provider).apply { updateStrategies(provider) }
        assertEquals(4, reloaded.oneCodeStrategies[1].size)
    }

    @Test
    fun classifierAlternatesQrAndRotatesBarCodeFormats() {
        val classifier = DefaultCodeClassifier()
        // Even with a null image and zero sizes the classifier answers. QR comes on every even
        // call, and CODE_128, EAN_13, UPC_A and CODABAR take turns on the odd ones.
        val formats = (0 until 8).map { classifier.getTypeFromImage(null, 0, 0, 0, 0, 0, 0) }
        assertEquals(listOf(BarcodeFormat.QR_CODE, BarcodeFormat.CODE_128, BarcodeFormat.QR_CODE, BarcodeFormat.EAN_13,
            BarcodeFormat.QR_CODE, BarcodeFormat.UPC_A, BarcodeFormat.QR_CODE, BarcodeFormat.CODABAR), formats)
        classifier.disableQrCode(true)
        // With QR disabled, the next call gives CODE_128 where QR_CODE would have been due.
        assertEquals(BarcodeFormat.CODE_128, classifier.getTypeFromImage(null, 0, 0, 0, 0, 0, 0))
    }

    @Test
    fun readerTriesQrStrategiesFirstAndHonoursTheDisableFlags() {
        val qr = CodeWriter.write("QR-FIRST", 200)
        val pixels = IntArray(200 * 200).also { qr.getPixels(it, 0, 200, 0, 0, 200, 200) }
        // Builds an NV21 frame of 60000 bytes. The first 40000 are the luma plane, taken from each
        // pixel's low byte, which is its gray level in a black-and-white code. The last 20000
        // bytes are 128, which is neutral chroma.
        val nv21 = ByteArray(200 * 200 * 3 / 2) { i -> if (i < 40000) (pixels[i] and 0xff).toByte() else 128.toByte() }
        val reader = BarcodeReader()
        assertEquals("QR-FIRST", reader.readFromYUV(FrameData(nv21, 0, 0, 200, 200, 200, 200, 0)).content)
        assertEquals(BarcodeFormat.QR_CODE, reader.readFromYUV(FrameData(nv21, 0, 0, 200, 200, 200, 200, 1)).format)
        reader.disableQrCode(true)
        // After disableQrCode, the same frame gives no content.
        assertNull(reader.readFromYUV(FrameData(nv21, 0, 0, 200, 200, 200, 200, 2)).content)

        // With the one-dimensional strategies emptied, an all-zero frame gives no content either.
        val qrOnly = BarcodeReader(DefaultCodeClassifier(), object : DefaultStrategyGroup() {
            override fun appendOneCodeStrategies() {}
        })
        assertNull(qrOnly.readFromYUV(FrameData(ByteArray(200 * 200 * 3 / 2), 0, 0, 200, 200, 200, 200, 3)).content)
    }

    @Test
    fun detectCodesClampsTheCropInsideTheFrame() {
        val data = FrameData(ByteArray(720 * 480 * 3 / 2), 600, 400, 200, 200, 720, 480, 0)
        // The crop starts at 600,400 and asks for 200x200 in a 720x480 frame. detectCodes trims it
        // in place to 120x80, so the crop ends at exactly 720 and 480.
        NativeCode.detectCodes(data, DefaultStrategyGroup().strategyGroup[BarcodeFormat.QR_CODE.ordinal][1][0])
        assertEquals(120, data.width)
        assertEquals(80, data.height)
        // A null frame and a null strategy give a result with null content.
        assertNull(NativeCode.detectCodes(null, null).content)
    }
}
