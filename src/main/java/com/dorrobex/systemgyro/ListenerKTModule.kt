/*
 * Forwards gyroscope readings to the page: each gyroscope event has its three axis values logged
 * and sent as "x", "y" and "z" to the context held in gyroListener, which subclasses set when they
 * register this listener.
 */
package com.dorrobex.systemgyro

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

import com.dorrobex.systemgyro.Utils.LogUtil
import com.dorrobex.systemgyro.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

import java.util.HashMap

/**
 * 将陀螺仪读数回调给已注册的监听
 */
open class ListenerKTModule(webview: UZWebView?) : UZModule(webview), SensorEventListener {
    /**
     * Stays null until a subclass assigns it; events from other sensor types are ignored below.
     */
    var gyroListener: UZModuleContext? = null

    override fun onSensorChanged(event: SensorEvent?) {
        if (event != null && event.sensor.type == Sensor.TYPE_GYROSCOPE) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            LogUtil.logi("x - $x")
            LogUtil.logi("y - $y")
            LogUtil.logi("z - $z")
            val result: MutableMap<String, Any?> = HashMap(6)
            result["x"] = x
            result["y"] = y
            result["z"] = z

            MouleUtil.succes(gyroListener, result, false)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }


}
