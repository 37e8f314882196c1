/*
 * Gives each Robolectric test the application Context and a shadow of its sensor manager. Tests
 * add fake sensors to that shadow and push readings to whatever listeners the code under test
 * registered.
 */
package com.dorrobex

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorBuilder
import org.robolectric.shadows.SensorEventBuilder

/** The device's side under Robolectric: the sensor service that the modules get, its sensors and readings. */
abstract class SensorHost {
    protected val context: Context = RuntimeEnvironment.getApplication()
    protected val sensors = shadowOf(context.getSystemService(Context.SENSOR_SERVICE) as SensorManager)

    protected fun sensor(type: Int, name: String = ""): Sensor =
        SensorBuilder.newBuilder().setType(type).setName(name).build()

    /**
     * Open so that a subclass can see each reading before it is sent; the values array becomes the
     * event's values.
     */
    protected open fun reading(sensor: Sensor, vararg values: Float) =
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, values).build())
}
