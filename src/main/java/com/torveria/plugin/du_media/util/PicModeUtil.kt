/*
 * Copies eight LocalMedia fields, as read, into one map per item; localMedias2List applies
 * localMedia2Map to each entry in order.
 */
package com.torveria.plugin.du_media.util

import com.luck.picture.lib.entity.LocalMedia

object PicModeUtil {
    fun localMedia2Map(local: LocalMedia): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["path"] = local.path
        map["androidQToPath"] = local.androidQToPath
        map["compressPath"] = local.compressPath
        map["cutPath"] = local.cutPath
        map["isCut"] = local.isCut
        map["duration"] = local.duration
        map["width"] = local.width
        map["height"] = local.height
        return map
    }

    fun localMedias2List(locals: List<LocalMedia>): List<Map<String, Any>> {
        val list = mutableListOf<Map<String, Any>>()
        locals.forEach {
            list.add(localMedia2Map(it))
        }
        return list
    }

}
