/*
 * Holds one identification option (title, icon, URLs, guide, sample picture, description and pixel
 * size) and converts it in two ways. toMap keeps the model's own field names, while toParamMap
 * renames fields into the keys that toIdentifyParam in IdentifyOptionalModelKt reads. It also
 * passes between Android components as a Parcelable: writeToParcel writes it and the CREATOR
 * companion rebuilds it.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

data class IdentifyOptionalModel (
    var title: String? = null,
    var icon: String? = null,
    var url: String? = null,
    var guide: String? = null,
    var samplePicUrl: String? = null,
    var description: String? = null,
    var height: Int = 0,
    var width: Int = 0
    ): Parcelable {
    /**
     * These read-only aliases return the current title, url and icon, so later writes to those
     * fields show through.
     */
    val optionalName: String? get() = title
    val demoUrl: String? get() = url
    val optionalIconUrl: String? get() = icon

    /**
     * Every null string becomes "", and the sizes become decimal text, so a default model maps
     * height and width to "0".
     */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["title"] = title ?: ""
        map["icon"] = icon ?: ""
        map["guide"] = guide ?: ""
        map["samplePicUrl"] = samplePicUrl ?: ""
        map["description"] = description ?: ""
        map["url"] = url ?: ""
        map["height"] = "$height"
        map["width"] = "$width"
        return map
    }

    /**
     * description, height and width are dropped; url goes to imageUrl and icon goes to buttonUrl.
     */
    fun toParamMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["imageUrl"] = url ?: ""
        map["buttonUrl"] = icon ?: ""
        map["name"] = title ?: ""
        map["outlineUrl"] = guide ?: ""
        map["exampleUrl"] = samplePicUrl ?: ""
        return map
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the constructor argument order read in createFromParcel, or
     * values land in the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(icon)
        parcel.writeString(url)
        parcel.writeString(guide)
        parcel.writeString(samplePicUrl)
        parcel.writeString(description)
        parcel.writeInt(height)
        parcel.writeInt(width)
    }

    companion object CREATOR : Parcelable.Creator<IdentifyOptionalModel> {
        override fun createFromParcel(parcel: Parcel): IdentifyOptionalModel {
            return IdentifyOptionalModel(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt(),
                parcel.readInt()
            )
        }

        override fun newArray(size: Int): Array<IdentifyOptionalModel?> {
            return arrayOfNulls(size)
        }
    }
}
