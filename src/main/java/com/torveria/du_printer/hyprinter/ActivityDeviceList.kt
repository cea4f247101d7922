/*
 * Lets the user pick a Bluetooth printer from the already-paired devices or from a fresh discovery
 * scan, then opens a port to it on a background thread and returns the outcome to the calling
 * activity. onCreate fills the paired list, registers mReceiver for discovery broadcasts and
 * attaches mDeviceClickListener to both lists. The scan button checks coarse location permission
 * and then calls doDiscovery, either directly or after the permission result comes back. The
 * trailing 17 characters of a tapped row become toothAddress, which the worker thread passes to
 * PortOpen. The worker sends the result code to handler in a Message; handler sets result code 3
 * with is_connected and BTAddress extras and finishes. strAddressList keeps a comma-joined list of
 * addresses so that each discovered device is shown once per scan.
 */
package com.torveria.du_printer.hyprinter

import ZPL.ZPLPrinterHelper
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothClass
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import android.view.View
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.core.app.ActivityCompat
import com.torveria.du_printer.R
import com.torveria.du_printer.utils.ToastUtil
import kotlin.math.abs
import kotlin.math.pow

class ActivityDeviceList:Activity() {

    companion object{
        const val TAG = "DeviceListActivity"
        /**
         * Gates the debug log in doDiscovery; only this class can reassign it.
         */
        var D = true
            private set

        /**
         * Kept in the companion, so it is shared across instances; it is written on each row click
         * and read by the worker thread and by handler.
         */
        var toothAddress: String? = null
    }

    /**
     * Holds the unbonded imaging devices found by discovery; it is created in onCreate before the
     * receiver is registered.
     */
    lateinit var mNewDevicesArrayAdapter: ArrayAdapter<String>

    /**
     * 蓝牙通讯类
     */
    var mBtAdapter: BluetoothAdapter?=null


    lateinit var mPairedDevicesArrayAdapter: ArrayAdapter<String>

    var zplPrinterHelper:ZPLPrinterHelper?=null

    /**
     * The connect worker; onStop and onDestroy interrupt and clear it.
     */
    var thread:Thread? =null

    var message: Message? =null

    private var thisCon: Context?=null


    /**
     * Addresses already added during the current scan, each followed by a comma; the scan button
     * resets it.
     */
    private var strAddressList = ""

    /**
     * A no-argument Handler binds to the Looper of the thread that builds it, here the main thread
     * during construction, so handleMessage can touch views; only what == 0 counts as connected,
     * e.g. a PortOpen result of -1 gives is_connected false.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {

            val mProgressBar: ProgressBar = findViewById(R.id.progress)
            mProgressBar.visibility = View.GONE

            val data = Intent()
            data.putExtra("is_connected", msg.what == 0)
            data.putExtra("BTAddress", toothAddress)
            // Result code 3 replaces the RESULT_CANCELED set in onCreate, so the caller receives
            // this intent whether or not the port opened.
            setResult(3, data)
            finish()
        }
    }


    /**
     * Shared by the paired and new-device lists, so both list formats must end with the MAC
     * address.
     */
    private val mDeviceClickListener =
        AdapterView.OnItemClickListener { _, view, _, _ -> // 获取MAC地址
            val mProgressBar: ProgressBar = findViewById(R.id.progress)
            mProgressBar.visibility = View.VISIBLE

            try {
                // 查找蓝牙设备
                if (mBtAdapter!!.isDiscovering()) {
                    // An ongoing discovery is cancelled before connecting, so scanning does not
                    // run alongside the port opening.
                    mBtAdapter!!.cancelDiscovery()
                }
                //Get MAC address
                val item = (view as TextView).text
                    .toString()
                // A MAC such as "AA:BB:CC:DD:EE:FF" is 17 characters, which is why the row's last
                // 17 characters are taken; a row shorter than that throws and falls into the catch
                // below.
                val strAddress = item.substring(item.length - 17)
                toothAddress = strAddress
                // Filters out rows without a MAC, such as the "none paired" placeholder when it is
                // long enough to pass the substring step.
                if (!toothAddress!!.contains(":")) {
                    return@OnItemClickListener
                } else {
                    thread = Thread(object :Runnable{
                        override fun run() {
                            try {
                                // PortOpen runs off the main thread; its integer result becomes
                                // message.what, which handler reads.
                                val result= zplPrinterHelper!!.PortOpen("Bluetooth," + toothAddress!!)
                                message = Message()
                                message!!.what=result
                                handler.sendMessage(message)

                            }catch (e: Exception){
                                e.printStackTrace()
                            }
                        }
                    })
                    thread!!.start()
                }
            } catch (e: java.lang.Exception) {

                // Hides the spinner when reading the row or cancelling discovery fails.
                val mProgressBar: ProgressBar = findViewById(R.id.progress)
                mProgressBar.visibility = View.GONE

                e.printStackTrace()
            }
        }

