package com.torveria.du_printer;

/**
 * Selects the label layout. IDzPrinterManager maps each constant to one layout method.
 */
public enum PrintType {
    /**
     * 通用
     */
    Common,
    /**
     * 快递面单
     */
    ExpressCode,
    /**
     * 退货标签
     */
    ReturnLabel,
    /**
     * 效期
     */
    ExpiryDateLabel,
    /**
     * 箱唛
     */
    BoxMark,
    /**
     * 泛商品
     */
    WmsLabel,

}
