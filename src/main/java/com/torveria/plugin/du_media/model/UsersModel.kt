/*
 * Holds a user's profile, account flags and amount, with helpers that build badge or group logo
 * URLs and keep the amount from going below zero. Flags such as banned, vip and isAdmin are stored
 * as Int rather than Boolean. Only one int is written for a parcel, and the Creator answers it
 * with a new instance whose fields hold their defaults.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils

class UsersModel : Parcelable {
    var phone: String? = null
    var password: String? = null
    var account: String? = null
    var userId: Int = 0
    var userName: String? = null
    var mobile: String? = null
    var icon: String? = null
    var formatTime: String? = null
    var joinDays: Int = 0
    var idiograph: String? = null

    var sex: Int = 0
    var sexStr: String? = null
    var amount: Int = 0

    /**
     * 是否封号
     */
    var banned: Int = 0

    var isBindMobile: Int = 0

    /**
     * 是否有用户同意协议
     */
    var isReadProtocol: Int = 0

    var isMerchant: Int = 0
    var code: String? = null

    /**
     * 是否vip
     */
    var vip: Int = 0

    var isOlder: Int = 0

    var group: MutableList<UsersGroupModel>? = null
    var isAdmin: Int = 0


    /**用来标记 是否可以回答专业问题 */
    var isQuestionExpert: Int = 0
    var isSelect: Boolean = false

    var recommendReason: String? = null
    var badge: String? = null



    /**
     * A non-empty badge is returned unchanged. Otherwise the result is the first group's logo with
     * the fixed suffix appended. It is an empty string when group is null or empty.
     */
    fun gennerateUserLogo(): String {
        if (!TextUtils.isEmpty(badge)) {
            return badge!!
        }

        if (group == null) {
            return ""
        }

        if (group!!.size <= 0) {
            return ""
        }

        var url = ""

        if (group!![0] != null) {
            url = group!![0].logo + "15_45_45.png"
        }

        return url
    }

    /**
     * Unlike gennerateUserLogo, this appends the suffix to badge and ignores groups. An empty or
     * null badge gives an empty string.
     */
    fun genBageLogo(): String {

        var url = ""

        if (!TextUtils.isEmpty(badge)) {
            url += "${badge!!}15_45_45.png"
        }
        return url
    }

    fun generateLocalUserName(): String? {
        return userName
    }

    /**
     * Returns 0 in place of a negative amount but leaves the stored value unchanged.
     */
    fun genUserAmount(): Int {
        if (amount < 0) {
            return 0
        }
        return amount
    }

    /**
     * Subtracts only when amount is strictly greater than del. For example, amount 10 with del 3
     * becomes 7, while amount 3 with del 3 or 5 stays 3.
     */
    fun minusUserAmount(del: Int) {
        if (amount > del) {
            amount -= del
            if (amount < 0) {
                amount = 0
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (this != null) 1 else 0)
    }

    class Creator : Parcelable.Creator<UsersModel> {
        override fun createFromParcel(source: Parcel): UsersModel? {
            // A zero flag yields null. Any other value yields a new instance with default field
            // values.
            return if (source.readInt() != 0) UsersModel() else null
        }

        override fun newArray(size: Int): Array<UsersModel?> {
            return arrayOfNulls(size!!)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<UsersModel> = Creator()
    }


}
