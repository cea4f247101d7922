/*
 * Waybill variant of the barcode label with its own layout. Its bindData only draws a barcode of
 * the waybill number and prints that number beneath it. One constructor forwards the label data
 * with a zero group code and level; the other shows an order count instead.
 */
package com.torveria.du_printer.view

import android.content.Context
import android.view.View

import com.torveria.du_printer.R
import com.torveria.du_printer.utils.QRCodeUtil

import net.soulwolf.widget.ratiolayout.widget.RatioImageView

class BarCodeHolderViewForWaybill : BarCodeHolderView {
    internal var orderNumber: Int = 0
    override val layoutId: Int
        get() = R.layout.layout_custom_1d_bar_code_waybill

    constructor(context: Context, orderNum: String, waybillNum: String, expressChannelId: String, productIdentifyType: String) : super(
        context,
        orderNum,
        waybillNum,
        expressChannelId,
        productIdentifyType,
        0,
        0
    )

    /**
     * The count is written after super returns because bindData has already run by then.
     */
    constructor(context: Context, waybillNum: String, orderNumber: Int) : super(context, "", waybillNum, "", "", 0, 0) {//条形码下方显示订单数
        this.orderNumber = orderNumber
        (contentView.findViewById<View>(R.id.tvOrderNum) as FontText).text = "订单数：$orderNumber"
    }

    /**
     * Runs from the base init block before this class's own initialisers, so it reads only base
     * fields.
     */
    override fun bindData() {
        val bitmap = QRCodeUtil.creatBarcode(context, waybillNum, 360, 90, 0, false)
        (contentView.findViewById<View>(R.id.ivBarCode) as RatioImageView).setImageBitmap(bitmap)
        (contentView.findViewById<View>(R.id.tvBarCode) as FontText).text = waybillNum
    }


}
