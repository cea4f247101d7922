/*
 * Describes one media file by path, name and time, with size, dimensions, type and duration set
 * afterwards. Items compare equal on path and time and sort newest first. Only the three
 * constructor values are parcelled, so the five body fields come back as 0.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable

data class ImageItem(var path: String, var name: String,
                     var time: Long?
): Parcelable, Comparable<ImageItem> {
    var size: Long = 0
    var width: Int = 0
    var height: Int = 0
    var type: Int = 0
    var duration: Long = 0

    /**
     * Paths match ignoring case, so "/a/B.jpg" and "/A/b.jpg" with equal times are equal; an
     * object of another class falls back to reference equality.
     */
    override fun equals(other: Any?): Boolean {
        return try {
            val item = other as ImageItem?
            path.equals(item!!.path,ignoreCase = true)&&time == item.time
        } catch (e: ClassCastException) {
            e.printStackTrace()
            super.equals(other)
        }
    }

    // Orders by time, descending.
    override fun compareTo(other: ImageItem): Int {
       // For example, a time of 200 against other.time 100 returns -1, so the 200 item sorts
       // first.
       return when {
            other.time!! < time!! -> -1
           other.time!! == time!! -> 0
           else -> 1
        }
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(path)
        parcel.writeString(name)
        // A 1 or 0 flag comes before the long so createFromParcel knows whether to read it; a null
        // time writes only the flag.
        if (time != null) {
            parcel.writeInt(1)
            parcel.writeLong(time!!)
        } else {
            parcel.writeInt(0)
        }
    }

    companion object CREATOR : Parcelable.Creator<ImageItem> {
        override fun createFromParcel(parcel: Parcel): ImageItem {
            return ImageItem(
                parcel.readString()!!,
                parcel.readString()!!,
                if (parcel.readInt() != 0) parcel.readLong() else null
            )
        }

        override fun newArray(size: Int): Array<ImageItem?> {
            return arrayOfNulls(size)
        }
    }
}
