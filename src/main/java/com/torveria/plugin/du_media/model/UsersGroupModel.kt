/*
 * Describes one user group by id, name, logo and sort order, and writes it to a Parcel as int,
 * string, string, int. createFromParcel reads the values back in that same order. A null name or
 * logo is written and read back as null.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable

data class UsersGroupModel(
     var groupsId: Int = 0,
     var name: String? = null,
     var logo: String? = null,
     var orderBy: Int = 0) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt( groupsId)
        parcel.writeString( name)
        parcel.writeString( logo)
        parcel.writeInt( orderBy)
    }

    class Creator : Parcelable.Creator<UsersGroupModel> {
        override fun createFromParcel(source: Parcel): UsersGroupModel {
            return UsersGroupModel(
                    source.readInt(),
                    source.readString(),
                    source.readString(),
                    source.readInt())
        }

        override fun newArray(size: Int): Array<UsersGroupModel?> {
            return arrayOfNulls(size!!)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<UsersGroupModel> = Creator()
    }
}