    /**
     * 广播接收器
     */
    private val mReceiver: BroadcastReceiver =object :BroadcastReceiver(){
        // Only found, bond-state and discovery-finished broadcasts are handled; the other
        // registered actions reach no branch.
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action

            //  When discovery finds a device
            if (BluetoothDevice.ACTION_FOUND == action) {


                // Get the BluetoothDevice object from the Intent
                val device =
                    intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)!!
                // Keeps only devices that are not bonded, since bonded ones already sit in the
                // paired list, and whose major class is IMAGING.
                if (device.bondState == BluetoothDevice.BOND_NONE) {
                    if (device.bluetoothClass.majorDeviceClass == BluetoothClass.Device.Major.IMAGING) {
                        // This is a substring check on the comma-joined list, so an address
                        // already in it is skipped.
                        if (!strAddressList.contains(device.address)) {

                            //  Rssi(信号强度） ：-127-128：当数值比较大时可能会出现128变成-128的情况。定义类型：byte（一个有符号字节）。
                            //绝对值比较大表示信号较弱，绝对值比较小表示信号较强。
                            val rssi = intent.extras!!.get(BluetoothDevice.EXTRA_RSSI).toString().toInt()
                            //rssi值转换成距离dist m
                            val dist= 10.0.pow(((abs(rssi)-59)/20.0).toFloat().toDouble()).toFloat()

                            strAddressList += device.address + ","
                            //  Add the name and address to an array adapter to show in a ListView
                            mNewDevicesArrayAdapter.add(device.name
                                    + "  " + dist+"m"
                                    + '\n'.toString() + device.address)
                        }
                    }
                }
            } else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED == action) {
                val device1 = intent.getParcelableExtra<BluetoothDevice>(BluetoothDevice.EXTRA_DEVICE)
                // Bond changes are only logged, and all three branches log the same text.
                when (device1!!.bondState) {
                    BluetoothDevice.BOND_BONDING -> Log.d(
                        "BlueToothTestActivity",
                        "BluetoothDevice.BOND_BONDING->11")
                    BluetoothDevice.BOND_BONDED -> Log.d(
                        "BlueToothTestActivity",
                        "BluetoothDevice.BOND_BONDING->11")
                    BluetoothDevice.BOND_NONE -> Log.d(
                        "BlueToothTestActivity",
                        "BluetoothDevice.BOND_BONDING->11")
                    else -> {}
                }
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED == action) {
                // Clears the spinner and restores the title set to "scanning" in doDiscovery.
                setProgressBarIndeterminateVisibility(false)
                setTitle(R.string.activity_devicelist_select_device)
                if (mNewDevicesArrayAdapter.count == 0) {
                }
            }
        }
    }

    //获取蓝牙已经配对成功的列表
    private fun getPairedData(): List<String> {
        val list:MutableList<String> = ArrayList()
        // Also assigns mBtAdapter, which the click listener and doDiscovery dereference later, so
        // this method must run first; onCreate calls it.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter()
        // 蓝牙未打开时提示
        if (!mBtAdapter!!.isEnabled()) {
            // A disabled adapter only shows a toast; the bonded set is still read.
            ToastUtil.show(this,"请先打开蓝牙")
        }
        // 获得一组配对的设备
        val pairedDevices = mBtAdapter!!.bondedDevices
        // 在设备列表中循环
        if (pairedDevices.size > 0) {
            val mTitlePairedDevices = findViewById<View>(R.id.title_paired_devices)
            mTitlePairedDevices.visibility = View.VISIBLE
            for (device in pairedDevices) {

                //添加到配对列表
                list.add(device.name + '\n'.toString() + device.address)
            }
        } else {
            // With no bonded devices, the list holds a single placeholder row.
            val noDevices = resources.getText(R.string.activity_devicelist_none_paired).toString()
            list.add(noDevices)
        }
        return list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Setup the window
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS)


        // Set result CANCELED in case the user backs out
        setContentView(R.layout.activity_devicelist)
        // Stays the result if the user backs out; handler overwrites it after a connect attempt.
        setResult(Activity.RESULT_CANCELED)



        // Set up the button to scan for devices
        val scanButton = findViewById<Button>(R.id.button_scan)
        scanButton.setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Each scan starts with an empty de-duplication list, and the button hides itself.
                strAddressList = ""
                v!!.visibility = View.GONE

                //蓝牙扫描需要定位权限
                val canDiscovery = (ActivityCompat.checkSelfPermission(this@ActivityDeviceList,
                    "android.permission.ACCESS_COARSE_LOCATION"
                )
                        == PackageManager.PERMISSION_GRANTED)
                if (canDiscovery) {
                    //点击一个，开始找设备
                    doDiscovery()
                } else {
                    // Request code 123 is matched in onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(this@ActivityDeviceList, arrayOf(
                        "android.permission.ACCESS_COARSE_LOCATION"
                    ), 123)
                }
            }
        })

        thisCon = this.applicationContext

        //已经配对的列表
        mPairedDevicesArrayAdapter = ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getPairedData())
        //还没有配对的空列表
        mNewDevicesArrayAdapter= ArrayAdapter<String>(this, android.R.layout.simple_list_item_1)
        // Find and set up the ListView for paired devices
        //把得到的设备列表导入list
        val pairedListView = findViewById<ListView>(R.id.paired_devices)
        pairedListView.setAdapter(mPairedDevicesArrayAdapter)
        //得到列表，换行显示
        val mNewDevices = findViewById<ListView>(R.id.new_devices)
        mNewDevices.setAdapter(mNewDevicesArrayAdapter)

        //生成广播处理
        val filter = IntentFilter()

        // Register for broadcasts when a device is discovered
        filter.addAction(BluetoothDevice.ACTION_FOUND)

        //蓝牙的配对接收器
        // Register for broadcasts when bonding state change
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        // Register for broadcasts when a device ask for pair
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
        filter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
        // Register for broadcasts about adpter state
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED)
        // Register for broadcasts when discovery has finished
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)

        // Registered here and unregistered in onDestroy.
        this@ActivityDeviceList.registerReceiver(mReceiver, filter)

        try {
            val pairedListView1 = findViewById<ListView>(R.id.paired_devices)
            pairedListView1.setOnItemClickListener(mDeviceClickListener)
            val mNewDevices1 = findViewById<ListView>(R.id.new_devices)
            mNewDevices1.setOnItemClickListener(mDeviceClickListener)
        } catch (e: java.lang.Exception) {
            Toast.makeText(
                this, thisCon!!.getString(R.string.activity_devicelist_get_device_err) + e,
                Toast.LENGTH_LONG
            ).show()
        }


        // The helper is built from the application context and used by the connect thread.
        zplPrinterHelper = ZPLPrinterHelper.getZPL(thisCon)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(mReceiver)
        if (mBtAdapter != null) {
            mBtAdapter!!.cancelDiscovery()
        }
        if (thread != null) {
            // The field is cleared before the interrupt, so onStop and onDestroy do not both act
            // on the same thread.
            val currentThread = thread
            thread = null
            currentThread!!.interrupt()
        }
    }



