/*
 * Turns each IdentifyOptionalModel into a string map through its toMap, keeping list order; an
 * empty list gives an empty list.
 */
package com.torveria.plugin.du_media.util

import com.torveria.plugin.du_media.model.IdentifyOptionalModel

object IdentifyUtil {

    fun identifyModels2Model(list: List<IdentifyOptionalModel>): List<Map<String, String>> {
        val getList = mutableListOf<Map<String, String>>()
        list.forEach {
            getList.add(it.toMap())
        }
        return getList
    }
}
