package com.torveria.plugin.du_media.util

import com.torveria.plugin.du_media.helper.ImageUtility
import java.io.File

object BitmapCropUtil {

    /** The camera screens' picture folder. */
    fun getSendImageFile(): File = ImageUtility.getSendImageFile()
}