//    在Activity类中覆写了onRequestPermissionsResult方法
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Discovery starts once the permission request with code 123 returns.
        if (requestCode == 123) {
            //权限请求返回后开始扫描
            doDiscovery()
        }
    }

    // Start device discover with the BluetoothAdapter
    private fun doDiscovery() {
        if (D) Log.d(TAG, "doDiscovery()")

        // 状态栏真实搜索进度条
        setProgressBarIndeterminateVisibility(true)
        //后面设置名称
        setTitle(R.string.activity_devicelist_scanning)

        // Turn on sub-title for new devices,
        val mNewDevicesTitle = findViewById<View>(R.id.title_new_devices)
        mNewDevicesTitle.visibility = View.VISIBLE

        // If we're already discovering, stop it
        if (mBtAdapter!!.isDiscovering) {
            // A running discovery is cancelled so that startDiscovery begins a fresh scan.
            mBtAdapter!!.cancelDiscovery()
        }


        // 启动扫描失败时最多重试5次
        var i = 0
        while (true) {
            // startDiscovery is called before i is checked: after five failures with 100 ms
            // sleeps, a sixth failed call breaks the loop, so there are at most 6 calls and about
            // 500 ms of blocking on the main thread.
            if (!mBtAdapter!!.startDiscovery() && i < 5) {
                i++
                try {
                    Thread.sleep(100)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                }
            } else {
                break
            }
        }

    }


    /**
     * Interrupts the connect worker once the activity is no longer visible.
     */
    override fun onStop() {
        super.onStop()
        if (thread != null) {
            val currentThread = thread
            thread = null
            currentThread!!.interrupt()
        }
    }
}
