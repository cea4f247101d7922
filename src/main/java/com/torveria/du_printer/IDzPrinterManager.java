/*
 * Renders labels as page drawings through the IDzPrinter SDK and sends them to a Bluetooth
 * printer. It keeps any job that must wait for a connection in static fields. init registers one
 * callback whose state handler, on Connected or Connected2, does three things in order: it prints
 * a pending printView, then prints a pending label chosen by printType and mModel when
 * isSortingType is set, then notifies listener and drops it. printLabel prints at once when a
 * printer is connected; otherwise it stores the job and opens printer selection. Each gotoPrint
 * variant lays out one label type on a 5000 by 4000 page and submits it with parameters from
 * getPrintParam.
 */
package com.torveria.du_printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.dothantech.lpapi.IAtBitmap;
import com.dothantech.printer.IDzPrinter;
import com.torveria.du_printer.model.UniqueCodePrintModel;
import com.torveria.du_printer.utils.ImageUtility;
import com.torveria.du_printer.utils.ToastUtil;

public class IDzPrinterManager {
    /**
     * Being 12, and so non-negative, this is the one setting that getPrintParam always puts in the
     * bundle, because nothing in this class reassigns it.
     */
    private static int printDensity = 12;//打印密度
    /**
     * A negative value keeps getPrintParam from adding PRINT_SPEED.
     */
    private static int printSpeed = -1;//打印速度
    /**
     * A negative value keeps GAP_TYPE out of the print bundle.
     */
    private static int gapType = -1;
    private static IDzPrinterManager mInstance;
    /**
     * Called on the next Connected state and then set to null, so each registration fires at most
     * once.
     */
    public static PrinterManager.PrintConnectedListener listener;//打印机连接成功监听
    /**
     * Set from printLabel's onlySorting when no printer is connected; while true, the next
     * connection prints mModel by printType and resets the flag to false.
     */
    public static boolean isSortingType;
    /**
     * Last requested label type and model, kept so that the connection callback can replay the
     * job.
     */
    public static PrintType printType;
    public static UniqueCodePrintModel mModel;
    //记录当前页面View，连接成功后直接发送指令
    public static View printView;

    /**
     * Created lazily under the class lock; every field and method is static, so the instance
     * itself holds no state.
     */
    public synchronized static IDzPrinterManager getInstance() {
        if (mInstance == null) {
            mInstance = new IDzPrinterManager();
        }
        return mInstance;
    }

    /**
     * Registers the one callback through which connection events reach this class; the pending-job
     * fields are only consumed inside it.
     */
    public static void init(Context context) {
        // 连接回调
        IDzPrinter.Factory.getInstance().init(context, new IDzPrinter.IDzPrinterCallback() {
            @Override
            public void onProgressInfo(IDzPrinter.ProgressInfo progressInfo, Object o) {
                // Only the adapter-off and bonding events show a toast; other progress values are
                // ignored.
                switch (progressInfo) {
                    case AdapterDisabled:
                        ToastUtil.Companion.show(context, "蓝牙未开启");
                        break;
                    case DeviceBonding:
                        ToastUtil.Companion.show(context, "正在配对蓝牙设备");
                        break;
                    case DeviceBonded:
                        ToastUtil.Companion.show(context, "蓝牙设备配对成功");
                        break;
                }
            }

            @Override
            public void onPrinterDiscovery(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterInfo printerInfo) {
            }

            @Override
            public void onStateChange(IDzPrinter.PrinterAddress printerAddress, IDzPrinter.PrinterState printerState) {
                switch (printerState) {
                    case Connected:
                    case Connected2:// 已连接
                        // A View queued in printView is rendered and printed first, then cleared
                        // so that a later reconnect does not print it again.
                        if (printView != null) {
                            IDzPrinterManager.print1BarCode(ImageUtility.INSTANCE.convertViewToBitmap(printView));
                            printView = null;
                        }
                        // The flag is cleared before dispatch so the stored label prints on one
                        // connection only. Example: printLabel(ctx, BoxMark, m, true) while
                        // disconnected leaves isSortingType true, and on connect this runs
                        // gotoPrintBoxMark(m).
                        if (isSortingType && isPrinterConnected(context)) {
                            isSortingType = false;
                            switch (printType) {
                                case Common:
                                    gotoPrint(mModel);
                                    break;
                                case WmsLabel:
                                    gotoPrintWmsLabel(mModel);
                                    break;
                                case ExpressCode:
                                    gotoPrintExpressCode(mModel);
                                    break;
                                case ReturnLabel:
                                    gotoPrintReturnNo(mModel);
                                    break;
                                case BoxMark:
                                    gotoPrintBoxMark(mModel);
                                    break;
                                case ExpiryDateLabel:
                                    gotoPrintExpiryCode(mModel);
                                    break;
                            }
                        }
                        if (listener != null) {
                            listener.hasConnect();
                            listener = null;
                        }

                        break;
                    // On disconnect the SDK connection is released with quit, the same call quit()
                    // makes.
                    case Disconnected:// 已断开
                        ToastUtil.Companion.show(context, "打印机已断开");
                        IDzPrinter.Factory.getInstance().quit();
                        break;
                    case Connecting:// 正在连接
                    case Connecting2:// 正在连接
                        break;
                }
            }

            @Override
            public void onPrintProgress(IDzPrinter.PrinterAddress printerAddress, Object o, IDzPrinter.PrintProgress printProgress, Object o1) {
                switch (printProgress) {
                }
            }
        });
    }

