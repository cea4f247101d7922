/*
 * Shows or hides the torch toggle image based on ambient light readings. ScanActivity registers
 * this listener in onResume and unregisters it in onPause.
 */
package com.torveria.du_qrcode

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.View
import android.widget.ImageView

/**
 * 描述:判断亮度
 */
internal class LightSensorEventListener(private val image:ImageView):SensorEventListener {

    override fun onSensorChanged(event: SensorEvent) {
        val sensor=event.sensor
        if (sensor.type==Sensor.TYPE_LIGHT) {
            val lux = event.values[0]
            // Hysteresis: the image hides above 300 lux unless the torch is on, and shows again at
            // or below 200 lux. A reading such as 250 leaves the visibility unchanged.
            if(image.visibility==View.VISIBLE&&lux>300&&ScanActivity.isLightOpen==false){
                image.visibility=View.INVISIBLE
            }else if(image.visibility==View.INVISIBLE&&lux<=200){
                image.visibility=View.VISIBLE
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        println("---------------------|||||||||||||---onAccuracyChanged---|||||||||||-------------------------")
    }
}
