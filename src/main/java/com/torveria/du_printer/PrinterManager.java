/*
 * Sends a label to whichever of two printer backends is already connected, or lets the user pick a
 * bonded Bluetooth printer when neither is. goToPrint and lotSizePrint store the label (a rendered
 * View or a UniqueCodePrintModel), the callback and the listener in instance fields.
 * selectPrinterOnClick fills deviceList and shows a dialog. DeviceListItemClicker reads those same
 * fields when a row is tapped. It picks a backend by device-name prefix and passes the stored data
 * into static fields of IDzPrinterManager or into NewPrinterControl. The context must be an
 * Activity, because the picker casts it to size the dialog.
 */
package com.torveria.du_printer;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dothantech.printer.IDzPrinter;
import com.torveria.du_printer.model.UniqueCodePrintModel;
import com.torveria.du_printer.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class PrinterManager {

    /**
     * 蓝牙适配器
     */
    private BluetoothAdapter btAdapter = null;
    /**
     * Rebuilt from the bonded devices each time the picker opens; a row index in the dialog is an
     * index into this list.
     */
    private List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
    private static PrinterManager mInstance;
    private UniqueCodePrintModel uniqueCodePrintModel = new UniqueCodePrintModel();
    /**
     * printView, callback and listener are set by goToPrint or lotSizePrint and read later, after
     * a device is tapped. A non-null printView takes precedence over the model on every print
     * path.
     */
    View printView;
    private PrintSuccessCallback callback;
    private PrintConnectedListener listener;

    /**
     * Used for toasts, receiver registration, inflating rows and building the dialog;
     * selectPrinterOnClick casts it to Activity.
     */
    Context context;

    public PrinterManager(Context context) {
        this.context = context;
    }

    /**
     * Builds a fresh manager on every call and overwrites mInstance, so fields stored on an
     * earlier instance are not carried over.
     */
    public static PrinterManager getInstance(Context context) {
        mInstance = new PrinterManager(context);
        return mInstance;
    }

    /**
     * 搜索到蓝牙设备的处理
     */
    // 信息广播接受者
    private BroadcastReceiver searchDevices = new BroadcastReceiver() {

        // For a found device it only builds a local "name|address" string; the discovery started
        // and finished actions are matched but take no action.
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(BluetoothDevice.ACTION_FOUND)) {
                BluetoothDevice device = intent
                        .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                String str = device.getName() + "|" + device.getAddress();

            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_STARTED)) {
            } else if (action.equals(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
            }
        }
    };
    /**
     * 打印标签
     */
    public void goToPrint(Context context, UniqueCodePrintModel uniqueCodePrintModel, View printView,
                          PrintType printType, PrintSuccessCallback callback) {
        // The print type is set statically on IDzPrinterManager before any branch, so printLabel
        // and any later connection see this call's type.
        IDzPrinterManager.printType = printType;
        this.callback = callback;
        this.uniqueCodePrintModel = uniqueCodePrintModel;
        this.printView = printView;
        // The IDzPrinterManager backend is checked first, so it wins if both report a connection.
        // On the printing paths callback.onSuccess runs as soon as the print call returns, so
        // callback must be non-null there.
        if (IDzPrinterManager.getInstance().isPrinterConnected(context)) {
            if (this.printView != null) {
                IDzPrinterManager.getInstance().print1BarCode(context, this.printView);
                callback.onSuccess();
            } else {
                IDzPrinterManager.getInstance().printLabel(context, printType,
                        this.uniqueCodePrintModel, true);
                callback.onSuccess();
            }

        }else if(NewPrinterControl.getInstance().getConnectStatus()){
            if (this.printView != null) {
                NewPrinterControl.getInstance().printViewBarCode(this.printView);
                callback.onSuccess();
            } else {
                NewPrinterControl.getInstance().printeDataCommand(uniqueCodePrintModel);
                callback.onSuccess();
            }
        } else {
            // Nothing is printed here; the stored view, model and callback are consumed by
            // DeviceListItemClicker once a device is picked.
            selectPrinterOnClick();
        }
    }

    /**
     * Always opens the picker, even if a printer is already connected, and keeps whatever
     * printView and callback this instance already holds.
     */
    public void lotSizePrint(UniqueCodePrintModel uniqueCodePrintModel, PrintConnectedListener listener) {
        this.uniqueCodePrintModel = uniqueCodePrintModel;
        this.listener = listener;
        selectPrinterOnClick();
    }

    /**
     * 是否连接打印机
     */
    public boolean isConnect(Activity activity) {
        // The second backend is checked through its isConnected field, while goToPrint calls
        // getConnectStatus() instead.
        if (IDzPrinterManager.getInstance().isPrinterConnected(activity)) {
            return true;
        }else if(NewPrinterControl.getInstance().isConnected){
            return true;
        }

        return false;
    }

    /**
     * 选择打印机型号
     */

    public void selectPrinterOnClick() {
        // With no adapter or with Bluetooth off it shows a toast and returns, so no dialog
        // appears.
        btAdapter = BluetoothAdapter.getDefaultAdapter();
        if (btAdapter == null) {
            ToastUtil.Companion.show(context,"当前设备不支持蓝牙！");
            return;
        }
        if (btAdapter.isEnabled() == false) {
            ToastUtil.Companion.show(context,"蓝牙适配器未开启！");
            return;
        }

        // 注册蓝牙设备搜索消息接收者
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_FOUND);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        intent.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // The receiver is registered on every call. The list below comes only from bonded devices,
        // and this method starts no discovery.
        context.registerReceiver(searchDevices, intent);
        Set<BluetoothDevice> pairedDevices = btAdapter.getBondedDevices();
        deviceList.clear();
        for (BluetoothDevice device : pairedDevices) {
            // Fills the shared list, whose positions are the row indexes used by the adapter and
            // the click handler.
            deviceList.add(device);
        }

      AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle("选择已绑定的设备")
                .setAdapter(new DeviceListAdapter(),
                        new DeviceListItemClicker()).setNegativeButton("关闭",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).show();
        // Throws ClassCastException unless the context is an Activity. For example, on a 1080×1920
        // display the dialog becomes 864 wide and 1152 high (80% and 60%).
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 0.6);
        lp.width = (int) (display.getWidth() * 0.8);
        dialog.getWindow().setAttributes(lp);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
    }

    /**
     * Handed to IDzPrinterManager.listener when a "Q20" printer connects without a view to print.
     */
    public interface PrintConnectedListener {
        void hasConnect();
    }

    /* ADAPTER */
    // 一个ListAdapter的实现，用于显示设备列表
    private class DeviceListAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so they only ever refer to the row most recently
         * bound.
         */
        private TextView tv_name = null;
        private TextView tv_mac = null;

        public int getCount() {
            return deviceList.size();
        }

        public Object getItem(int pos) {
            return deviceList.get(pos);
        }

        public long getItemId(int pos) {
            return pos;
        }

        /**
         * Reuses convertView when given one, otherwise inflates printer_item. The size check
         * leaves a row blank rather than indexing past the list.
         */
        public View getView(int pos, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                v = inflater.inflate(R.layout.printer_item, parent, false);
            }
            tv_name = (TextView) v.findViewById(R.id.tv_device_name);
            tv_mac = (TextView) v.findViewById(R.id.tv_macaddress);
            if (deviceList != null && deviceList.size() > pos) {
                BluetoothDevice device = deviceList.get(pos);

                tv_name.setText(device.getName());
                tv_mac.setText(device.getAddress());
            }
            return v;
        }
    }

    /**
     * which is the tapped row's position, matching the index into deviceList used by
     * DeviceListAdapter.
     */
    private class DeviceListItemClicker implements DialogInterface.OnClickListener {
        @Override
        public void onClick(DialogInterface dialog, int which) {

            BluetoothDevice device = deviceList.get(which);
            if (device != null) {

                String deviceName = device.getName();
                // The name prefix chooses the backend: "Q20" goes through the IDzPrinter SDK, and
                // "QR" goes through NewPrinterControl.
                if (deviceName.startsWith("Q20")) {
                    IDzPrinter.PrinterAddress printerAddress = null;
                    // Looks for a printer whose shownName equals the Bluetooth name; if several
                    // match, the last one wins.
                    List<IDzPrinter.PrinterAddress> pairedPrinters = IDzPrinter.Factory.getAllPrinters();
                    for (IDzPrinter.PrinterAddress pa : pairedPrinters) {
                        if (deviceName.equals(pa.shownName)) {
                            printerAddress = pa;
                        }
                    }
                    // After connecting, this only stores the view, or the model, listener and
                    // sorting flag, in IDzPrinterManager's static fields for it to print. It then
                    // shows the "打印成功" toast and returns without calling callback.
                    if (printerAddress != null && IDzPrinter.Factory.getInstance().connect(printerAddress)) {
                        if (printView != null) {
                            IDzPrinterManager.printView = printView;
                        } else {
                            IDzPrinterManager.getInstance().mModel = uniqueCodePrintModel;
                            IDzPrinterManager.listener = listener;
                            IDzPrinterManager.isSortingType = true;
                        }
                        ToastUtil.Companion.show(context,"打印成功");
                        return;
                    }
                    // Reached when no SDK printer has a matching name or the connect call returns
                    // false.
                    ToastUtil.Companion.show(context,"打印机连接失败");
                    return;
                }else if (deviceName.startsWith("QR")) {
                    // Passes the address together with whichever of model and view is stored;
                    // printView may be null here.
                    NewPrinterControl.getInstance().setPrint(deviceList.get(which).getAddress(),uniqueCodePrintModel,printView);
                }
                // Reached for QR devices and names with neither prefix. The picker opened by
                // lotSizePrint has no callback.
                if (callback != null) {
                    callback.onSuccess();
                }
            } else {
                // Shows the failure toast when the tapped row holds a null device.
                ToastUtil.Companion.show(context,"打印机连接失败");
            }
        }
    }

}
