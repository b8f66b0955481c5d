/*
 * Checks that a strong accelerometer event finishes each of the three vault screens exactly when
 * the ADMIN_SHAKE preference is true, and leaves the screen open when it is false. One shadow
 * accelerometer and one prepared event serve all six runs. In each run the flag is written first,
 * then the screen is launched, then the event goes to every registered listener.
 */
package com.example.photohider

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import com.example.photohider.Intruders.Intruder_activity
import com.example.photohider.Photos.Photo_vault_activity
import com.example.photohider.Videos.Video_folder_activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSensor
import org.robolectric.shadows.SensorEventBuilder

@RunWith(RobolectricTestRunner::class)
class ShakeTest {

    @Test
    fun a_strong_shake_closes_the_vault_screens_only_with_shake_protection_on() {
        val sensors = RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        // Robolectric's SensorManager lists no sensors until one is added, so without this a
        // lookup for the accelerometer finds none.
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensors).addSensor(accelerometer)
        // 30 m/s² straight along z is about three times the 9.81 m/s² of gravity alone.
        val shake = SensorEventBuilder.newBuilder(accelerometer, floatArrayOf(0f, 0f, 30f)).build()

        for (screen in listOf(Photo_vault_activity::class.java, Video_folder_activity::class.java, Intruder_activity::class.java)) {
            for (protection in listOf(false, true)) {
                prefs("SAVED_EMAIL23").edit().putBoolean("ADMIN_SHAKE", protection).commit()
                val vault = launch(screen)
                shadowOf(sensors).sendSensorEventToListeners(shake)
                // The screen's simple name is the failure message, so a failure names the screen.
                assertEquals(screen.simpleName, protection, vault.isFinishing)
                vault.finish()
            }
        }
    }
}
