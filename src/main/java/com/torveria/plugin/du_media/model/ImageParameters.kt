/*
 * Holds mutable preview size, orientation, animation and rotation values for an image and carries
 * them through an Android Parcel. The parcel stores values by position rather than by name, so
 * writeToParcel and Creator.createFromParcel must handle the fields in the same order and with the
 * same types.
 */
package com.torveria.plugin.du_media.model

import android.os.Parcel
import android.os.Parcelable

data class ImageParameters(
        var mDisplayOrientation: Int = 0,
        var mLayoutOrientation: Int = 0,
        var animationParameter: Int = 0,
        var mPreviewHeight: Int = 0,
        var mPreviewWidth: Int = 0,
        var start : Int = 0,
        var startRatio : Float = 0f,
        var end : Int = 0,
        var ratio : Double = 0.0,
        var rotateAngle : Int = 0,
        var isRotate : Boolean = false ) : Parcelable {


    /**
     * 预览高度与按 ratio 缩放后的预览宽度之差的一半
     */
    fun calculateCoverWidthHeight() : Int {
        // For example, with height 1920, width 1080 and ratio 1.5, the scaled width is 1620, and
        // |1920 - 1620| / 2 = 150. The fraction is dropped by toInt.
        return (Math.abs(mPreviewHeight - (mPreviewWidth * ratio) ) / 2).toInt()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt( mDisplayOrientation)
        parcel.writeInt( mLayoutOrientation)
        parcel.writeInt( animationParameter)
        parcel.writeInt( mPreviewHeight)
        parcel.writeInt( mPreviewWidth)
        parcel.writeInt( start)
        parcel.writeFloat( startRatio)
        parcel.writeInt( end)
        parcel.writeDouble( ratio)
        parcel.writeInt( rotateAngle)
        // The Boolean is written as 1 or 0, and createFromParcel turns any nonzero value back into
        // true.
        parcel.writeInt( if(isRotate) 1 else 0)
    }

    /**
     * 复制一份参数, 只复制方向、动画和预览尺寸
     */
    fun createCopy() : ImageParameters {
        // Start, startRatio, end, ratio, rotateAngle and isRotate keep their defaults of 0, 0f,
        // 0.0 and false in the copy.
        val copy = ImageParameters()
        copy.mDisplayOrientation = mDisplayOrientation
        copy.mLayoutOrientation = mLayoutOrientation
        copy.animationParameter = animationParameter
        copy.mPreviewHeight = mPreviewHeight
        copy.mPreviewWidth = mPreviewWidth
        return copy
    }

    /**
     * 预览的宽高比
     */
    fun getRatioValue() : Double {
        // Both operands are doubles, so a zero height gives Infinity or NaN instead of throwing.
        return mPreviewWidth.toDouble() / mPreviewHeight.toDouble()
    }

    class Creator : Parcelable.Creator<ImageParameters> {
        override fun createFromParcel(source: Parcel): ImageParameters {
            // The arguments are read in constructor order, which matches the write order in
            // writeToParcel.
            return ImageParameters(
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readInt(),
                    source.readFloat(),
                    source.readInt(),
                    source.readDouble(),
                    source.readInt(),
                    source.readInt() != 0)
        }

        override fun newArray(size: Int): Array<ImageParameters?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<ImageParameters> = Creator()
    }
}
