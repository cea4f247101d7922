package com.torveria.du_qrcode

import android.content.Context
import java.io.File

object FileUtils {

    /**
     * The named folder in the app's external cache (the internal cache when there is none),
     * created when missing.
     */
    fun getExternalCacheDir(context: Context, name: String): File {
        val dir = File(context.externalCacheDir ?: context.cacheDir, name)
        dir.mkdirs()
        return dir
    }

    /** The bytes of every file under the folder. */
    fun getFolderSize(file: File): Long {
        return file.listFiles()?.sumOf { if (it.isDirectory) getFolderSize(it) else it.length() } ?: 0L
    }

    /**
     * Deletes what the folder holds; with deleteThisPath the folder itself goes too.
     */
    fun deleteFolderFile(filePath: String, deleteThisPath: Boolean) {
        val file = File(filePath)
        file.listFiles()?.forEach { deleteFolderFile(it.absolutePath, true) }
        if (deleteThisPath) {
            file.delete()
        }
    }
}
