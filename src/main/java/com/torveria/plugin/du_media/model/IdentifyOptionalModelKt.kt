/*
 * Converts between lists of identify maps, IdentifyParam and IdentifyOptionalModel, one element at
 * a time, keeping list order.
 */
@file:JvmName("IdentifyOptionalModelKt")

package com.torveria.plugin.du_media.model

/**
 * Reads the keys that toParamMap writes; a missing key leaves that field null, while a key holding
 * "" yields "" rather than null.
 */
fun Map<String, String>.toIdentifyParam(): IdentifyParam {
    val param = IdentifyParam()
    param.imageUrl = this["imageUrl"]
    param.buttonUrl = this["buttonUrl"]
    param.name = this["name"]
    param.outlineUrl = this["outlineUrl"]
    param.exampleUrl = this["exampleUrl"]
    return param
}

fun List<Map<String, String>>.toListIdentifyParam(): List<IdentifyParam> {
    val list = mutableListOf<IdentifyParam>()
    this.forEach {
        list.add(it.toIdentifyParam())
    }
    return list
}

/**
 * Each element goes through toIdentifyModel, so description, height and width keep their defaults.
 */
fun List<IdentifyParam>.toIdentifyModels(): List<IdentifyOptionalModel> {
    val list = mutableListOf<IdentifyOptionalModel>()
    this.forEach {
        list.add(it.toIdentifyModel())
    }
    return list
}

fun List<IdentifyOptionalModel>.toIdentifyParamMap(): List<Map<String, String>> {
    val list = mutableListOf<Map<String, String>>()
    this.forEach {
        list.add(it.toParamMap())
    }
    return list
}
