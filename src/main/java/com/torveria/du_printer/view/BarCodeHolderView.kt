/*
 * Builds a printable label view around a barcode bitmap. The constructor stores the label data,
 * inflates the layout named by layoutId, binds it with ButterKnife and then calls bindData to fill
 * the text, star and barcode views. Subclasses change the layout and the binding by overriding
 * layoutId and bindData, both of which run from this init block. Callers take the finished view
 * through view, and may call setTime later to stamp the current time on it.
 */
package com.torveria.du_printer.view

import android.content.Context
import android.graphics.Bitmap
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.ButterKnife

import com.torveria.du_printer.R
import com.torveria.du_printer.utils.QRCodeUtil
import com.torveria.du_printer.utils.StringUtils

import java.text.SimpleDateFormat
import java.util.Date

import net.soulwolf.widget.ratiolayout.widget.RatioImageView

open class BarCodeHolderView(
    internal var context: Context,
    private val orderNum: String,
    waybillNum: String,
    private val expressChannelId: String,
    goodsLabel: String,
    private val identifyLabelGroupCode: Int,
    private val identifyLevel: Int
) {
    protected var waybillNum: String

    private var goodsLabel: String

    internal var contentView: View

    val view: View
        get() {
            // Invalidates before returning so that changes made after construction, such as the
            // setTime stamp, get redrawn.
            contentView.invalidate()
            return contentView
        }

    protected open val layoutId: Int
        get() = R.layout.layout_custom_1d_bar_code_order

    /**
     * Both fields are assigned before inflation because bindData, called last, reads them;
     * contentView must exist before ButterKnife.bind and bindData touch it.
     */
    init {
        this.waybillNum = waybillNum
        this.goodsLabel = goodsLabel
        contentView = LayoutInflater.from(this.context).inflate(layoutId, null)
        ButterKnife.bind(this, contentView)
        bindData()
    }


    open fun bindData() {
        if (!TextUtils.isEmpty(goodsLabel)) {
            val tvIdentifyOffline = contentView.findViewById<View>(R.id.tvIdentifyOffline) as FontText
            tvIdentifyOffline.text = goodsLabel
        }
        // Level 0 hides the star block and 1 or 2 show one or two stars; any other non-zero level
        // shows the block with the star text left as the layout has it.
        if (identifyLevel != 0) {
            (contentView.findViewById<View>(R.id.rlIdentifyLevel) as RelativeLayout).visibility = View.VISIBLE
            if (identifyLevel == 1) {
                (contentView.findViewById<View>(R.id.tvStar) as TextView).text = "★"
            } else if (identifyLevel == 2) {
                (contentView.findViewById<View>(R.id.tvStar) as TextView).text = "★★"
            }
        } else {
            (contentView.findViewById<View>(R.id.rlIdentifyLevel) as RelativeLayout).visibility = View.GONE
        }
        if (!TextUtils.isEmpty(expressChannelId)) {
            (contentView.findViewById<View>(R.id.tvExpressType) as FontText).text = expressChannelId
        }
        // Zero leaves tvNum untouched; a code such as 5 is shown as the text "5".
        if (identifyLabelGroupCode != 0) {
            (contentView.findViewById<View>(R.id.tvNum) as TextView).text = "" + identifyLabelGroupCode
        }
        // With an order number, the barcode encodes it and the waybill number is shown underneath;
        // without one, the barcode encodes the waybill number and tvOrderNum is hidden.
        if (!TextUtils.isEmpty(orderNum)) {
            var bitmap: Bitmap? = QRCodeUtil.creatBarcode(context, orderNum, 300, 75, 2, false)
            (contentView.findViewById<View>(R.id.ivBarCode) as RatioImageView).setImageBitmap(bitmap)

            (contentView.findViewById<View>(R.id.tvBarCode) as FontText).text = orderNum
            // Only waybill numbers of 13 or more characters get the extra 0.08 letter spacing.
            if (waybillNum.length > 12) {
                (contentView.findViewById<View>(R.id.tvOrderNum) as FontText).letterSpacing = 0.08f
            }
            (contentView.findViewById<View>(R.id.tvOrderNum) as FontText).text = waybillNum
            (contentView.findViewById<View>(R.id.tvOrderNum) as FontText).visibility = View.VISIBLE
        } else {
            var bitmap: Bitmap? = QRCodeUtil.creatBarcode(context, waybillNum, 300, 75, 2, false)
            (contentView.findViewById<View>(R.id.ivBarCode) as RatioImageView).setImageBitmap(bitmap)

            (contentView.findViewById<View>(R.id.tvBarCode) as FontText).text = StringUtils.toSpaceString(
                3, waybillNum
            )
            (contentView.findViewById<View>(R.id.tvOrderNum) as FontText).visibility = View.GONE
        }
    }

    /**
     * Formats the current time in the default locale and writes it, with its prefix, into tvTime;
     * each call overwrites the previous stamp.
     */
    fun setTime() {//条形码下方即时更新显示打印时间
        val formatter = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
//Date 类的一个构造函数，接收一个毫秒值
        val date = Date(System.currentTimeMillis())
        val sj = formatter.format(date)
        (contentView.findViewById<View>(R.id.tvTime) as TextView).text = "打印时间：$sj"
        contentView.invalidate()
    }
}
