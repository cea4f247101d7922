/*
 * Handles the "du_printer" Flutter method channel for label printing. "print_face" sends raw ZPL
 * text through ZplPrinterManager. Every other method fills a UniqueCodePrintModel from the
 * argument map and picks a PrintType from the method name. It then initializes IDzPrinterManager
 * and NewPrinterControl and hands the model to PrinterManager, replying true from the success
 * callback. The companion keeps the last ZPL text and the last Result, so onActivityResult can
 * resend and reply after an activity returns with request and result code 3.
 */
package com.torveria.du_printer

import ZPL.ZPLPrinterHelper

import android.app.Activity
import android.content.Intent

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.torveria.du_printer.hyprinter.ZplPrinterManager
import com.torveria.du_printer.model.UniqueCodePrintModel

import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.common.PluginRegistry.Registrar

import java.text.SimpleDateFormat
import java.util.Date


class DuPrinterPlugin(var activity:Activity) : MethodCallHandler, PluginRegistry.ActivityResultListener {

    companion object {
        /**
         * Holds the ZPL text from the latest "print_face" call, shared by all plugin instances, so
         * onActivityResult can print it again.
         */
        var zpl: String = ""
        /**
         * Overwritten on every method call, so onActivityResult always answers the most recent
         * call.
         */
        var mResult: Result? = null

        @JvmStatic
        fun registerWith(registrar: Registrar) {
            val channel = MethodChannel(registrar.messenger(), "du_printer")
            val plugin = DuPrinterPlugin(registrar.activity())
            channel.setMethodCallHandler(plugin)
            registrar.addActivityResultListener(plugin)
        }
    }





