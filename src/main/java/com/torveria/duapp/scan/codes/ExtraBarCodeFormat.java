/*
 * Holds the int code type that NativeCode passes when decoding one-dimensional codes from bitmaps.
 */
package com.torveria.duapp.scan.codes;

public class ExtraBarCodeFormat {
    /**
     * 极小码类型
     */
    public static final int ONE_CODE_TYPE = 0x2329;
}
