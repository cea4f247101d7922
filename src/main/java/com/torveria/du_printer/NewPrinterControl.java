/*
 * Drives a second printer through the qr285 PrinterPort, printing either a rendered View as a
 * bitmap or a text-and-barcode label built from a UniqueCodePrintModel. init creates the static
 * port with a listener that only shows toasts for connection and Bluetooth events; it must run
 * before setPrint or getConnectStatus use the port. setPrint connects to a device address and then
 * hands off to printViewBarCode or printeDataCommand, each of which posts its command sequence to
 * the calling thread's Looper. isConnected is an instance flag that holds the last connect result
 * and is refreshed by getConnectStatus.
 */
package com.torveria.du_printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.qr285.sdk.OnPrinterListener;
import com.qr285.sdk.PrinterPort;
import com.torveria.du_printer.model.UniqueCodePrintModel;
import com.torveria.du_printer.utils.ImageUtility;

public class NewPrinterControl {

    /**
     * Shared by every instance and replaced on each init call.
     */
    private static PrinterPort printerPort;
    private static NewPrinterControl mInstance;
    /**
     * Set by setPrint from the result of connect, and overwritten from the port by
     * getConnectStatus.
     */
    public boolean isConnected = false;

    public NewPrinterControl() {
    }

    public synchronized static NewPrinterControl getInstance() {
        if (mInstance == null) {
            mInstance = new NewPrinterControl();
        }
        return mInstance;
    }

    public static void init(Context context) {
        // The listener only shows toasts and does not update isConnected.
        printerPort = new PrinterPort(context, new OnPrinterListener() {
            @Override
            public void onConnected() {
                Toast.makeText(context, "连接成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void ondisConnected() {
                Toast.makeText(context, "连接断开", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectedFail() {
                Toast.makeText(context, "连接失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void ondisConnectedFail() {
            }

            @Override
            public void onAbnormaldisconnection() {
                Toast.makeText(context, "打印机异常断开", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onsateOFF() {
                Toast.makeText(context, "蓝牙关闭", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onsateOn() {
                Toast.makeText(context, "蓝牙开启", Toast.LENGTH_SHORT).show();
            }

        });
    }

    public void setPrint(String deviceAddress, UniqueCodePrintModel data, View printView) {
        // A connection still flagged as open is closed first, so every call reconnects to the
        // given address before printing.
        if (isConnected & (printerPort != null)) {
            printerPort.disconnect();
            isConnected = false;
        }
        if (!isConnected) {
            if (printerPort.connect(deviceAddress)) {
                isConnected = true;
                // A non-null View takes priority; data is printed only when printView is null.
                if (printView != null) {
                    //打印视图
                    printViewBarCode(printView);
                } else {
                    printeDataCommand(data);
                }
            } else {
                isConnected = false;
            }
        }
    }

    /**
     * Reads the port twice: once into isConnected and once for the return value.
     */
    public boolean getConnectStatus() {
        isConnected = printerPort.isConnected();
        return printerPort.isConnected();
    }

    /**
     * Commands are posted to the caller's Looper and run in order: wake, start job, settings,
     * content, position adjust, beep, stop job.
     */
    public void printeDataCommand(UniqueCodePrintModel data) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                printerPort.printerWake();                  //唤醒
                printerPort.startPrintjob();                //启动打印
                printerPort.setSpeed(2, 2);//设置打印速度
                printerPort.setDensity(2, 16); //设置打印浓度
                printerPort.setLeftMargin(0);          //设置左边距
                printerPort.chooseFont(1);                     // 选择字体
                printerPort.fontSize(2, 2);    //中
                printerPort.setLineSpace(0);                   // 行间距
                printerPort.drawBarCode(data.getUniqueCode(), 1, 2, 70, 0);
                printerPort.fontSize(1, 1); // 小

                printerPort.setFontBold(1); // 加粗

                printerPort.printStrLine(data.getUniqueCode());

                // 字体加粗
                printerPort.printStrLine("【" + data.getShortNo() + "】" + data.getWaybillNum() + "  " + data.getMerchantName());
                printerPort.setLineSpace(0);
                printerPort.setFontBold(0); // 取消加粗
                printerPort.fontSize(2, 2);
                // Model type 4 skips the identity line. Otherwise the group code is included only
                // when it is non-zero; with code 0 the line is just the identify type and the
                // business type.
                if (data.getProductModelType() == 4) {
                    //类型4不打印鉴别类型行
                } else {
                    if (data.getIdentifyLabelGroupCode() != 0) {
                        printerPort.printStrLine(data.getProductIdentifyType() + "  " + data.getIdentifyLabelGroupCode() + "   " + data.getBizTypeDesc());
                    } else {
                        printerPort.printStrLine(data.getProductIdentifyType() + "   " + data.getBizTypeDesc());
                    }
                }

                printerPort.fontSize(1, 1);
                printerPort.printStrLine(data.getName());//商品名称
                // Levels 0, 1 and 2 add no star, one star or two stars; any other level prints no
                // size and code line.
                if (data.getIdentifyLevel()==0){
                    printerPort.printStrLine(data.getSize() + "  " + data.getCode());//尺寸、货号
                }else if (data.getIdentifyLevel()==1){
                    printerPort.printStrLine(data.getSize() + "  " + data.getCode()+"  " +"★");//尺寸、货号
                }else if (data.getIdentifyLevel()==2){
                    printerPort.printStrLine(data.getSize() + "  " + data.getCode()+"  " +"★★");//尺寸、货号
                }

                printerPort.printStrLine(data.getTime()+ "  "+ data.getUserId());//时间

                printerPort.printerLocationAuto();        // 打印位置调整
                printerPort.printerBeep();                         // 蜂鸣
                printerPort.stopPrintjob();                        // 终止打印
            }
        });
    }

    public void printViewBarCode(View printView) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            public void run() {
                // The View is converted when the posted task runs, not at the moment
                // printViewBarCode is called.
                Bitmap printerBitmap = ImageUtility.INSTANCE.convertViewToBitmap(printView);
                printerPort.printerWake();                  //唤醒
                printerPort.startPrintjob();                //启动打印
                printerPort.setSpeed(2, 2);//设置打印速度
                printerPort.setDensity(2, 16); //设置打印浓度
                printerPort.setLeftMargin(0);          //设置左边距
                printerPort.printBitmap(printerBitmap);
                printerPort.printerLocationAuto();        // 打印位置调整
                printerPort.printerBeep();                         // 蜂鸣
                printerPort.stopPrintjob();                        // 终止打印

            }
        });
    }
}