    override fun onMethodCall(call: MethodCall, result: Result) {
        // Stored before any branch, so a later onActivityResult can reply to this call even when
        // nothing below replies.
        mResult=result
        if (call.method == "print_face"){
            zpl=call.arguments.toString()
            ZplPrinterManager.getInstance().printerZpl(activity,zpl)
            // A reply comes here only if the printer connection is already open. Otherwise this
            // call may be answered later through onActivityResult.
            if (ZPLPrinterHelper.IsOpened()){
                result.success(true)
            }
            return
        }
        // The model is filled before the method name is checked, so even unknown methods parse
        // their arguments.
        var model=UniqueCodePrintModel()
        var jobj:JSONObject?=null
        try {
            // The arguments are turned into JSON text and parsed back to get a JSONObject whatever
            // type Flutter delivered. goodsLabelCode, bizType, sendUserId, trueLevel, shortNo and
            // printTimes must be integer text. hasReturnNo and isMaintain must be real booleans.
            // Any exception below, such as missing arguments or bad text, stops the filling there.
            val jsonStr= JSON.toJSONString(call.arguments);
            jobj= JSONObject.parseObject(jsonStr)
            if (jobj!!.get("uniqueCode")!=null){
                model.uniqueCode=jobj.get("uniqueCode").toString()
            }
            if (jobj!!.get("expressCode")!=null){
                model.waybillNum=jobj.get("expressCode").toString()
            }
            if (jobj!!.get("goodsLabel")!=null){
                model.productIdentifyType=jobj.get("goodsLabel").toString()
            }
            if (jobj!!.get("goodsLabelCode")!=null){
                // A Dart int such as 12 becomes "12" and converts. A value like 12.5 becomes
                // "12.5", throws NumberFormatException, and leaves every later field, including
                // time, unset.
                model.identifyLabelGroupCode=jobj.get("goodsLabelCode").toString().toInt()
            }
            if (jobj!!.get("goodsTitle")!=null){
                model.name=jobj.get("goodsTitle").toString()
            }
            if (jobj!!.get("goodsSize")!=null){
                model.size=jobj.get("goodsSize").toString()
            }
            if (jobj!!.get("goodsArticleNumber")!=null){
                model.code=jobj.get("goodsArticleNumber").toString()
            }
            // The time comes from the local clock, not from the arguments. It is set only if no
            // earlier line in this block threw.
            model.time=SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(System.currentTimeMillis()));
            if (jobj!!.get("sendUserName")!=null){
                model.merchantName=jobj.get("sendUserName").toString()
            }
            if (jobj!!.get("bizType")!=null){
                model.productModelType=jobj.get("bizType").toString().toInt()
            }
            if (jobj!!.get("bizTypeDesc")!=null){
                model.bizTypeDesc=jobj.get("bizTypeDesc").toString()
            }
            if (jobj!!.get("sendUserId")!=null){
                model.userId=jobj.get("sendUserId").toString().toInt()
            }
            if (jobj!!.get("trueLevel")!=null){
                model.identifyLevel=jobj.get("trueLevel").toString().toInt()
            }
            if (jobj!!.get("shortNo")!=null){
                model.shortNo=jobj.get("shortNo").toString().toInt()
            }
            if (jobj!!.get("printTimes")!=null){
                model.printTimes=jobj.get("printTimes").toString().toInt()
            }
            if (jobj!!.get("hasReturnNo")!=null){
                model.hasReturnNo=jobj.get("hasReturnNo") as Boolean
            }
            if (jobj!!.get("otoLabel")!=null){//oto标签
                model.otoLabel=jobj.get("otoLabel").toString()
            }
            if (jobj!!.get("riskLabel")!=null){//高风险标签
                model.riskLabel=jobj.get("riskLabel").toString()
            }
            if (jobj!!.get("riskLevel")!=null){//风险等级
                model.riskLevelDesc=jobj.get("riskLevel").toString()
            }
            if (jobj!!.get("productionDate")!=null){//生产日期
                model.productionDate=jobj.get("productionDate").toString()
            }
            if (jobj!!.get("expirationDate")!=null){//有效期
                model.expirationDate=jobj.get("expirationDate").toString()
            }
            if (jobj!!.get("qualityTime")!=null){//保质期
                model.qualityTime=jobj.get("qualityTime").toString()
            }
            if (jobj!!.get("isMaintain")!=null){ //是否有维修
                model.isMaintain=jobj.get("isMaintain") as Boolean
            }
            if (jobj!!.get("ownerName")!=null){//所有者名称
                model.ownerName=jobj.get("ownerName").toString()
            }
        } catch ( e:Exception) {
            e.printStackTrace()
        }
        // type stays null for "print_face" (already returned) and for unknown methods, and null
        // means nothing is printed.
        var type: PrintType? =null
        if (call.method== "CodePrintView") {
            //通用标签
            type = PrintType.Common
        }else  if (call.method== "printExpressCode") {
            //快递码标签
            type = PrintType.ExpressCode
        } else  if (call.method== "printReturnCode") {
            //退货标签
            type = PrintType.ReturnLabel
        } else if (call.method== "printExpiryCode") {
            type = PrintType.ExpiryDateLabel
        } else  if (call.method== "printBoxMark") {
            //箱唛标签
            type = PrintType.BoxMark
        } else  if (call.method== "printWmsLabel") {
            // jobj is null when parsing failed, and then this block is skipped. When orderNo is
            // present, it replaces any waybillNum that was copied from expressCode.
            jobj?.apply{
                if (get("orderNo") != null){
                    model.waybillNum=get("orderNo").toString()
                }
            }

            //WMS快递标签
            type = PrintType.WmsLabel
        }
        else
        {
            // type stays null here, so the print step below is skipped and this is the only reply.
            result.notImplemented()
        }
        if (type!=null){
            // Both printer helpers are initialized with the activity before every print, ahead of
            // the PrinterManager call.
            IDzPrinterManager.init(activity)
            NewPrinterControl.init(activity)
            // result is answered only from onSuccess, and no other reply path for these methods
            // appears here.
            PrinterManager.getInstance(activity).goToPrint(activity, model, null, type,object : PrintSuccessCallback {

                override fun onSuccess() {
                    result.success(true)
                }
            })
        }


    }


    /**
     * 纸质标签打印
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
        // Only request code 3 with result code 3 triggers a reprint of the stored ZPL and a reply
        // on the stored Result. Returning false reports the result as unhandled to Flutter's
        // listener chain.
        if (requestCode == 3&&resultCode==3){
            ZplPrinterManager.getInstance().printerZpl(activity,zpl)
            mResult?.success(true)
        }

        return false            }






}
