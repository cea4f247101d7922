/*
 * Round-trips one step map through toListIdentifyParam and toIdentifyModels and back through
 * toIdentifyParamMap, checking that name fills title, buttonUrl icon, imageUrl url, outlineUrl
 * guide and exampleUrl samplePicUrl.
 */
package com.torveria.plugin.du_media.model

import org.junit.Assert.assertEquals
import org.junit.Test

class IdentifyModelTest {

    @Test
    fun stepsBecomeModelsAndComeBackUnderTheirKeys() {
        val step = mapOf("imageUrl" to "u", "buttonUrl" to "b", "name" to "n", "outlineUrl" to "o", "exampleUrl" to "e")
        val model = listOf(step).toListIdentifyParam().toIdentifyModels()[0]
        assertEquals(IdentifyOptionalModel(title = "n", icon = "b", url = "u", guide = "o", samplePicUrl = "e"), model)
        assertEquals("n", model.optionalName)
        assertEquals("u", model.demoUrl)
        assertEquals("b", model.optionalIconUrl)
        assertEquals(listOf(step), listOf(model).toIdentifyParamMap())
    }
}
