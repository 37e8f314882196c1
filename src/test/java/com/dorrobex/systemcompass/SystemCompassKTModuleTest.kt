/*
 * Checks the compass module against fake sensors. Each test adds a listener context that collects
 * ret objects and starts the module with a callback-less context. It then feeds a magnetic reading
 * and flat accelerometer readings. Field (30, 0, -40) must give an angle of about 90, and field
 * (0, 30, -40) about 360. Stop and onClean must leave neither sensor registered.
 */
package com.dorrobex.systemcompass

import android.hardware.Sensor
import com.dorrobex.SensorHost
import com.uzmap.pkg.uzcore.UZWebView
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SystemCompassKTModuleTest : SensorHost() {
    private val accelerometer = sensor(Sensor.TYPE_ACCELEROMETER)
    private val magnetometer = sensor(Sensor.TYPE_MAGNETIC_FIELD)
    private val module = SystemCompassKTModule(UZWebView(context))
    /**
     * JUnit builds a new instance for each test, so every test starts with its own module and an
     * empty results list.
     */
    private val results = mutableListOf<JSONObject>()
    private val page = UZModuleContext { ret, _ -> results += ret }

    init {
        sensors.addSensor(accelerometer)
        sensors.addSensor(magnetometer)
    }

    /** The filtered gravity passes getRotationMatrix's free-fall bound from the fourth reading on. */
    private fun lieFlat() = repeat(4) { reading(accelerometer, 0f, 0f, 9.81f) }

    /**
     * True while either sensor still lists this module; the stop and onClean tests need both
     * listeners gone.
     */
    private fun listening() = sensors.hasListener(module, accelerometer) || sensors.hasListener(module, magnetometer)

    @Test
    fun testSucceeds() {
        module.jsmethod_test(page)

        assertEquals("{\"status\":true}", results.single().toString())
    }

    @Test
    fun startSendsTheReversedAngleToTheListener() {
        module.jsmethod_addCompassListener(page)
        // The start call's own results go nowhere, so results holds only what the listener context
        // receives.
        module.jsmethod_start(UZModuleContext(null))
        reading(magnetometer, 30f, 0f, -40f)
        lieFlat()

        // azimuth -90 maps to 270, and the angle reports 360 - 270
        assertEquals(90.0, results.single().getDouble("angle"), 1.0)
    }

    @Test
    fun readingsThatGiveNoRotationMatrixSendNothing() {
        module.jsmethod_addCompassListener(page)
        module.jsmethod_start(UZModuleContext(null))
        // With no magnetic reading, the module gets no rotation matrix, so the listener must
        // receive nothing.
        lieFlat()

        assertTrue(results.isEmpty())
    }

    @Test
    fun stopUnregistersBothSensorsAndStartResumes() {
        module.jsmethod_addCompassListener(page)
        module.jsmethod_start(UZModuleContext(null))
        module.jsmethod_stop(UZModuleContext(null))
        assertFalse(listening())
        reading(magnetometer, 0f, 30f, -40f)
        lieFlat()
        assertTrue(results.isEmpty())

        module.jsmethod_start(UZModuleContext(null))
        reading(magnetometer, 0f, 30f, -40f)
        lieFlat()
        // A field of (0, 30, -40) points along y, which gives azimuth 0, so the reported angle is
        // 360 - 0 = 360.
        assertEquals(360.0, results.last().getDouble("angle"), 1.0)
    }

    @Test
    fun onCleanUnregistersBothSensors() {
        module.jsmethod_start(UZModuleContext(null))
        module.onClean()

        assertFalse(listening())
    }
}
