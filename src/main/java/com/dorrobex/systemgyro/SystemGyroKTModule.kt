/*
 * Opens and closes gyroscope updates for the page, reusing the event handling of ListenerKTModule.
 * isGyroAvailable or open look up the SensorManager and gyroscope lazily and keep them in fields,
 * so later calls reuse them. jsmethod_test looks both up afresh and overwrites them. open stores
 * the calling context as gyroListener and registers this module, close unregisters the gyroscope,
 * and onClean unregisters every sensor still bound to this module.
 */
package com.dorrobex.systemgyro

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager

import com.dorrobex.systemgyro.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

/**
 * 打开、关闭系统陀螺仪读数反馈
 */
class SystemGyroKTModule(webview: UZWebView?) : ListenerKTModule(webview) {

    var mSensorManager: SensorManager? = null
    var mSensor: Sensor? = null

    fun jsmethod_test(uzModuleContext: UZModuleContext) {
        // Registers without setting gyroListener, so readings go to whatever context open stored
        // earlier, or to none if open was never called.
        var sensorManager = context().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        var defaultSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        sensorManager.registerListener(
            this, defaultSensor,
            SensorManager.SENSOR_DELAY_NORMAL
        )
        // Kept so that close and onClean unregister this listener too.
        mSensorManager = sensorManager
        mSensor = defaultSensor
        MouleUtil.succes(uzModuleContext)
    }

    fun jsmethod_isGyroAvailable(uzModuleContext: UZModuleContext) {
        // The lookup runs only while the manager is null. Once the manager is set, a missing
        // gyroscope stays null and later calls keep reporting an error without looking again.
        if (mSensorManager == null) {
            mSensorManager = context().getSystemService(Context.SENSOR_SERVICE) as SensorManager
            mSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        }
        if (mSensorManager != null && mSensor != null) {
            MouleUtil.succes(uzModuleContext)
        } else {
            MouleUtil.error(uzModuleContext, null)
        }
    }

    fun jsmethod_open(uzModuleContext: UZModuleContext) {
        if (mSensorManager == null) {
            mSensorManager = context().getSystemService(Context.SENSOR_SERVICE) as SensorManager
            mSensor = mSensorManager?.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        }
        if (mSensorManager != null && mSensor != null) {
            // Each open replaces the previous context, so only the latest caller receives
            // readings.
            gyroListener = uzModuleContext
            mSensorManager?.registerListener(
                this,
                mSensor,
                SensorManager.SENSOR_DELAY_NORMAL
            )
        } else {
            MouleUtil.error(uzModuleContext, "no support")
        }
    }

    fun jsmethod_close(uzModuleContext: UZModuleContext) {
        // Does nothing before test, open or isGyroAvailable has looked up the sensor.
        if (mSensorManager != null && mSensor != null) {
            mSensorManager?.unregisterListener(this, mSensor)
        }
    }

    override fun onClean() {
        super.onClean()
        // Stops gyroscope updates when the page closes without calling close.
        mSensorManager?.unregisterListener(this)
    }
}