    /**
     * The check and the print run later on the calling thread's Looper, so this must be called
     * from a thread that has one, such as the main thread. When no printer is connected, it only
     * opens printer selection and does not queue the View.
     */
    public static void print1BarCode(Context context, View printView) {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPrinterConnected(context)) {
                    print1BarCode(ImageUtility.INSTANCE.convertViewToBitmap(printView));
                } else {
                    DeviceListManager.Companion.getInstance(context).selectPrinterOnClick();
                }
            }
        });
    }

    /**
     * Scales the bitmap into a 4800 by 3900 box placed at x -100, y 100 on a 5000 by 4000 page,
     * then prints one copy.
     */
    public static void print1BarCode(Bitmap bitmap) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.drawBitmap(bitmap, -100, 100, 4800, 3900);
        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    /**
     * A null type is rejected before anything is posted. printType and mModel are stored in both
     * branches. When not connected, onlySorting decides whether the label is printed after the
     * connection succeeds.
     */
    public static void printLabel(Context context, PrintType printType, UniqueCodePrintModel model, boolean onlySorting) {
        if (printType == null) {
            ToastUtil.Companion.show(context, "找不到打印类型");
            return;
        }
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stored before the connection check so the connection callback can replay the job
                // if selection ends in a connect.
                IDzPrinterManager.mModel = model;
                IDzPrinterManager.printType = printType;
                if (IDzPrinterManager.isPrinterConnected(context)) {
                    switch (printType) {
                        case Common:
                            gotoPrint(model);
                            break;
                        case WmsLabel:
                            gotoPrintWmsLabel(model);
                            break;
                        case ExpressCode:
                            gotoPrintExpressCode(model);
                            break;
                        case BoxMark:
                            gotoPrintBoxMark(model);
                            break;
                        case ReturnLabel:
                            gotoPrintReturnNo(model);
                            break;
                        case ExpiryDateLabel:
                            gotoPrintExpiryCode(model);
                            break;
                    }
                } else {
                    // Overwrites any earlier flag; a later call with onlySorting false cancels an
                    // earlier pending replay.
                    IDzPrinterManager.isSortingType = onlySorting;
                    DeviceListManager.Companion.getInstance(context).selectPrinterOnClick();
                }
            }
        });
    }

    /**
     * Lays out the general label: barcode and identity texts on top, then waybill, name, size and
     * code, business type, group code, risk stars, and finally the print count with time.
     */
    public static void gotoPrint(UniqueCodePrintModel model) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(0);
        // Type 4 gets a barcode 4300 wide from x 300 and no identity or risk text. Other types put
        // those texts at x 300 and shift the barcode to start at x 1500 with width 3400.
        if (model.getProductModelType() == 4) {
            ipb.draw1DBarcode(model.getUniqueCode(), 28, 300, 100, 4300, 1300, 400);
        } else {
            if (model.getProductIdentifyType() != null) {
                ipb.drawText(model.getProductIdentifyType(), 300, 0, 8000, 0, 650, 1, 0);
            }

            if (model.getRiskLabel() != null) {
                ipb.drawText(model.getRiskLabel(), 300, 600, 8000, 0, 600, 1, 0);
            }
            ipb.draw1DBarcode(model.getUniqueCode(), 28, 1500, 100, 3400, 1300, 400);
        }
        // The separator line under the top block is drawn only for models that are not maintain.
        if (!model.isMaintain()) {
            ipb.drawLine(300, 1350, 4800, 1350, 50);
        }

        //订单编号
        ipb.drawText(model.getWaybillNum(), 300, 1400, 0, 0, 500, 1, 0);

        //商品名称
        ipb.drawText("[" + model.getShortNo() + "]" + model.getName(), 300, 2000, 4500, 600, 400, 0, 0);

        if (model.getSize() != null) {
            //尺码
            ipb.drawText(model.getSize(), 300, 2660, 2200, 450, 330, 0, 0);
        }

        //货号
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getCode(), 2500, 2660, 2400, 450, 330, 0, 0);

        //业务类型描述
        ipb.setItemHorizontalAlignment(0);
        ipb.drawText(model.getBizTypeDesc(), 300, 3100, 2200, 800, 1500, 1, 0);

        //标签检验码
        ipb.drawText("" + model.getIdentifyLabelGroupCode(), 2300, 3150, 0, 0, 350, 1, 0);

        // Level 1 adds one star and level 2 adds two stars before the risk description; any other
        // level draws neither.
        if (model.getIdentifyLevel() == 1) {
            ipb.setItemHorizontalAlignment(2);
            ipb.drawText("★" + model.getRiskLevelDesc(), 4900, 3150, 0, 0, 320, 0, 0);
        } else if (model.getIdentifyLevel() == 2) {
            ipb.setItemHorizontalAlignment(2);
            ipb.drawText("★★" + model.getRiskLevelDesc(), 4900, 3150, 0, 0, 320, 0, 0);
        }

        // Alignment goes back to 0 for the print count line after the items drawn with alignment
        // 2.
        ipb.setItemHorizontalAlignment(0);
        ipb.drawText(model.getPrintTimes() + "次  " + model.getTime(), 2300, 3600, 0, 0, 230, 0, 0);

        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    /**
     * Return label: barcode at top left, then a TH mark at top right that is underlined only when
     * getHasReturnNo is true, then waybill, name, size and code, and a print count line.
     */
    public static void gotoPrintReturnNo(UniqueCodePrintModel model) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(0);
        ipb.draw1DBarcode(model.getUniqueCode(), 28, 300, 100, 3400, 1300, 400);

        ipb.drawText("TH", 3900, 0, 0, 0, 700, 1, 0);
        if (model.getHasReturnNo()) {
            ipb.drawLine(3900, 900, 4800, 900, 100);
        }
        ipb.drawText(model.getWaybillNum(), 300, 1500, 4700, 600, 500, 1, 0);
        ipb.drawText(model.getName(), 300, 2100, 4500, 600, 400, 0, 0);
        ipb.drawText(model.getSize(), 300, 2780, 2200, 450, 330, 0, 0);

        //货号
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getCode(), 2500, 2780, 2300, 450, 330, 0, 0);

        ipb.setItemHorizontalAlignment(1);
        ipb.drawText("第" + model.getPrintTimes() + "次打印 " + model.getTime(), 2500, 3400, 0, 0, 260, 0, 0);

        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    /**
     * Express label with only the waybill barcode and the print time.
     */
    public static void gotoPrintExpressCode(UniqueCodePrintModel model) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(1);
        ipb.draw1DBarcode(model.getWaybillNum(), 28, 300, 500, 4300, 1300, 400);
        ipb.drawText("打印时间：" + model.getTime(), 2500, 3000, 0, 0, 300, 0, 0);
        ipb.setItemHorizontalAlignment(0);
        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    /**
     * 效期标签
     *
     * @param model
     */
    public static void gotoPrintExpiryCode(UniqueCodePrintModel model) {
        // The barcode comes from the waybill number. It is followed by three caption and value
        // rows at y 1800, 2300 and 2800, with captions at x 300 and values placed against x 4600
        // with alignment 2.
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(0);
        ipb.draw1DBarcode(model.getWaybillNum(), 28, 300, 300, 4300, 1300, 400);

        ipb.drawText("生产日期", 300, 1800, 0, 0, 300, 1, 0);
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getProductionDate(), 4600, 1800, 0, 0, 300, 0, 0);

        ipb.setItemHorizontalAlignment(0);
        ipb.drawText("保质期", 300, 2300, 0, 0, 300, 1, 0);
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getQualityTime(), 4600, 2300, 0, 0, 300, 0, 0);

        ipb.setItemHorizontalAlignment(0);
        ipb.drawText("到期日期", 300, 2800, 0, 0, 300, 1, 0);
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getExpirationDate(), 4600, 2800, 0, 0, 300, 0, 0);

        ipb.setItemHorizontalAlignment(1);
        ipb.drawText("打印时间 " + model.getTime(), 2500, 3400, 0, 0, 260, 0, 0);

        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    /**
     * Same layout as the express label, but the barcode sits lower at y 1000 and the time at y
     * 2800.
     */
    public static void gotoPrintBoxMark(UniqueCodePrintModel model) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(1);
        ipb.draw1DBarcode(model.getWaybillNum(), 28, 300, 1000, 4300, 1300, 400);
        ipb.drawText("打印时间：" + model.getTime(), 2500, 2800, 0, 0, 300, 0, 0);
        ipb.setItemHorizontalAlignment(0);
        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    public static void gotoPrintWmsLabel(UniqueCodePrintModel model) {
        IAtBitmap ipb = IAtBitmap.Factory.createInstance();
        int pageWidth = 5000, pageHeight = 4000;
        ipb.startJob(pageWidth, pageHeight);
        ipb.setItemHorizontalAlignment(0);
        // Codes up to 15 characters get a barcode from x 1500 with width 3400. Longer codes start
        // at x 1200 with width 3700 and smaller business text, so in both cases the barcode ends
        // at x 4900. Example: a 16-character code takes the second branch.
        if (model.getUniqueCode().length() <= 15) {
            ipb.drawText(model.getBizTypeDesc(), 300, 300, 1150, 0, 430, 1, 0);
            ipb.draw1DBarcode(model.getUniqueCode(), 28, 1500, 100, 3400, 1300, 400);
        } else {
            ipb.drawText(model.getBizTypeDesc(), 200, 300, 1100, 0, 360, 1, 0);
            ipb.draw1DBarcode(model.getUniqueCode(), 28, 1200, 100, 3700, 1300, 400);
        }

        ipb.drawText(model.getWaybillNum(), 300, 1500, 4700, 600, 500, 1, 0);
        ipb.drawText(model.getName(), 300, 2100, 4500, 600, 400, 0, 0);
        ipb.drawText(model.getSize(), 300, 2780, 2200, 450, 330, 0, 0);

        //货号
        ipb.setItemHorizontalAlignment(2);
        ipb.drawText(model.getCode(), 2500, 2780, 2300, 450, 330, 0, 0);

        ipb.setItemHorizontalAlignment(1);
        ipb.drawText(model.getOwnerName(), 2500, 3220, 0, 0, 270, 0, 0);
        ipb.drawText(model.getTime(), 2500, 3550, 0, 0, 250, 0, 0);

        ipb.endJob();

        // 执行打印
        IDzPrinter.Factory.getInstance().print(ipb, getPrintParam(1, 0));
    }

    //设置打印参数
    private static Bundle getPrintParam(int copyCount, int nOrientation) {
        // Starts empty and adds only the settings that are enabled. Every caller here passes
        // copyCount 1 and orientation 0, so with the field values above the bundle holds only
        // PRINT_DENSITY 12.
        Bundle bundle = new Bundle();

        if (printDensity >= 0) {
            bundle.putInt("PRINT_DENSITY", printDensity);
        }

        if (printSpeed >= 0) {
            bundle.putInt("PRINT_SPEED", 100);
        }

        if (gapType >= 0) {
            bundle.putInt("GAP_TYPE", gapType);
        }

        if (nOrientation != 0) {
            bundle.putInt("PRINT_DIRECTION", nOrientation);
        }

        // Copies are put only when more than one is asked for.
        if (copyCount > 1) {
            bundle.putInt("PRINT_COPIES", copyCount);
        }

        return bundle;
    }

    public static void quit() {
        IDzPrinter.Factory.getInstance().quit();
    }

    /**
     * Only null, Disconnected, Connecting and Connecting2 count as not connected. Every other state
     * returns true.
     */
    public static boolean isPrinterConnected(Context context) {
        IDzPrinter.PrinterState printerState = IDzPrinter.Factory.getInstance().getPrinterState();
        if (printerState != null && !printerState.equals(IDzPrinter.PrinterState.Disconnected)) {
            return !printerState.equals(IDzPrinter.PrinterState.Connecting)
                    && !printerState.equals(IDzPrinter.PrinterState.Connecting2);
        } else {
            return false;
        }
    }

}
