/*
 * Holds the five URL and name fields of an identify request. It maps them to string keys, maps
 * them back onto an IdentifyOptionalModel, and parcels them in a fixed order.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable

import java.util.HashMap

data class IdentifyParam(
    var imageUrl: String? = null,
    var buttonUrl: String? = null,
    var name: String? = null,
    var outlineUrl: String? = null,
    var exampleUrl: String? = null,
) : Parcelable {
    /**
     * Nulls become "", and name is written under "itemName", not under the "name" key that
     * toParamMap writes and toIdentifyParam reads.
     */
    fun toMap(): Map<String, String> {
        val map = HashMap<String, String>()
        map["imageUrl"] = imageUrl ?: ""
        map["buttonUrl"] = buttonUrl ?: ""
        map["itemName"] = name ?: ""
        map["outlineUrl"] = outlineUrl ?: ""
        map["exampleUrl"] = exampleUrl ?: ""
        return map
    }

    /**
     * Reverses toParamMap: name goes to title, imageUrl to url, buttonUrl to icon, outlineUrl to
     * guide and exampleUrl to samplePicUrl; description stays null and height and width stay 0.
     */
    fun toIdentifyModel(): IdentifyOptionalModel {
        val model = IdentifyOptionalModel()
        model.title = name
        model.url = imageUrl
        model.icon = buttonUrl
        model.samplePicUrl = exampleUrl
        model.guide = outlineUrl
        return model
    }
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order must match the five readString calls in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(imageUrl)
        parcel.writeString(buttonUrl)
        parcel.writeString(name)
        parcel.writeString(outlineUrl)
        parcel.writeString(exampleUrl)
    }

    companion object CREATOR : Parcelable.Creator<IdentifyParam> {
        override fun createFromParcel(parcel: Parcel): IdentifyParam {
            return IdentifyParam(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
            )
        }

        override fun newArray(size: Int): Array<IdentifyParam?> {
            return arrayOfNulls(size)
        }
    }
}
