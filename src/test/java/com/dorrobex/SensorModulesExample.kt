/*
 * Drives both sensor modules end to end under Robolectric and prints every callback result and
 * reading instead of asserting. The compass part registers a listener, starts, feeds one magnetic
 * reading and five flat accelerometer readings, stops, sends a reading while stopped, restarts and
 * cleans up. The gyro part opens, reads, closes, reads again, reopens and cleans up. Finally, with
 * the gyroscope removed, a fresh module runs the unavailable path. Listener checks printed after
 * stop, close and onClean show whether each module is still registered.
 */
package com.dorrobex

import android.hardware.Sensor
import com.dorrobex.systemcompass.SystemCompassKTModule
import com.dorrobex.systemgyro.SystemGyroKTModule
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/** Does the engine's part for both modules and prints every result: `mvn test -Dtest=SensorModulesExample`. */
@RunWith(RobolectricTestRunner::class)
class SensorModulesExample : SensorHost() {
    /**
     * Each call gets its own context labelled with module and method, so every printed line shows
     * which call it answers; err prints as null for successes.
     */
    private fun page(module: String, method: String) = UZModuleContext { ret, err ->
        println("$module.$method -> ret $ret, err $err")
    }

    override fun reading(sensor: Sensor, vararg values: Float) {
        println("  ${sensor.name} reading: ${values.joinToString()}")
        super.reading(sensor, *values)
    }

    @Test
    fun run() {
        // Routes android.util.Log output to the console, so module logging appears among the
        // printed results.
        ShadowLog.stream = System.out
        val webView = UZWebView(context)
        val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER, "accelerometer")
        val magnetometer = sensor(Sensor.TYPE_MAGNETIC_FIELD, "magnetometer")
        val gyroscope = sensor(Sensor.TYPE_GYROSCOPE, "gyroscope")
        listOf(accelerometer, magnetometer, gyroscope).forEach(sensors::addSensor)

        println("== systemcompass")
        val compass = SystemCompassKTModule(webView)
        compass.jsmethod_test(page("systemCompass", "test"))
        compass.jsmethod_addCompassListener(page("systemCompass", "addCompassListener"))
        compass.jsmethod_start(page("systemCompass", "start"))
        reading(magnetometer, 30f, 0f, -40f)
        // Repeated so that the filtered gravity passes the free-fall bound, which the compass test
        // says takes four readings.
        repeat(5) { reading(accelerometer, 0f, 0f, 9.81f) }
        compass.jsmethod_stop(page("systemCompass", "stop"))
        println("stop: listening ${sensors.hasListener(compass)}")
        reading(accelerometer, 0f, 0f, 9.81f)
        compass.jsmethod_start(page("systemCompass", "start"))
        reading(accelerometer, 0f, 0f, 9.81f)
        compass.onClean()
        println("onClean: listening ${sensors.hasListener(compass)}")

        println("== systemgyro")
        val gyro = SystemGyroKTModule(webView)
        gyro.jsmethod_test(page("systemGyro", "test"))
        gyro.jsmethod_isGyroAvailable(page("systemGyro", "isGyroAvailable"))
        gyro.jsmethod_open(page("systemGyro", "open"))
        reading(gyroscope, 0.1f, -0.2f, 0.3f)
        gyro.jsmethod_close(page("systemGyro", "close"))
        println("close: listening ${sensors.hasListener(gyro, gyroscope)}")
        reading(gyroscope, 0.4f, 0.5f, 0.6f)
        gyro.jsmethod_open(page("systemGyro", "open"))
        gyro.onClean()
        println("onClean: listening ${sensors.hasListener(gyro, gyroscope)}")

        println("== systemgyro on a device without a gyroscope")
        sensors.removeSensor(gyroscope)
        val noGyro = SystemGyroKTModule(webView)
        noGyro.jsmethod_isGyroAvailable(page("systemGyro", "isGyroAvailable"))
        noGyro.jsmethod_open(page("systemGyro", "open"))
    }
}
