package com.torveria.du_qrcode

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

object ImageUtil {

    /**
     * The file path of a picked image: a file uri gives its path, a content uri the path that the
     * media store holds for it. Anything else gives null.
     */
    fun getImageAbsolutePath(context: Context, imageUri: Uri?): String? {
        if (imageUri == null) return null
        if (ContentResolver.SCHEME_FILE == imageUri.scheme) return imageUri.path
        context.contentResolver.query(imageUri, arrayOf(MediaStore.Images.Media.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.Images.Media.DATA))
        }
        return null
    }
}
