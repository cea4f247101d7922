/*
 * Builds label-printer command lists for one shipping record and sends them over a Bluetooth
 * printer port, asking the user to pick a paired printer when no connection is open. sendPrint
 * stores the record, then either dispatches by channel id through goToPrint to one of four layout
 * methods or opens the device dialog. After a successful connect, the dialog's click handler runs
 * the same dispatch. Each layout method queues page setup, drawing and print commands into one
 * list and sends it in a single portSendCmd call. The Context, the single instance and the port
 * are static, so every caller shares them.
 */
package com.torveria.du_printer;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qr588.PrintPort;
import com.qr588.QiRuiCommand;
import com.torveria.du_printer.model.RenderingPrintModel;
import com.torveria.du_printer.utils.DateUtils;
import com.torveria.du_printer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Holds a single shared port and the last record passed to sendPrint, so a print can resume after
 * the user picks a device in the dialog.
 */
public class FaceSheetPrinterControl {
    /**
     * Overwritten on every getInstance call, so toasts, dialogs, resource decoding and receiver
     * registration use whichever Context was passed most recently.
     */
    private static Context mContext;
    /**
     * Created lazily by getInstance and then returned to every later caller.
     */
    private static FaceSheetPrinterControl mInstance;
    /**
     * Static, so one connection is shared by every user of this class; it is created together with
     * the first instance, and again in sendPrint if it is null.
     */
    private static PrintPort printPort;

    /**
     * Set by selectPrinterOnClick each time the dialog is opened; null means the device has no
     * Bluetooth adapter.
     */
    private BluetoothAdapter btAdapter;
    /**
     * Backs the device dialog: the adapter and the click handler both index into it by the same
     * position, so it must not change while the dialog is shown.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<>();


    /**
     * Record last passed to sendPrint; the layout methods and the dialog click handler read it, so
     * sendPrint must run before any of them.
     */
    private RenderingPrintModel renderingPrintModel;

    /**
     * A direct call does not create the static port; getInstance creates it alongside the first
     * instance.
     */
    public FaceSheetPrinterControl() {
    }

    /**
     * Synchronized so that two threads can't both see a null instance and create two ports.
     */
    public static synchronized FaceSheetPrinterControl getInstance(Context context) {
        // Runs before the null check, so the stored Context is replaced even when the instance
        // already exists.
        mContext = context;
        if (mInstance == null) {
            mInstance = new FaceSheetPrinterControl();
            printPort = new PrintPort();


        }

        return mInstance;
    }

    /**
     * Entry point for a print job: connected ports print at once, otherwise the device dialog
     * opens and printing continues from its click handler.
     */
    public void sendPrint(RenderingPrintModel renderingPrintModel) {
        if (printPort != null) {

            // Stored before the connection check because the dialog path reads the field later,
            // not this parameter.
            this.renderingPrintModel = renderingPrintModel;

            if (printPort.isConnected()) {

                goToPrint(renderingPrintModel);

            } else {

                // No print happens here; the record waits in the field until a device is chosen
                // and connected.
                selectPrinterOnClick();
            }

        } else {

            // After this line the port is non-null, so the recursive call takes the first branch
            // and recurses at most once.
            printPort = new PrintPort();
            this.sendPrint(renderingPrintModel);
        }
    }

