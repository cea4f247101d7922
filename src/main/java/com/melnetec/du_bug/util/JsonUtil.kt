package com.melnetec.du_bug.util

import org.json.JSONObject

object JsonUtil {

    /** JSON text of a map, list, string, number or boolean, nested ones included. */
    fun toJson(value: Any): String {
        return JSONObject.wrap(value).toString()
    }
}
