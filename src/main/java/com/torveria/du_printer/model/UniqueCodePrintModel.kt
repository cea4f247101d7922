/*
 * Holds the data for printing one unique-code label and carries it between Android components as a
 * Parcelable. writeToParcel writes every constructor property in declaration order, and
 * CREATOR.createFromParcel reads them back in that same order straight into the primary
 * constructor. The two lists must always change together. Booleans travel as ints, and the
 * nullable isMaintain takes one or two ints.
 */
package com.torveria.du_printer.model

import android.os.Parcel
import android.os.Parcelable

/**
 *  唯一码打印数据类
 */
data class UniqueCodePrintModel(
    /**
     * 唯一码
     */
    var uniqueCode: String? = null,
    /**
     * 面单号
     */
    var waybillNum: String? = null,
    /**
     * 识别码
     */
    var productIdentifyType: String? = null,
    /**
     * 打印模板编号
     */
    var identifyLabelGroupCode: Int = 0,
    /**
     * 商品名称
     */
    var name: String? = null,
    /**
     * 商品尺码
     */
    var size: String? = null,
    /**
     * 库位码
     */
    var code: String? = null,
    /**
     * 入库时间
     */
    var time: String? = null,
    /**
     * 商家名称
     */
    var merchantName: String? = null,
    /**
     * 商品的形态
     */
    var productModelType: Int = 0,
    /**
     * 类型描述
     */
    var bizTypeDesc: String? = null,
    /**
     * 商家id
     */
    var userId: Int = 0,
    /**
     * 鉴别等级
     */
    var identifyLevel: Int = 0,

    /**
     * 打印二维码短码规则
     */
    var shortNo: Int = 1,

    /**
     * 打印份数
     */
    var printTimes: Int = 1,

    /**
     * 打印数量
     */
    var productNum: Int = 1,
    /**
     * 是否有退货编码
     */
    var hasReturnNo: Boolean = true,
    /**
     * 取模取码
     */
    var otoLabel: String? = "",
    /**
     * 风险标
     */
    var riskLabel: String? = "",
    /**
     * 风险等级描述
     */
    var riskLevelDesc: String? = "",
    /**
     * 生产日期
     */
    var productionDate: String? = "",
    /**
     * 失效期
     */
    var expirationDate: String? = "",
    /**
     * 质保时间
     */
    var qualityTime: String? = "",
    /**
     * 是否有维护标签
     */
    var isMaintain: Boolean? = false,
    /**
     * 归属人名称
     */
    var ownerName: String? = "",
) : Parcelable {

    /**
     * Returns 0 because only strings and ints are written, with no file descriptors to flag.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The flags argument is ignored. Values are written by position only, with no names or tags,
     * so a missing, added or reordered write shifts every later read in createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uniqueCode)
        parcel.writeString(waybillNum)
        parcel.writeString(productIdentifyType)
        parcel.writeInt(identifyLabelGroupCode)
        parcel.writeString(name)
        parcel.writeString(size)
        parcel.writeString(code)
        parcel.writeString(time)
        parcel.writeString(merchantName)
        parcel.writeInt(productModelType)
        parcel.writeString(bizTypeDesc)
        parcel.writeInt(userId)
        parcel.writeInt(identifyLevel)
        parcel.writeInt(shortNo)
        parcel.writeInt(printTimes)
        parcel.writeInt(productNum)
        // Encoded as 1 or 0. The reader treats any nonzero int as true.
        parcel.writeInt(if (hasReturnNo) 1 else 0)
        parcel.writeString(otoLabel)
        parcel.writeString(riskLabel)
        parcel.writeString(riskLevelDesc)
        parcel.writeString(productionDate)
        parcel.writeString(expirationDate)
        parcel.writeString(qualityTime)
        // nullable Boolean: presence flag, then the value
        if (isMaintain != null) {
            parcel.writeInt(1)
            // Worked example: true writes 1 then 1, false writes 1 then 0, and null writes a
            // single 0, which the reader maps back to null without reading a second int.
            parcel.writeInt(if (isMaintain == true) 1 else 0)
        } else {
            parcel.writeInt(0)
        }
        // Written last. Its offset depends on whether the isMaintain block above took one int or
        // two.
        parcel.writeString(ownerName)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<UniqueCodePrintModel> {
            override fun createFromParcel(parcel: Parcel): UniqueCodePrintModel {
                // Arguments are positional and Kotlin evaluates them left to right, so the reads
                // consume the parcel in exactly the order writeToParcel wrote it. Every parameter
                // is filled here, so the constructor defaults never apply to unparceled objects.
                return UniqueCodePrintModel(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readString(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(), if (parcel.readInt() != 0) parcel.readInt() != 0 else null,
                    parcel.readString()
                )
            }

            // Returns an array of nulls sized for the framework to fill.
            override fun newArray(size: Int): Array<UniqueCodePrintModel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
