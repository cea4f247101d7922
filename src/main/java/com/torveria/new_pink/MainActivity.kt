/*
 * Streams barcode scanner reads to Dart over an event channel. The stream handler set up in
 * onCreate registers a broadcast receiver when Dart starts listening, and removes it when Dart
 * cancels. The receiver turns each scan broadcast into a success or error event on the sink it was
 * built with. The receiver field is shared by onListen, onCancel and onDestroy, so onDestroy only
 * unregisters a receiver that is still live.
 */
package com.torveria.new_pink

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import io.flutter.embedding.android.FlutterActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugins.GeneratedPluginRegistrant

class MainActivity : FlutterActivity() {

    companion object {
        const val CHANNEL_NAME = "com.torveria.pink/scan/code"
        const val SERVICE_SCANNER_BROADCAST = "com.android.server.scannerservice.broadcast"
        const val DATA_SCAN_BAR = "scannerdata"
        const val ACTION_DATA_CODE_RECEIVED =
            "com.sunmi.scanner.ACTION_DATA_CODE_RECEIVED"
        const val DATA = "data"
    }

    /**
     * Holds the receiver registered by the current listen; it is null before the first listen and
     * after a cancel.
     */
    var receiver: BroadcastReceiver? = null

    override fun configureFlutterEngine(flutterEngine: FlutterEngine) {
        GeneratedPluginRegistrant.registerWith(flutterEngine)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, which is where FlutterActivity attaches its engine, so the
        // handler is set on that engine's messenger.
        initEvent()
    }

    private fun initEvent() {
        EventChannel(
            flutterEngine?.dartExecutor?.binaryMessenger,
            CHANNEL_NAME
        )
            .setStreamHandler(object : EventChannel.StreamHandler {
                override fun onListen(arguments: Any?, events: EventChannel.EventSink?) {
                    // Each listen builds a new receiver tied to this listener's sink, so events go
                    // to the current Dart subscription.
                    receiver = createReceiver(events)
                    val filter = IntentFilter(SERVICE_SCANNER_BROADCAST)
                    filter.addAction(ACTION_DATA_CODE_RECEIVED)
                    registerReceiver(receiver,filter)
                }

                override fun onCancel(arguments: Any?) {
                    unregisterReceiver(receiver)
                    receiver = null
                }
            })
    }

    private fun createReceiver(events: EventChannel.EventSink?) = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // Both actions carry the code, but under a different extra key. A missing or empty
            // string becomes an error event instead of a success.
            when (intent?.action) { // 广播接收
                SERVICE_SCANNER_BROADCAST -> {
                    val data = intent.getStringExtra(DATA_SCAN_BAR)
                    if (data != null && data.isNotEmpty()) {
                        events?.success(data)
                    } else {
                        events?.error("Error", "can not scan code", "")
                    }
                }
                ACTION_DATA_CODE_RECEIVED -> {
                    val data = intent.getStringExtra(DATA)
                    print("code:$data")
                    if (data != null && data.isNotEmpty()) {
                        events?.success(data)
                    } else {
                        events?.error("Error", "can not scan code", "")
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        if (receiver != null)
            unregisterReceiver(receiver)
        super.onDestroy()

    }
}