    /**
     * Chooses a layout by channel id: "0" to printerPink3, "1" to printerPink2, "2" to
     * printerPink, "6" to printerPink4.
     */
    private void goToPrint(RenderingPrintModel renderingPrintModel) {


        // TextUtils.equals returns false for a null id, so a null or unlisted channel id prints
        // nothing and shows no message.
        if (TextUtils.equals(renderingPrintModel.getChannelId(), "0")) {

            printerPink3();
        } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "1")) {

            printerPink2();

        } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "2")) {

            printerPink();
        } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "6")) {

            printerPink4();


        }
    }


    /**
     * Lays out a two-part label for channel "2": a top part with logo, zone and gathering place,
     * barcode, receiver block, signing labels and a fixed notice, then a lower part repeating
     * logo, barcode, receiver and address with item, dates and an inspection line.
     */
    private void printerPink() {

        // Checked again here because goToPrint may be reached without sendPrint's own check, as
        // from the dialog handler.
        if (printPort.isConnected()) {
            // All commands go into this list in print order and leave in one portSendCmd call at
            // the end.
            ArrayList<byte[]> commands = new ArrayList<byte[]>();
            // These bytes go out ahead of the status query and page commands.
            byte[] wakeup = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            commands.add(wakeup);
            //打印机状态获取类
            QiRuiCommand que = new QiRuiCommand();
            que.QiRui_PrinterState(printPort);//保存获取机器信息，所以每次打印前必须调用此方法
            // Only results 1 and 2 lead to a print; any other value skips the whole layout, so the
            // port is not written and no message is shown.
            int checkPaper = que.QiRui_CheckPaper();

            if (checkPaper == 1 || checkPaper == 2) {

                //创建打印页，可选参数打印机方向(0、1)，镜像
                byte[] CreatePage = que.QiRui_CreatePage(100, 150);//单位mm
                // Page size, direction, gap, speed and density come before the clear, and every
                // draw command comes after it, so nothing drawn is wiped by the clear.
                commands.add(CreatePage);
                byte[] direction = que.QiRui_Direction(1, 0);
                commands.add(direction);
                byte[] setGap = que.QiRui_SetGap(true);
                commands.add(setGap);
                byte[] setSpeed = que.QiRui_Speed(6);
                commands.add(setSpeed);
                byte[] setDensity = que.QiRui_Density(15);
                commands.add(setDensity);
                //清空打印页
                byte[] cls = que.QiRui_Cls();
                commands.add(cls);
                // Resources are decoded on each print, and getBitmap rescales them to fixed sizes
                // so each picture fills a known box on the label.
                Bitmap pic_logo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.du_centertong);
                // The box is 200 by 55 whatever the source size, because getBitmap scales width
                // and height separately.
                Bitmap resize_pic_logo = getBitmap(pic_logo, 200, 55);


                // Drawing x, y values are printer coordinates; this logo sits at the top left and
                // the channel label at x 550 on the same row.
                byte[] drawPic_logo = que.QiRui_DrawPic(30, 40, resize_pic_logo);

                commands.add(drawPic_logo);

                byte[] Text_sheetName = que.QiRui_Text(550, 40, "TSS24.BF2", 0, 2, 2, false, "国际快递");
                commands.add(Text_sheetName);


                //创建矩形
                byte[] drawbox = que.QiRui_DrawBox(-10, 100, 800, 180, 2, 0);
                // The box and the vertical line at x 400 split the band from y 100 to 180 into two
                // cells: zone code on the left, icon and gathering place on the right.
                commands.add(drawbox);

                byte[] drawline = que.QiRui_DrawLine(400, 100, 400, 180, 2, 0);
                commands.add(drawline);


                // Prints getZoneCode as it is; a null or empty value goes straight to the printer
                // command.
                byte[] Text_Site = que.QiRui_Text(30, 120, "TSS24.BF2", 0, 2, 2, false, renderingPrintModel.getZoneCode());
                commands.add(Text_Site);

                Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.collect);
                Bitmap resize_bitmap = getBitmap(bitmap, 60, 60);


                byte[] drawpic_collect = que.QiRui_DrawPic(420, 115, resize_bitmap);

                commands.add(drawpic_collect);

                byte[] Text_Site_toal = que.QiRui_Text(500, 120, "TSS24.BF2", 0, 2, 2, false, renderingPrintModel.getGatheringPlace());
                commands.add(Text_Site_toal);

                Bitmap dulogo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.dulogo);
                Bitmap resize_dulogo = getBitmap(dulogo, 105, 105);
                byte[] drawpic_dulogo = que.QiRui_DrawPic(30, 200, resize_dulogo);
                commands.add(drawpic_dulogo);

                // The first barcode encodes getMailNo and sits right of the 105 by 105 logo drawn
                // at x 30, y 200.
                byte[] drawBar = que.QiRui_DrawBar(145, 200, 0, 110, 2, 0, 5, renderingPrintModel.getMailNo());
                commands.add(drawBar);


                Bitmap recipetTo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.recipet);
                Bitmap resize_recipetTo = getBitmap(recipetTo, 50, 50);
                byte[] drawpic_recipetTo = que.QiRui_DrawPic(30, 360, resize_recipetTo);
                commands.add(drawpic_recipetTo);

                // Built once and reused in the lower part, so both parts show the same contact and
                // phone separated by three spaces.
                String receiver = renderingPrintModel.getDContact() + "   " + renderingPrintModel.getDMobile();
                byte[] Text_receiver = que.QiRui_Text(120, 360,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver);

                // A textbox rather than plain text so a long address can wrap inside the 740-wide
                // area.
                byte[] Text_dAddress = que.QiRui_Textbox(30, 420, "TSS16.BF2", 0,
                        false, 2, 2, 740, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress);

                String signFor1 = "签收：";
                byte[] signFor = que.QiRui_Text(30, 525,
                        "TSS32.BF2", 0, 1, 1, false, signFor1);
                commands.add(signFor);

                String time = "时间：";
                byte[] Text_time = que.QiRui_Text(400, 525,
                        "TSS32.BF2", 0, 1, 1, false, time);
                commands.add(Text_time);

                // A fixed notice printed in a 740-wide textbox so it wraps within the label.
                byte[] Text_context = que.QiRui_Textbox(30, 580, "TSS24.BF2", 0,
                        false, 1, 1, 740, 30,
                        "快递送达收件人地址，经收件人或收件人(寄件人)允许的代收人签字，视为送达，您的签字代表您已签收此包裹，并已确认商品信息无误，包裹完好，没有划痕，破损等方面质量问题。");
                commands.add(Text_context);

                // This second logo is drawn at its decoded size, unlike the first, which is scaled
                // to 200 by 55.
                Bitmap pic_logo1 = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.du_centertong);

                byte[] drawPic_logo1 = que.QiRui_DrawPic(30, 770, pic_logo1);//二联
                commands.add(drawPic_logo1);

                // A second barcode for the same mail number, drawn taller and with different bar
                // parameters for the lower part.
                byte[] drawBar1 = que.QiRui_DrawBar(260, 750, 0, 120, 3, 0, 4, renderingPrintModel.getMailNo());
                commands.add(drawBar1);


                // Reuses the bitmap already scaled to 50 by 50 for the upper part rather than
                // decoding it again.
                byte[] drawpic_recipetTo1 = que.QiRui_DrawPic(30, 920, resize_recipetTo);
                commands.add(drawpic_recipetTo1);

                byte[] Text_receiver1 = que.QiRui_Text(120, 920,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver1);

                byte[] Text_dAddress1 = que.QiRui_Textbox(30, 980, "TSS16.BF2", 0,
                        false, 2, 2, 740, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress1);


                // An empty or null item name prints the fixed fallback word instead of a blank.
                String orderNo = "寄件物：" + (TextUtils.isEmpty(renderingPrintModel.getSustenance()) ? "其他" : renderingPrintModel.getSustenance());
                byte[] Text_sustenance = que.QiRui_Text(30, 1120,
                        "TSS32.BF2", 0, 1, 1, false, orderNo);
                commands.add(Text_sustenance);

                String sendTime = "寄件日期：" + renderingPrintModel.getJDate();
                byte[] Text_sendTime = que.QiRui_Text(400, 1120,
                        "TSS32.BF2", 0, 1, 1, false, sendTime);
                commands.add(Text_sendTime);

                // Prints the current time at the moment the label is built, formatted by
                // DateUtils, not any time stored on the record.
                String signForTime = DateUtils.INSTANCE.timestampConverTime(System.currentTimeMillis());
                byte[] Text_sign1 = que.QiRui_Text(30, 1160,
                        "TSS32.BF2", 0, 1, 1, false, signForTime);
                commands.add(Text_sign1);

                String vision = "已验视 / Visual inspection";
                byte[] Text_vision = que.QiRui_Text(400, 1160,
                        "TSS32.BF2", 0, 1, 1, false, vision);
                commands.add(Text_vision);

                // Closes the page; it must be the last command queued so that every element above
                // is on the printed page.
                byte[] pageprint2 = que.QiRui_PrintPage(1);
                commands.add(pageprint2);

                // The whole list is handed to the port in one call, only after the paper check
                // passed.
                printPort.portSendCmd(commands);
            }
        } else {

            // Without a connection the device dialog opens; after connecting, its handler runs
            // goToPrint, which calls this method again.
            selectPrinterOnClick();
        }
    }


    /**
     * Lays out the channel "1" label: logo and mail-number barcode, an optional site block between
     * ruled lines, receiver and order lines, then a lower part with a second barcode from
     * getBarcodeUrlSecond and repeated receiver details.
     */
    public void printerPink2() {

        if (printPort.isConnected()) {
            ArrayList<byte[]> commands = new ArrayList<byte[]>();
            byte[] wakeup = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            commands.add(wakeup);
            //打印机状态获取类
            QiRuiCommand que = new QiRuiCommand();
            que.QiRui_PrinterState(printPort);//保存获取机器信息，所以每次打印前必须调用此方法
            int checkPaper = que.QiRui_CheckPaper();

            // As in the other layouts, only 1 or 2 from the paper check lets the label build and
            // send.
            if (checkPaper == 1 || checkPaper == 2) {

                //创建打印页，可选参数打印机方向(0、1)，镜像
                byte[] CreatePage = que.QiRui_CreatePage(100, 150);//单位mm
                commands.add(CreatePage);
                byte[] direction = que.QiRui_Direction(1, 0);
                commands.add(direction);
                byte[] setGap = que.QiRui_SetGap(true);
                commands.add(setGap);
                byte[] setSpeed = que.QiRui_Speed(6);
                commands.add(setSpeed);
                byte[] setDensity = que.QiRui_Density(15);
                commands.add(setDensity);
                //清空打印页
                byte[] cls = que.QiRui_Cls();
                commands.add(cls);

                //打印条码
                Bitmap dulogo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.dulogo);
                // Scaled to 105 by 105, and the barcode is placed at x 160 so it starts right of
                // the logo.
                Bitmap resize_dulogo = getBitmap(dulogo, 105, 105);
                byte[] drawpic_dulogo = que.QiRui_DrawPic(30, 30, resize_dulogo);
                commands.add(drawpic_dulogo);
                byte[] drawBar = que.QiRui_DrawBar(160, 30, 0, 110, 2, 0, 3, renderingPrintModel.getMailNo());
                commands.add(drawBar);


                // Horizontal rules at y 180 and y 380, with a vertical line at x 400 between y 180
                // and 300, frame the site block; they are drawn even when there is no site info.
                byte[] drawbox = que.QiRui_DrawLine(30, 180, 780, 180, 2, 0);
                commands.add(drawbox);

                byte[] drawline = que.QiRui_DrawLine(400, 180, 400, 300, 2, 0);
                commands.add(drawline);

                byte[] drawline2 = que.QiRui_DrawLine(30, 380, 780, 380, 2, 0);
                commands.add(drawline2);

                // With no site info, the origin, destination and site texts are all skipped and
                // the ruled area stays empty.
                if (renderingPrintModel.getSiteInfo() != null) {

                    // The left column holds the origin name with its cross and table-trolley codes
                    // joined by "-"; the right column at x 410 holds the same fields for the
                    // destination.
                    String first_sCode_str = "始发：" + renderingPrintModel.getSiteInfo().getSourcetSortCenterName();
                    byte[] Text_first_sCode = que.QiRui_Text(30, 200, "TSS24.BF2", 0, 1, 1, false, first_sCode_str);
                    commands.add(Text_first_sCode);
                    // Printed at double size with the bold flag set, so these codes are the
                    // largest text in the block.
                    String original_str_num = renderingPrintModel.getSiteInfo().getOriginalCrossCode() + "-" +
                            renderingPrintModel.getSiteInfo().getOriginalTabletrolleyCode();
                    byte[] Text_original_str_num = que.QiRui_Text(30, 240, "TSS24.BF2", 0, 2, 2, true, original_str_num);
                    commands.add(Text_original_str_num);


                    String last_sCode_str = "目的：" + renderingPrintModel.getSiteInfo().getTargetSortCenterName();
                    byte[] Text_last_sCode = que.QiRui_Text(410, 200, "TSS24.BF2", 0, 1, 1, false, last_sCode_str);
                    commands.add(Text_last_sCode);
                    String destination_num = renderingPrintModel.getSiteInfo().getDestinationCrossCode() + "-" +
                            renderingPrintModel.getSiteInfo().getDestinationTabletrolleyCode();
                    byte[] Text_destination_num = que.QiRui_Text(410, 240, "TSS24.BF2", 0, 2, 2, true, destination_num);
                    commands.add(Text_destination_num);
                    byte[] Text_site_name = que.QiRui_Text(30, 320,
                            "TSS32.BF2", 0, 1, 1, true, renderingPrintModel.getSiteInfo().getSiteName());
                    commands.add(Text_site_name);

                    byte[] Text_site_num = que.QiRui_Text(720, 320,
                            "TSS32.BF2", 0, 1, 1, true, renderingPrintModel.getSiteInfo().getRoad());
                    commands.add(Text_site_num);


                }


                Bitmap recipetTo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.recipet);
                Bitmap resize_recipetTo = getBitmap(recipetTo, 50, 50);

                byte[] drawpic_recipetTo1 = que.QiRui_DrawPic(30, 400, resize_recipetTo);
                commands.add(drawpic_recipetTo1);

                // Contact and phone joined by three spaces; reused for the lower receiver line.
                String receiver = renderingPrintModel.getDContact() + "   " + renderingPrintModel.getDMobile();

                byte[] Text_receiver1 = que.QiRui_Text(100, 400,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver1);


                byte[] Text_dAddress1 = que.QiRui_Textbox(30, 460, "TSS16.BF2", 0,
                        false, 2, 2, 740, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress1);


                // A null or empty order number prints the label alone rather than the text "null".
                String orderNo = "订单号：" + (TextUtils.isEmpty(renderingPrintModel.getOrderNum()) ? "" : renderingPrintModel.getOrderNum());
                byte[] Text_sustenance = que.QiRui_Text(30, 640,
                        "TSS24.BF2", 0, 1, 1, false, orderNo);
                commands.add(Text_sustenance);

                // Prints "SHA8" only when isIs880 is true; otherwise an empty text command is
                // still queued at the same spot.
                String sendTime = renderingPrintModel.isIs880() ? "SHA8" : "";
                byte[] Text_sendTime = que.QiRui_Text(400, 640,
                        "TSS24.BF2", 0, 1, 1, false, sendTime);
                commands.add(Text_sendTime);


                // Decoded once and drawn at its original size twice, at y 640 and y 1130.
                Bitmap du_send = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.du_send);

                byte[] drawpic_send = que.QiRui_DrawPic(600, 640, du_send);
                commands.add(drawpic_send);

                Bitmap jd_channel = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.jd_channel);

                byte[] drawpic_channel = que.QiRui_DrawPic(30, 750, jd_channel);
                commands.add(drawpic_channel);

                // The lower barcode encodes getBarcodeUrlSecond, not the mail number used at the
                // top.
                byte[] drawBar1 = que.QiRui_DrawBar(320, 750, 0, 70, 2, 0, 2, renderingPrintModel.getBarcodeUrlSecond());
                commands.add(drawBar1);

                byte[] drawpic_recipetTo3 = que.QiRui_DrawPic(30, 870, resize_recipetTo);
                commands.add(drawpic_recipetTo3);

                byte[] Text_receiver3 = que.QiRui_Text(100, 870,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver3);

                byte[] Text_dAddress3 = que.QiRui_Textbox(30, 930, "TSS16.BF2", 0,
                        false, 2, 2, 740, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress3);


                String orderNo1 = "订单号：" + (TextUtils.isEmpty(renderingPrintModel.getOrderNum()) ? "" : renderingPrintModel.getOrderNum());
                byte[] Text_sustenance1 = que.QiRui_Text(30, 1080,
                        "TSS24.BF2", 0, 1, 1, false, orderNo1);
                commands.add(Text_sustenance1);


                // The item name falls back to the fixed word when empty, as in the channel "2"
                // layout.
                String sendThing = "寄托物：" + (TextUtils.isEmpty(renderingPrintModel.getSustenance()) ? "其他" : renderingPrintModel.getSustenance());
                byte[] Text_sendTime2 = que.QiRui_Text(400, 1080,
                        "TSS24.BF2", 0, 1, 1, false, sendThing);
                commands.add(Text_sendTime2);

                String sendTime1 = "寄件日期：" + renderingPrintModel.getJDate();
                byte[] Text_sendTime1 = que.QiRui_Text(30, 1120,
                        "TSS24.BF2", 0, 1, 1, false, sendTime1);
                commands.add(Text_sendTime1);

                String signForTime22 = "签收人：";
                byte[] Text_sign2 = que.QiRui_Text(400, 1120,
                        "TSS24.BF2", 0, 1, 1, false, signForTime22);
                commands.add(Text_sign2);

                // The current device time is printed, not a time stored on the record.
                String signForTime1 = DateUtils.INSTANCE.timestampConverTime(System.currentTimeMillis());
                byte[] Text_sign3 = que.QiRui_Text(30, 1160,
                        "TSS24.BF2", 0, 1, 1, false, signForTime1);
                commands.add(Text_sign3);


                byte[] drawpic_send2 = que.QiRui_DrawPic(600, 1130, du_send);
                commands.add(drawpic_send2);


                byte[] pageprint2 = que.QiRui_PrintPage(1);
                commands.add(pageprint2);

                // Sends every queued command in one call; nothing reaches the printer until this
                // point.
                printPort.portSendCmd(commands);
            }
        } else {

            selectPrinterOnClick();
        }
    }


    /**
     * Lays out the channel "0" label: logo, optional price image, a T6 or T4 tag, mail-number
     * barcode with destination code, receiver block, order, payment and account lines, then a
     * lower barcode with repeated receiver and item details.
     */
    public void printerPink3() {

        if (printPort.isConnected()) {
            ArrayList<byte[]> commands = new ArrayList<byte[]>();
            byte[] wakeup = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            commands.add(wakeup);
            //打印机状态获取类
            QiRuiCommand que = new QiRuiCommand();
            que.QiRui_PrinterState(printPort);//保存获取机器信息，所以每次打印前必须调用此方法
            int checkPaper = que.QiRui_CheckPaper();

            if (checkPaper == 1 || checkPaper == 2) {

                //创建打印页，可选参数打印机方向(0、1)，镜像
                byte[] CreatePage = que.QiRui_CreatePage(100, 150);//单位mm
                commands.add(CreatePage);
                byte[] direction = que.QiRui_Direction(1, 0);
                commands.add(direction);
                byte[] setGap = que.QiRui_SetGap(true);
                commands.add(setGap);
                byte[] setSpeed = que.QiRui_Speed(6);
                commands.add(setSpeed);
                byte[] setDensity = que.QiRui_Density(15);
                commands.add(setDensity);
                //清空打印页
                byte[] cls = que.QiRui_Cls();
                commands.add(cls);
                Bitmap pic_logo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.sflogo);
                // Scaled to 160 by 50 for the top-left corner; the price image and the tag share
                // that row at x 560 and x 720.
                Bitmap resize_pic_logo = getBitmap(pic_logo, 160, 50);


                byte[] drawPic_logo = que.QiRui_DrawPic(30, 40, resize_pic_logo);
                commands.add(drawPic_logo);


                // The price image is drawn only when getInsureValue is above zero; zero or a
                // negative value leaves that spot empty.
                if (renderingPrintModel.getInsureValue() > 0) {
                    Bitmap sf_price = BitmapFactory.decodeResource(mContext.getResources(),
                            R.mipmap.sf_price);

                    Bitmap resize_sf_price = getBitmap(sf_price, 130, 50);

                    byte[] drawPic_price = que.QiRui_DrawPic(560, 40, resize_sf_price);

                    commands.add(drawPic_price);
                }

                // isAirFreight 0 prints "T6" and 1 prints "T4"; any other value prints no tag.
                if (renderingPrintModel.isAirFreight() == 0) {
                    byte[] Text_little = que.QiRui_Text(720, 40, "TSS24.BF2", 0, 2, 2, false, "T6");
                    commands.add(Text_little);

                } else if (renderingPrintModel.isAirFreight() == 1) {
                    byte[] Text_little = que.QiRui_Text(720, 40, "TSS24.BF2", 0, 2, 2, false, "T4");
                    commands.add(Text_little);
                }

                // Full-width rule under the header row; the barcode section starts below it at y
                // 130.
                byte[] drawline = que.QiRui_DrawLine(0, 100, 780, 100, 2, 0);
                commands.add(drawline);

                //打印条码
                Bitmap dulogo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.dulogo);
                Bitmap resize_dulogo = getBitmap(dulogo, 105, 105);
                byte[] drawpic_dulogo = que.QiRui_DrawPic(30, 130, resize_dulogo);
                commands.add(drawpic_dulogo);
                byte[] drawBar = que.QiRui_DrawBar(145, 130, 0, 110, 2, 0, 3, renderingPrintModel.getMailNo());
                commands.add(drawBar);

                // Destination code is printed at double size beside the barcode, with a small
                // label under it at y 200.
                byte[] Text_DestCode = que.QiRui_Text(640, 130, "TSS32.BF2", 0, 2, 2, false, renderingPrintModel.getDestCode());
                commands.add(Text_DestCode);

                byte[] Text_destination = que.QiRui_Text(650, 200, "TSS24.BF2", 0, 1, 1, false, "目的地");
                commands.add(Text_destination);

                Bitmap recipetTo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.recipet);
                Bitmap resize_recipetTo = getBitmap(recipetTo, 50, 50);
                byte[] drawpic_recipetTo = que.QiRui_DrawPic(30, 280, resize_recipetTo);
                commands.add(drawpic_recipetTo);

                String receiver = renderingPrintModel.getDContact() + "   " + renderingPrintModel.getDMobile();
                byte[] Text_receiver = que.QiRui_Text(100, 280,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver);

                byte[] Text_dAddress = que.QiRui_Textbox(30, 340, "TSS16.BF2", 0,
                        false, 2, 2, 750, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress);


                // Empty or null order number leaves only the label.
                String orderNo = "订单号：" + (TextUtils.isEmpty(renderingPrintModel.getOrderNum()) ? "" : renderingPrintModel.getOrderNum());
                byte[] Text_sustenance = que.QiRui_Text(30, 600,
                        "TSS24.BF2", 0, 1, 1, false, orderNo);
                commands.add(Text_sustenance);

                String sendTime = renderingPrintModel.isIs880() ? "SHA8" : "";
                byte[] Text_sendTime = que.QiRui_Text(400, 600,
                        "TSS24.BF2", 0, 1, 1, false, sendTime);
                commands.add(Text_sendTime);

                // "1" and "2" each append their own text; any other pay method prints the label
                // alone.
                String pay = "付款方式：";
                if (TextUtils.equals(renderingPrintModel.getPayMethod(), "1")) {
                    pay += "寄付月结";
                } else if (TextUtils.equals(renderingPrintModel.getPayMethod(), "2")) {
                    pay += "到付";
                }
                byte[] Text_pay_meth = que.QiRui_Text(30, 650,
                        "TSS24.BF2", 0, 1, 1, false, pay);
                commands.add(Text_pay_meth);

                // getCustId is appended by string concatenation, so a null id prints as the text
                // "null".
                String cust = "月结账号：" + renderingPrintModel.getCustId();
                byte[] Text_cust_code = que.QiRui_Text(400, 650,
                        "TSS24.BF2", 0, 1, 1, false, cust);
                commands.add(Text_cust_code);

                // The lower barcode encodes the same mail number as the top one, with different
                // height and bar parameters.
                byte[] drawBar1 = que.QiRui_DrawBar(30, 750, 0, 70, 2, 0, 4, renderingPrintModel.getMailNo());
                commands.add(drawBar1);

                byte[] drawpic_recipetTo1 = que.QiRui_DrawPic(30, 870, resize_recipetTo);
                commands.add(drawpic_recipetTo1);

                byte[] Text_receiver1 = que.QiRui_Text(100, 870,
                        "TSS24.BF2", 0, 2, 2, false, receiver);
                commands.add(Text_receiver1);

                byte[] Text_dAddress1 = que.QiRui_Textbox(30, 930, "TSS16.BF2", 0,
                        false, 2, 2, 750, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress1);


                String orderNo2 = "订单号：" + (TextUtils.isEmpty(renderingPrintModel.getOrderNum()) ? "" : renderingPrintModel.getOrderNum());
                byte[] Text_sustenance2 = que.QiRui_Text(30, 1080,
                        "TSS24.BF2", 0, 1, 1, false, orderNo2);
                commands.add(Text_sustenance2);


                String sendThing = "寄托物：" + (TextUtils.isEmpty(renderingPrintModel.getSustenance()) ? "其他" : renderingPrintModel.getSustenance());
                byte[] Text_sendTime2 = que.QiRui_Text(400, 1080,
                        "TSS24.BF2", 0, 1, 1, false, sendThing);
                commands.add(Text_sendTime2);

                String sendTime1 = "寄件日期：" + renderingPrintModel.getJDate();
                byte[] Text_sendTime1 = que.QiRui_Text(30, 1120,
                        "TSS24.BF2", 0, 1, 1, false, sendTime1);
                commands.add(Text_sendTime1);

                String signForTime22 = "签收人：";
                byte[] Text_sign2 = que.QiRui_Text(400, 1120,
                        "TSS24.BF2", 0, 1, 1, false, signForTime22);
                commands.add(Text_sign2);

                String signForTime1 = DateUtils.INSTANCE.timestampConverTime(System.currentTimeMillis());
                byte[] Text_sign3 = que.QiRui_Text(30, 1160,
                        "TSS24.BF2", 0, 1, 1, false, signForTime1);
                commands.add(Text_sign3);

                // Queued last so that every element above is on the printed page.
                byte[] pageprint = que.QiRui_PrintPage(1);
                commands.add(pageprint);

                // Single send of the whole label after the paper check passed.
                printPort.portSendCmd(commands);
            }
        } else {

            selectPrinterOnClick();
        }
    }

    /**
     * Lays out the channel "6" sheet: small logo and a fixed header note, large fixed texts,
     * receiver line with mail number, address, product line, mail-number barcode, a combined
     * contact and address box, the product line again, the account user name and the current time.
     */
    public void printerPink4() {

        if (printPort.isConnected()) {
            ArrayList<byte[]> commands = new ArrayList<byte[]>();
            byte[] wakeup = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
            commands.add(wakeup);
            //打印机状态获取类
            QiRuiCommand que = new QiRuiCommand();
            que.QiRui_PrinterState(printPort);//保存获取机器信息，所以每次打印前必须调用此方法
            int checkPaper = que.QiRui_CheckPaper();

            if (checkPaper == 1 || checkPaper == 2) {

                //创建打印页，可选参数打印机方向(0、1)，镜像
                byte[] CreatePage = que.QiRui_CreatePage(100, 150);//单位mm
                commands.add(CreatePage);
                byte[] direction = que.QiRui_Direction(1, 0);
                commands.add(direction);
                byte[] setGap = que.QiRui_SetGap(true);
                commands.add(setGap);
                byte[] setSpeed = que.QiRui_Speed(6);
                commands.add(setSpeed);
                byte[] setDensity = que.QiRui_Density(15);
                commands.add(setDensity);
                //清空打印页
                byte[] cls = que.QiRui_Cls();
                commands.add(cls);

                Bitmap dulogo = BitmapFactory.decodeResource(mContext.getResources(),
                        R.mipmap.dulogo);
                // This layout shrinks the same logo to 60 by 60, smaller than the 105 by 105 used
                // in the other layouts.
                Bitmap resize_dulogo = getBitmap(dulogo, 60, 60);
                byte[] drawpic_dulogo = que.QiRui_DrawPic(40, 30, resize_dulogo);
                commands.add(drawpic_dulogo);

                byte[] Text_little = que.QiRui_Text(400, 45, "TSS32.BF2", 0, 1, 1, false, "*注意 此面单非快递发货单");
                commands.add(Text_little);

                byte[] drawline = que.QiRui_DrawLine(0, 100, 800, 100, 2, 0);
                commands.add(drawline);
                byte[] Text_logo2 = que.QiRui_Text(40, 120, "TSS32.BF2", 0, 4, 4, false, "特 别 提 供");
                commands.add(Text_logo2);

                byte[] Text_little1 = que.QiRui_Text(40, 270, "TSS24.BF2", 0, 3, 3, false, "\"请在家长陪同下打开\"");
                commands.add(Text_little1);

                // Contact, phone and mail number joined by two spaces on one line, so the mail
                // number shows here as text as well as in the barcode.
                String receiver = renderingPrintModel.getDContact() + "  " + renderingPrintModel.getDMobile() +
                        "  " + renderingPrintModel.getMailNo();

                byte[] Text_receiver = que.QiRui_Text(40, 380,
                        "TSS32.BF2", 0, 1, 1, false, receiver);
                commands.add(Text_receiver);

                byte[] Text_dAddress = que.QiRui_Textbox(40, 450, "TSS16.BF2", 0,
                        false, 2, 2, 750, 40, renderingPrintModel.getDAddress());
                commands.add(Text_dAddress);


                // Joins product title, article number, and format size with the unit suffix; this
                // walks getOrder, getItem, getProduct and getUnit, so all must be present on the
                // record.
                String product = renderingPrintModel.getOrder().getItem().getProductTitle() + "  " +
                        renderingPrintModel.getOrder().getItem().getProduct().getArticleNumber() + "  " +
                        renderingPrintModel.getOrder().getItem().getFormatSize() +
                        renderingPrintModel.getOrder().getItem().getProduct().getUnit().getSuffix();

                byte[] Text_product = que.QiRui_Textbox(40, 630, "TSS24.BF2", 0,
                        false, 1, 1, 750, 30, product);
                commands.add(Text_product);

                // The only barcode on this sheet, encoding getMailNo.
                byte[] drawBar = que.QiRui_DrawBar(40, 750, 0, 70, 2, 0, 4, renderingPrintModel.getMailNo());
                commands.add(drawBar);


                // Uses the same receiver contact, phone and address fields, now in one wrapping
                // textbox.
                String sender = renderingPrintModel.getDContact() + "   " + renderingPrintModel.getDMobile() +
                        "  " + renderingPrintModel.getDAddress();
                byte[] Text_sender = que.QiRui_Textbox(40, 860, "TSS16.BF2", 0,
                        false, 2, 2, 740, 40, sender);
                commands.add(Text_sender);

                byte[] Text_product_list = que.QiRui_Textbox(30, 1000, "TSS24.BF2", 0,
                        false, 1, 1, 750, 30, product);
                commands.add(Text_product_list);


                // Prints the user name from getAdminUserInfo at double size near the bottom.
                byte[] Text_store_code = que.QiRui_Text(30, 1090, "TSS32.BF2", 0, 2, 2, false,
                        renderingPrintModel.getAdminUserInfo().getUserName());
                commands.add(Text_store_code);

                String signForTime1 = DateUtils.INSTANCE.timestampConverTime(System.currentTimeMillis());
                byte[] Text_sign3 = que.QiRui_Text(30, 1160,
                        "TSS24.BF2", 0, 1, 1, false, signForTime1);
                commands.add(Text_sign3);

                byte[] pageprint = que.QiRui_PrintPage(1);
                commands.add(pageprint);

                // Sent as one batch, as in the other layouts.
                printPort.portSendCmd(commands);
            }
        } else {

            selectPrinterOnClick();
        }
    }


    /**
     * Resizes to exactly reqWidth by reqHeight with independent x and y scales, so the aspect
     * ratio is not kept; for example, a 400 by 110 source scaled to 200 by 55 gets 0.5 on both
     * axes, while a 120 by 120 source scaled to 200 by 55 gets about 1.667 across and 0.458 down.
     */
    private Bitmap getBitmap(Bitmap bitmap, int reqWidth, int reqHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) reqWidth) / width;
        // Float division: casting reqWidth and reqHeight first keeps fractional scales such as
        // 0.458 that integer division would round down to zero.
        float scaleHeight = ((float) reqHeight) / height;
        // 取得想要缩放的Matrix参数
        Matrix matrix = new Matrix();
        // createBitmap below applies this matrix to the whole source area, and its true flag asks
        // for filtered scaling.
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的圖片
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }


    /**
     * Shows a dialog of already paired devices; choosing one is handled by DeviceListItemClicker,
     * which connects and then prints the stored record.
     */
    public void selectPrinterOnClick() {


        btAdapter = BluetoothAdapter.getDefaultAdapter();

        // With no adapter, or with the adapter off, a toast explains why and no dialog opens.
        if (btAdapter == null) {
            //设备不支持蓝牙

            ToastUtil.Companion.show(mContext, "当前设备不支持蓝牙！");
            return;
        }

        if (!btAdapter.isEnabled()) {
            ToastUtil.Companion.show(mContext, "蓝牙适配器未开启！");
            return;
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registers searchDevices with the current Context for discovery start, finish and
        // found-device broadcasts.
        mContext.registerReceiver(searchDevices, filter);

        Set<BluetoothDevice> pairedDevices = btAdapter
                .getBondedDevices();

        // Cleared before refilling, so the list holds only the devices bonded at this call and
        // entries from earlier dialogs are dropped.
        deviceList.clear();
        for (BluetoothDevice device : pairedDevices) {
            deviceList.add(device);
        }
        // The adapter and the click listener share deviceList, so a click position maps straight
        // to the device shown at that row.
        AlertDialog dialog = new AlertDialog.Builder(mContext)
                .setTitle("选择已绑定的设备")
                .setAdapter(new DeviceListAdapter(), new DeviceListItemClicker())
                .show();
        // Both touching outside and pressing back close the dialog; the stored record then stays
        // unprinted until sendPrint is called again.
        dialog.setCanceledOnTouchOutside(true);
        //让返回键也能关闭对话框
        dialog.setCancelable(true);
    }


    /**
     * Handles the three actions registered in selectPrinterOnClick; the found branch reads the
     * device from the EXTRA_DEVICE extra of the intent.
     */
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared on the left, so this relies on every delivered intent having
            // a non-null action.
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String s = device.getName() + "|" + device.getAddress();
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
                //蓝牙设备搜索开始
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                //蓝牙设备搜索结束
            }
        }
    };


    /**
     * Exposes deviceList to the dialog, one row per bonded device, using the list index as both
     * position and id.
     */
    private class DeviceListAdapter extends BaseAdapter {
        /**
         * Reassigned in each getView call, so they only ever hold the views of the row built last.
         */
        private TextView tv_name = null;
        private TextView tv_mac = null;

        /**
         * Row count is read from the shared list when the dialog binds it.
         */
        public int getCount() {
            return deviceList.size();
        }

        public Object getItem(int position) {
            return deviceList.get(position);
        }

        /**
         * The id is simply the position; the click handler uses the position to look up the
         * device.
         */
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses a recycled row when given one, otherwise inflates printer_item, then fills in
         * name and MAC address.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // 如果缓存为null，则加载布局
                convertView = LayoutInflater.from(mContext).
                        inflate(R.layout.printer_item, parent, false);
            }
            // The views are looked up on every call because rows carry no view holder.
            tv_name = convertView.findViewById(R.id.tv_device_name);
            tv_mac = convertView.findViewById(R.id.tv_macaddress);
            //为列表项视图设置数据
            if (deviceList != null && deviceList.size() > position) {
                // Bound only when the position is inside the list, so a row at a stale position is
                // returned without new text.
                BluetoothDevice device = deviceList.get(position);
                tv_name.setText(device.getName());
                tv_mac.setText(device.getAddress());
            }

            return convertView;
        }
    }

    /**
     * Runs when a device row is chosen: it replaces any open connection, connects by MAC address
     * and, on success, prints the stored record.
     */
    private class DeviceListItemClicker implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialogInterface, int pos) {
            // pos is the row index from DeviceListAdapter, which matches the index in deviceList.
            BluetoothDevice device = deviceList.get(pos);
            if (device == null) {
                ToastUtil.Companion.show(mContext, "打印机连接失败");
            } else {

                // An open connection is closed first, so the port holds at most one connection
                // when connect is called.
                if (printPort.isConnected() & printPort != null) {

                    printPort.disconnect();


                }


                // Connects with the address of the chosen device; a false result shows the
                // connection-failed toast and nothing prints.
                if (printPort.connect(deviceList.get(pos).getAddress())) {

                    // Only the four channel ids that goToPrint handles trigger it, and each branch
                    // calls the same method; any other id connects without printing.
                    if (TextUtils.equals(renderingPrintModel.getChannelId(), "0")) {

                        goToPrint(renderingPrintModel);
                    } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "1")) {

                        goToPrint(renderingPrintModel);

                    } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "2")) {

                        goToPrint(renderingPrintModel);
                    } else if (TextUtils.equals(renderingPrintModel.getChannelId(), "6")) {

                        goToPrint(renderingPrintModel);
                    }

                } else {
                    // Same message as the null-device case, so the user sees one failure text for
                    // both.
                    ToastUtil.Companion.show(mContext, "打印机连接失败");

                }

            }
        }
    }


}
