package com.torveria.plugin.du_media.util

import java.io.File

object FileUtil {

    /** Deletes the file at the path; false when there was none or it could not be deleted. */
    fun deleteFile(path: String?): Boolean {
        if (path.isNullOrEmpty()) return false
        val file = File(path)
        return file.isFile && file.delete()
    }
}
