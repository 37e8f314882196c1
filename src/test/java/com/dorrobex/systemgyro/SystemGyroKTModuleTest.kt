/*
 * Checks the gyro module with a fake gyroscope that each test either adds or leaves out. The test
 * method must register the sensor. Open must forward x, y and z as ret fields and ignore other
 * sensors. Without a gyroscope, isGyroAvailable and open must report status false, and open must
 * also send the err msg "no support". Close and onClean must unregister the module.
 */
package com.dorrobex.systemgyro

import android.hardware.Sensor
import com.dorrobex.SensorHost
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemGyroKTModuleTest : SensorHost() {
    private val gyroscope = sensor(Sensor.TYPE_GYROSCOPE)
    private val module = SystemGyroKTModule(UZWebView(context))
    /**
     * Each result keeps ret together with err, which is null on success, so the error paths can be
     * checked.
     */
    private val results = mutableListOf<Pair<JSONObject, JSONObject?>>()
    /**
     * A function rather than a field, so each call gets a fresh context whose callback has not
     * been dropped by an earlier delete = true result.
     */
    private fun page() = UZModuleContext { ret, err -> results += ret to err }

    @Test
    fun testRegistersTheGyroscopeAndSucceeds() {
        sensors.addSensor(gyroscope)
        module.jsmethod_test(page())

        assertTrue(sensors.hasListener(module, gyroscope))
        assertEquals("{\"status\":true}", results.single().first.toString())
    }

    @Test
    fun isGyroAvailableWithAndWithoutAGyroscope() {
        // No gyroscope has been added yet, so this module sees none.
        module.jsmethod_isGyroAvailable(page())
        assertEquals("{\"status\":false}", results.single().first.toString())

        results.clear()
        sensors.addSensor(gyroscope)
        // Built after addSensor, so the module created here sees the gyroscope.
        SystemGyroKTModule(UZWebView(context)).jsmethod_isGyroAvailable(page())
        assertEquals("{\"status\":true}", results.single().first.toString())
        assertNull(results.single().second)
    }

    @Test
    fun openForwardsGyroscopeReadingsOnly() {
        sensors.addSensor(gyroscope)
        module.jsmethod_open(page())
        reading(gyroscope, 0.1f, -0.2f, 0.3f)
        reading(sensor(Sensor.TYPE_ACCELEROMETER), 1f, 2f, 3f)

        // Exactly one result is expected: the accelerometer reading must not produce a second one.
        assertEquals("{\"status\":true,\"x\":0.1,\"y\":-0.2,\"z\":0.3}", results.single().first.toString())
    }

    @Test
    fun openWithoutAGyroscopeReportsNoSupport() {
        module.jsmethod_open(page())

        assertEquals("{\"status\":false}", results.single().first.toString())
        assertEquals("no support", results.single().second!!.getString("msg"))
    }

    @Test
    fun closeUnregistersAndNoReadingFollows() {
        sensors.addSensor(gyroscope)
        module.jsmethod_open(page())
        module.jsmethod_close(UZModuleContext(null))
        reading(gyroscope, 0.1f, 0.2f, 0.3f)

        assertFalse(sensors.hasListener(module, gyroscope))
        assertTrue(results.isEmpty())
    }

    @Test
    fun onCleanUnregistersAnOpenGyroscope() {
        sensors.addSensor(gyroscope)
        module.jsmethod_open(page())
        module.onClean()

        assertFalse(sensors.hasListener(module, gyroscope))
    }
}
