/*
 * Lets the user pick a saved printer from a dialog and connect to it. selectPrinterOnClick first
 * checks that a Bluetooth adapter exists and is switched on. It then reloads pairedPrinters from
 * IDzPrinter.Factory.getAllPrinters and shows an AlertDialog whose rows come from
 * DeviceListAdapter. Tapping a row runs DeviceListItemClicker, which connects the printer at that
 * index through the shared IDzPrinter instance and shows a toast with the outcome. The adapter and
 * the clicker read the same list, so a row's position is always its index in pairedPrinters.
 */
package com.torveria.du_printer

import android.app.AlertDialog
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.dothantech.printer.IDzPrinter
import com.torveria.du_printer.utils.ToastUtil

import java.util.ArrayList

/**
 * 描述： 已绑定的打印机查找管理
 *
 */
class DeviceListManager(internal var context: Context) {
    /**
     * Starts empty and is replaced on every selectPrinterOnClick call, before the dialog that
     * reads it is built.
     */
    private var pairedPrinters: List<IDzPrinter.PrinterAddress>? = ArrayList()


    fun selectPrinterOnClick() {
        var adapter: BluetoothAdapter? = null
        adapter = BluetoothAdapter.getDefaultAdapter()
        // With no adapter, or one that is turned off, the method shows a toast and returns without
        // refreshing the list or opening a dialog.
        if (adapter == null) {
            //不支持蓝牙
            ToastUtil.show(context, "当前设备不支持蓝牙！")
            return
        } else {
            if (!adapter!!.isEnabled()) {
                //判断当前蓝牙适配器是否可用
                ToastUtil.show(context, "蓝牙适配器未开启！")
                return
            }
        }
        // 获取所有已保存的蓝牙打印机。
        pairedPrinters = IDzPrinter.Factory.getAllPrinters()

        // The dialog is built only after the list is reloaded, so its rows match the printers
        // fetched just above.
        val alertBuilder = AlertDialog.Builder(context)
        val dialog = alertBuilder.setTitle("选择已绑定的设备")
                .setAdapter(DeviceListAdapter(), DeviceListItemClicker()).show()
        //点击外部弹出框消失
        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)


    }

    /**
     * 列表选择事件监听处理器。
     */
    private inner class DeviceListItemClicker : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // which is the tapped row's position, and it indexes the same list that
            // DeviceListAdapter displayed.
            val pd1 = pairedPrinters!![which]
            if (pd1 != null) {
                // Only a true result from connect counts as success; a null entry or a false
                // result falls through to the failure toast below.
                if (IDzPrinter.Factory.getInstance().connect(pd1)) {
                    ToastUtil.show(context, "打印机连接成功")
                    return
                }
            }
            ToastUtil.show(context, "打印机连接失败")
        }
    }


    /**
     * 已配对设备的列表项内容适配器。
     */
    private inner class DeviceListAdapter : BaseAdapter() {


        private var tv_name: TextView? = null
        private var tv_mac: TextView? = null

        override fun getCount(): Int {
            return pairedPrinters!!.size
        }

        override fun getItem(position: Int): Any? {
            return pairedPrinters!![position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }


        /**
         * Reuses a recycled row view when one is given and inflates printer_item otherwise. The
         * name and MAC address are written only when position is inside the list, so an
         * out-of-range row keeps whatever text its view already had.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var convertView = convertView
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.printer_item, null)
            }
            tv_name = convertView!!.findViewById(R.id.tv_device_name) as TextView
            tv_mac = convertView!!.findViewById(R.id.tv_macaddress) as TextView
            if (pairedPrinters != null && pairedPrinters!!.size > position) {
                val pa = pairedPrinters!![position]
                tv_name!!.text = pa.shownName
                tv_mac!!.text = pa.macAddress
            }
            return convertView
        }


    }



    companion object {
        //静态全局变量
        private var mInstance: DeviceListManager? = null

        //每次调用都创建新的实例
        fun getInstance(context: Context): DeviceListManager {
            mInstance = DeviceListManager(context)
            return mInstance as DeviceListManager
        }
    }



}
