/*
 * Prints ZPL text through a process-wide singleton. When no printer port is open, it opens
 * ActivityDeviceList so the user can connect. printerZpl returns false both after launching the
 * picker and when printing throws, so the caller has to print again once connected.
 */
package com.torveria.du_printer.hyprinter

import ZPL.ZPLPrinterHelper
import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Build

/**
 * 标签打印机
 */
class ZplPrinterManager {

    companion object{
        private var mInstance:ZplPrinterManager? =null

        /**
         * Synchronized, so concurrent first calls create only one instance.
         */
        @Synchronized
        fun getInstance():ZplPrinterManager{
            if (mInstance==null){
                mInstance = ZplPrinterManager()
            }
            return mInstance!!
        }

    }

    private var zplPrinterHelper:ZPLPrinterHelper?=null

    private val PERMISSIONS_STORAGE = arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )


    /**
     * 打印纯标签 zpl
     */
    fun printerZpl(activity: Activity,zpl:String):Boolean{
        try {
            //验证是否连接设备
            val portOpened = ZPLPrinterHelper.IsOpened();
            if (!portOpened){
                //如果没有连接，进行连接操作
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val intent1 = Intent(activity, ActivityDeviceList::class.java)
                    // Request code 3; the picker's result goes to the calling activity's
                    // onActivityResult.
                    activity.startActivityForResult(intent1, 3)
                } else {
                    val intent1 = Intent(activity, ActivityDeviceList::class.java)
                    activity.startActivityForResult(intent1,3)
                }
                return false
            }
            // 单例对象
            if (zplPrinterHelper == null) {
                // Created once from the first activity passed in and reused for later prints.
                zplPrinterHelper = ZPLPrinterHelper.getZPL(activity)
            }
            //打印数据
            zplPrinterHelper!!.printData(zpl);
        }catch (e: Exception){
            e.printStackTrace()
            return false
        }
        return true
    }



}
