/*
 * Shows the files in the app's intruders folder as a three-column grid, with a banner ad and a
 * shake gesture that can close the app. onCreate binds views into shared companion fields. It then
 * fills the path and name lists from the folder on a background thread, reverses them and builds
 * the adapter, which the UI thread attaches to the RecyclerView. Accelerometer readings feed a
 * filtered value, and when it passes a threshold while a stored flag is set, the task's activities
 * are finished. The back button, the up arrow and system back each open the main screen and finish
 * this one.
 */
package com.example.photohider.Intruders

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.Log
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.GridManager2
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Intruders.Adapter.Adapter_intruder_kotlin
import com.example.photohider.R
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

import java.io.File

import kotlin.math.sqrt

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class Intruder_activity:AppCompatActivity(){
    lateinit var mSensorManager: SensorManager
    /**
     * A decaying sum of changes in acceleration magnitude. onCreate seeds it with 10 so it starts
     * below the trigger of 12.
     */
    private var mAccel = 0f

    /**
     * The current and previous acceleration magnitudes in m/s². Both are seeded with gravity, so
     * the first reading of a still device gives a delta near zero.
     */
    private var mAccelCurrent = 0f
   private var mAccelLast = 0f
    override fun onCreate( savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intruder_activity)
        Screen_on.keep_screen_on_from_class(layoutInflater, R.layout.activity_intruder_activity, this)
// load the banner ad
        intilize_add()



        // New lists are made on each onCreate because the companion fields outlive an instance and
        // getFromSdcard11 only appends to them.
        f = ArrayList()
        listfname= ArrayList<String>()
        // The boxes of an earlier screen's grid are no longer shown.
        Adapter_intruder_kotlin.checkBoxes.clear()


        recyclerView =findViewById<RecyclerView>(R.id.recyclerView23)

        _select_all=findViewById<ImageView>(R.id.check_all_videos_intr)
        _counter=findViewById<TextView>(R.id.hidder_counter_intr)
        _move_btn=findViewById<ImageView>(R.id.move_intr)
        _intruders_back=findViewById<ImageButton>(R.id.back_btn_for_intruders)
        warning=findViewById<ConstraintLayout>(R.id.deleteWarning)
        yes=findViewById<Button>(R.id.yesBtn)
        no=findViewById<Button>(R.id.noBtn)



        // The folder read and adapter construction run off the main thread, and views are touched
        // only inside uiThread. If the read throws, adapter keeps its earlier value, which may be
        // null.
        doAsync {

            try {
                Log.d("devlog", "inside_async")
                getFromSdcard()
                sortByDateAscending()

                adapter = Adapter_intruder_kotlin(f, applicationContext)
            } catch (e: Exception) {
                e.message?.let { Log.e("devlog", it) }
                Log.d("devlog", "inerror" + e.message)
            }

            uiThread {
                try {
                    // Keeps up to 100 off-screen item views bound instead of rebinding them while
                    // scrolling.
                    recyclerView.setItemViewCacheSize(100)
                    recyclerView.setHasFixedSize(true)
                    recyclerView.getRecycledViewPool().clear()
                    recyclerView.layoutManager =
                        GridManager2(this@Intruder_activity, 3)
                    recyclerView.itemAnimator = null //remove recyclerview animation here

                    recyclerView.adapter = adapter
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }


        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager

        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        // With the magnitudes at gravity, the first few filtered values shrink from 10 and do not
        // trigger.
        mAccel = 10f
       mAccelCurrent = SensorManager.GRAVITY_EARTH
       mAccelLast = SensorManager.GRAVITY_EARTH
        _intruders_back.setOnClickListener {
            val intent =Intent(this@Intruder_activity,
            Hider_main_layout::class.java)
            startActivity(intent)
            finish()
        }
    }
    private fun intilize_add() {

        adContainerView = findViewById(R.id.ad_view_container)
        // Create the banner view.
        adView = AdView(applicationContext)
        adView.adUnitId = getString(R.string.BANNER_id)
        adContainerView.addView(adView)
        // load the banner ad
        loadBanner()

    }

    // load ad ad
    private fun loadBanner() {
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        adView.adSize = adSize
        adView.loadAd(adRequest)
    }


    // define banner ad size
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        // Converts pixels to dp for the adaptive size. For example, 1080 px at density 3.0 gives a
        // 360 dp wide banner.
        val adWidth = (outMetrics.widthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(
            this, adWidth)
    }

    /**
     * These fields are shared across instances and reachable from other classes. onCreate
     * reassigns the views and lists each time it runs.
     */
    companion object {
        var adapter: Adapter_intruder_kotlin? = null
        lateinit var recyclerView: RecyclerView
        var listFile: Array<File> = arrayOf()
        lateinit var f: ArrayList<String>
        lateinit var _counter: TextView
        lateinit var _select_all: ImageView
        lateinit var _move_btn: ImageView
        lateinit var warning: ConstraintLayout
        lateinit var yes: Button
        lateinit var no: Button

        var listfname:ArrayList<String>  = ArrayList<String>()
    }
    lateinit var adView: AdView
   lateinit var adContainerView: FrameLayout
    lateinit var _intruders_back: ImageButton

    fun getFromSdcard() {
        getFromSdcard11()
    }




    /**
     * The !! throws when getExternalFilesDir returns null. From onCreate that exception is caught
     * inside doAsync. Each file adds its path to f and its name to listfname at the same index, in
     * the order listFiles returns them.
     */
    fun getFromSdcard11() {

        val path = getExternalFilesDir("temp/ph/Intruders")
        Log.d("devlog", "inside_get_from_sd_card")
        if (path!!.isDirectory) {
            Log.d("devlog", "insideloop")
            listFile = path.listFiles()
            Log.d("devlog", "listsize" + listFile.size)
            for (i in listFile.indices) {
                f.add(listFile[i].absolutePath)
                listfname.add(listFile[i].name)
                Log.d("devlog", listFile[i].path)
                Log.d("devlog", "insideloop_for")
            }
        }
    }


    override fun onSupportNavigateUp(): Boolean {

        val intent =Intent(this@Intruder_activity, Hider_main_layout::class.java)
        startActivity(intent)
        finish()
        return true
    }

    /**
     * The main screen is started first, then super finishes this activity as system back normally
     * would.
     */
    override fun onBackPressed() {

        val intent =Intent(this@Intruder_activity, Hider_main_layout::class.java)
        startActivity(intent)
        finish()
        super.onBackPressed()
    }

    /**
     * Both lists are reversed together so that index i in f still matches index i in listfname. No
     * dates are compared.
     */
    private fun sortByDateAscending() {
        f.reverse()
        listfname.reverse()
    }

    /**
     * Registering here and unregistering in onPause stops sensor readings while the screen is not
     * in the foreground.
     */
    override fun onResume() {
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        super.onResume()

    }

    override fun onPause() {
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged( event: SensorEvent) {
            // Fetching x,y,z values
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            // Magnitude of the acceleration vector, about 9.81 when the device is at rest.
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // Worked example: with mAccel at 9, a jump from 9.81 to 14.81 gives a delta of 5, so
            // mAccel becomes 8.1 + 5 = 13.1, which passes 12.
            mAccel = mAccel * 0.9f + delta // perform low-cut filter
            if (mAccel > 12) {



                // The flag is read on every trigger, so changing the preference takes effect
                // without re-registering the listener.
                val share_intruders = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)

                val admin_shake = share_intruders.getBoolean("ADMIN_SHAKE", false)
                if (admin_shake) {
                    Toast.makeText(applicationContext, "Clock protection enabled", Toast.LENGTH_SHORT).show()
                    // Finishes this activity and every activity below it in the same task.
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }
    /**
     * Repeats the load synchronously on the caller's thread and then sets views, so it must run on
     * the main thread. The lists are not cleared here, so new entries are appended to whatever the
     * lists already hold. It uses a plain GridLayoutManager rather than GridManager2.
     */
    fun load_array() {
        try {
            getFromSdcard()
            sortByDateAscending()

            adapter = Adapter_intruder_kotlin(f, applicationContext)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        recyclerView.setItemViewCacheSize(100)
        recyclerView.setHasFixedSize(true)
        recyclerView.getRecycledViewPool().clear()
        recyclerView.layoutManager = GridLayoutManager(applicationContext, 3)
        recyclerView.itemAnimator = null //remove recyclerview animation here
        recyclerView.adapter = adapter
    }
}
