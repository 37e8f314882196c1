/*
 * Turns accelerometer and magnetometer readings into a compass heading and sends it to the page as
 * an "angle" value. jsmethod_start fetches the SensorManager when needed and registers this module
 * for both sensors. jsmethod_stop and onClean unregister both sensors and drop the manager. Each
 * sensor callback smooths its own vector, then rebuilds the rotation matrix from both smoothed
 * vectors. When that works, the heading goes to whichever context jsmethod_addCompassListener
 * stored last, and until one is stored headings are computed but not sent.
 */
package com.dorrobex.systemcompass

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

import com.dorrobex.systemcompass.Utils.MouleUtil
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModule
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext

import java.util.HashMap

class SystemCompassKTModule(webview: UZWebView?) : UZModule(webview), SensorEventListener {
    /**
     * Only the most recent context given to jsmethod_addCompassListener receives headings, and
     * stop does not clear it.
     */
    var listener: UZModuleContext? = null
    var sensorManager: SensorManager? = null

    private val mGeomagnetic = FloatArray(3)
    private val mGravity = FloatArray(3)
    private val R = FloatArray(9)
    private val I = FloatArray(9)
    private val mOrientation = FloatArray(3)

    fun jsmethod_test(uzModuleContext: UZModuleContext) {
        MouleUtil.succes(uzModuleContext)
    }

    fun jsmethod_start(uzModuleContext: UZModuleContext) {
        if (sensorManager == null) {
            // Fetched again after each stop, because unRegistSensor sets the field back to null.
            sensorManager = context().getSystemService(Context.SENSOR_SERVICE) as SensorManager?
        }
        registSensor()
    }

    fun jsmethod_stop(uzModuleContext: UZModuleContext) {
        unRegistSensor()
    }

    fun jsmethod_addCompassListener(uzModuleContext: UZModuleContext) {
        listener = uzModuleContext
    }

    override fun onSensorChanged(event: SensorEvent?) {
        // Locked because the accelerometer and magnetometer callbacks both write the shared arrays
        // that are read below.
        synchronized(this) {
            // Low-pass filter on accelerometer and magnetometer readings
            if (event!!.sensor.type == Sensor.TYPE_ACCELEROMETER) {
                val alpha = 0.97f

                // Each reading adds 3% to the running value: starting from 0, a steady 9.8 gives
                // 0.294 after one event, so the vector needs many events to settle.
                mGravity[0] = alpha * mGravity[0] + (1 - alpha) * event.values[0]
                mGravity[1] = alpha * mGravity[1] + (1 - alpha) * event.values[1]
                mGravity[2] = alpha * mGravity[2] + (1 - alpha) * event.values[2]
            }

            if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                val alpha = 0.97f
                mGeomagnetic[0] = alpha * mGeomagnetic[0] + (1 - alpha) * event.values[0]
                mGeomagnetic[1] = alpha * mGeomagnetic[1] + (1 - alpha) * event.values[1]
                mGeomagnetic[2] = alpha * mGeomagnetic[2] + (1 - alpha) * event.values[2]
                Math.sqrt(
                    (mGeomagnetic[0] * mGeomagnetic[0] + mGeomagnetic[1] * mGeomagnetic[1]
                            + mGeomagnetic[2] * mGeomagnetic[2]).toDouble()
                )
            }

            // 进行旋转矩阵的转换
            val success = SensorManager.getRotationMatrix(R, I, mGravity, mGeomagnetic)
            // getRotationMatrix returns false when the gravity vector is too weak, as at the start
            // while mGravity is still near zero, so no heading is sent then.
            if (success) {
                SensorManager.getOrientation(R, mOrientation)
                var azimuth = Math.toDegrees(mOrientation[0].toDouble()).toFloat()         // 获取到旋转角
                // toDegrees gives -180 to 180; adding 360 and taking the remainder maps it into 0
                // up to 360, so -90 becomes 270.
                azimuth = (azimuth + 360) % 360

                if (listener != null) {
                    val result = HashMap<String, Any?>()
                    // The angle sent is the heading measured the other way round: azimuth 270 is
                    // sent as 90, and azimuth 0 is sent as 360.
                    result["angle"] = 360 - azimuth
                    MouleUtil.succes(listener, result, false)
                }
            }
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {

    }

    private fun unRegistSensor() {
        val sensorManager = this.sensorManager
        if (sensorManager != null) {
            sensorManager.unregisterListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
            )
            sensorManager.unregisterListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
            )
        }
        // Clearing the field makes the next jsmethod_start look the manager up again.
        this.sensorManager = null
    }

    private fun registSensor() {
        val sensorManager = this.sensorManager
        if (sensorManager != null) {
            // Does nothing when start has not fetched a manager; both sensors use the normal delay
            // rate.
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
            sensorManager.registerListener(
                this,
                sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        }
    }


    override fun onClean() {
        super.onClean()
        // Stops both sensors when the module is cleaned up, even if the page never called stop.
        unRegistSensor()
    }

}
