/*
 * Shows one intruder photo full-screen with zoom and lets the user delete it. It also closes the
 * app's activities when the phone is shaken hard enough and a saved setting allows it. The photo's
 * path and its list position are read from static fields on Adapter_intruder_kotlin, which must be
 * set before this screen opens. Deleting removes the file, then removes the same index from
 * Intruder_activity's shared lists and tells its adapter. The accelerometer listener is registered
 * in onCreate and onResume and removed in onPause.
 */
package com.example.photohider.Intruders

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.widget.ImageView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Intruders.Adapter.Adapter_intruder_kotlin
import com.example.photohider.R
import com.jsibbold.zoomage.ZoomageView
import java.io.File
import kotlin.math.sqrt

class Intruder_image_view : AppCompatActivity() {
    lateinit var zoomageView: ZoomageView
    lateinit var delete_button: ImageView
    lateinit var mSensorManager: SensorManager
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intruder_image_view)
        val layoutInflater = this.layoutInflater
        Screen_on.keep_screen_on_from_class(
            layoutInflater,
            R.layout.activity_intruder_image_view,
            this as Activity
        )
        supportActionBar!!.title = "Intruders"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The views must be looked up first, because set_image and the click listener below use
        // these lateinit fields and would throw if they were not yet set.
        init_varibale()
        set_image()
        inti_sensor_manager()

        delete_button.setOnClickListener{
            delete()
        }

    }

    fun init_varibale() {
        zoomageView = findViewById(R.id.myZoomageView)
        delete_button = findViewById(R.id.bar_delete)
    }

    fun set_image() {
        try {
            // The path comes from the adapter's static field, so the image shown is whichever
            // picture the list last marked as opened.
            Glide.with(applicationContext).load(Adapter_intruder_kotlin.opened_picture)
                .into(zoomageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun inti_sensor_manager() {
        mSensorManager =
            getSystemService(SENSOR_SERVICE) as SensorManager
        mSensorManager
            .registerListener(
                mSensorListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        // Seeding both magnitudes with gravity makes the first delta measure against a phone at
        // rest. Starting mAccel at 10 means a single jump can cross the threshold: for example 10
        // × 0.9 + (13 − 9.81) ≈ 12.19, which is above 12.
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
    }

    // Shake detection: closes the app when shake protection is turned on
    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            // The magnitude of the acceleration vector includes gravity, so a still phone reads
            // about 9.81 whatever its orientation.
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // This is a decaying sum. At rest the delta is 0, so mAccel shrinks by 10% each
            // reading (10, 9, 8.1, …), and only a quick rise in magnitude pushes it past 12.
            mAccel = mAccel * 0.9f + delta
            if (mAccel > 12) {
                // The preference is read again on every reading that passes the threshold, so a
                // changed setting applies without reopening this screen.
                val sharedPref = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)
                val shake_exit = sharedPref.getBoolean("ADMIN_SHAKE", false)
                if (shake_exit) {
                    Toast.makeText(
                        applicationContext,
                        "Clock protection enabled",
                        Toast.LENGTH_SHORT
                    ).show()
                    // finishAffinity finishes this activity and the activities below it in the
                    // task that share its affinity, not just this screen.
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    fun delete() {
        val src_path = Adapter_intruder_kotlin.opened_picture
        val fileToDelete = File(src_path)
        // If the file is already gone, nothing happens: no message, no list change, and the screen
        // stays open.
        if (fileToDelete.exists()) {
            val deleted = fileToDelete.delete()
            if (deleted) {
                try {
                    Toast.makeText(
                        applicationContext,
                        resources.getString(R.string.videos_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                    //here image deleted just remove recycler
                    // opened_position must be a valid index into f. Only
                    // Resources.NotFoundException is caught below, so other failures are not handled. The list view drops the
                    // row through the adapter's notifications alone.
                    Intruder_activity.f.removeAt(Adapter_intruder_kotlin.opened_position)
                    // listfname is kept parallel to f, so the same index is removed from both to
                    // keep the rows and names aligned.
                    Intruder_activity.listfname.removeAt(Adapter_intruder_kotlin.opened_position)
                    Intruder_activity.adapter
                        ?.notifyItemRemoved(Adapter_intruder_kotlin.opened_position)
                    Intruder_activity.adapter?.notifyItemRangeChanged(
                        Adapter_intruder_kotlin.opened_position, Intruder_activity.f.size
                    )
                    Intruder_activity.adapter?.notifyDataSetChanged()
                    finish()
                } catch (e: Resources.NotFoundException) {
                    e.printStackTrace()
                }
            } else {
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.something_went_wrong),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onResume() {
        mSensorManager
            .registerListener(
                mSensorListener, mSensorManager
                    .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL
            )
        super.onResume()
    }

    override fun onPause() {
        // Stopping updates while this screen is not in the foreground means a shake cannot close
        // the app from here in the background; onResume registers the listener again.
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    override fun onSupportNavigateUp(): Boolean {
        // Up navigation starts a new Intruder_activity and then finishes this screen, instead of
        // relying on the back stack.
        startActivity(Intent(this@Intruder_image_view, Intruder_activity::class.java))
        finish()
        return true
    }
}
