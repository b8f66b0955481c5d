/*
 * Runs the app-locker screen. It shows installed apps in a single-column list, reads each app's
 * selection flag from the "status" preferences, and starts LockerService. onCreate wires up the
 * views, registers an accelerometer listener that closes the screen on a hard shake, checks
 * usage-access permission and starts background loading. Loading runs on an IO coroutine:
 * load_data builds the adapter, then load_array attaches it on the main thread and hides the
 * progress bar. onResume and onPause re-register and release the sensor listener and re-check
 * usage access whenever the screen returns, and onDestroy cancels a pending load.
 */
package com.example.photohider.Applocker

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.Applocker.Service.LockerService
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.R

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class locker_using_rec : AppCompatActivity() {

    /**
     * load_data builds this on an IO thread and load_array attaches it to the RecyclerView later;
     * it stays null if building fails.
     */
    var adapter: RecyclerView.Adapter<*>? = null
    var recyclerViewLayoutManager: RecyclerView.LayoutManager? = null
    lateinit var recyclerView: RecyclerView
    private var mSensorManager: SensorManager? = null
    /**
     * Computes the acceleration magnitude for each event, adds its change to a decaying sum, and
     * finishes the activity once that sum passes 12.
     */
    private val mSensorListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            mAccelCurrent = Math.sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // The old value loses 10% per event. Example: with mAccel at 9 and the magnitude
            // jumping from 9.81 to 14.81, mAccel becomes 8.1 + 5 = 13.1, which trips the check
            // below; at rest delta stays near 0 and mAccel shrinks toward 0.
            mAccel = mAccel * 0.9f + delta // perform low-cut filter
            if (mAccel > 12) {
                Toast.makeText(applicationContext, "CLock protection", Toast.LENGTH_SHORT).show()
                finish()
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }
    /**
     * These start at 0, but onCreate resets them to 10 and to standard gravity, so a first reading
     * near rest gives a delta near zero.
     */
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f

    lateinit var dialog1: Dialog
    /**
     * Builds a new centered, title-less dialog on every call; its confirm button only dismisses
     * it. It is shown automatically on Xiaomi devices and from the options menu.
     */
    private fun showPermissionInfoDialog() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.permission_info_dialog)
        val window = dialog.window
        window!!.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.CENTER)
        dialog.findViewById<Button>(R.id.confirm_btn).setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_locker_using_rec)

        val inflater: LayoutInflater = this.layoutInflater
        Screen_on.keep_screen_on_from_class(inflater,R.layout.activity_locker_using_rec,this)
        supportActionBar!!.title = "Applocker"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)


        // These views are stored in the companion object so the click handlers below can hide
        // them.
        dialog_for_overlay = findViewById(R.id.app_overlay_permission_dialog)
        usage_permission = findViewById(R.id.usage_permission_dialog)
        overlay_black = findViewById(R.id.overlay_dark)
        prog = findViewById<ProgressBar>(R.id.prog_app_locker)


        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager!!.registerListener(mSensorListener, mSensorManager!!.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH.toFloat()
        mAccelLast = SensorManager.GRAVITY_EARTH.toFloat()

        val appOps = applicationContext
            .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(), applicationContext.packageName
        )

        // Under MODE_DEFAULT the app-op gives no answer, so the manifest permission check decides;
        // otherwise only MODE_ALLOWED counts as granted.
        val granted: Boolean = if (mode == AppOpsManager.MODE_DEFAULT) {
            applicationContext.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED
        } else {
            mode == AppOpsManager.MODE_ALLOWED
        }
        if(!granted)
        {
            show_for_permission(this)
        }



        // Started on every onCreate, whether or not usage access is granted.
        startService(Intent(this,LockerService::class.java))
        recyclerView = findViewById(R.id.recycleView)

        // A span count of one makes the grid a single-column list.
        val mLayoutManager: RecyclerView.LayoutManager = GridLayoutManager(this, 1) // (Context context, int spanCount)
        recyclerViewLayoutManager = mLayoutManager
        recyclerView.setLayoutManager(recyclerViewLayoutManager)
        load_in_background()




        val mnf= Build.MANUFACTURER

        // Exact, case-sensitive match on the manufacturer string.
        if(mnf=="Xiaomi")
        {
            showPermissionInfoDialog()
        }

    }

    private fun check_for_battery()
    {
        val intent2 = Intent()
        val packageName = applicationContext.packageName
        if (applicationContext.getSystemService(POWER_SERVICE) == true) intent2.action =
            Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS else {
            intent2.action = Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
            intent2.data = Uri.parse("package:$packageName")
        }
        startActivity(intent2)
    }

    private fun openPowerSettings(context: Context) {
        val intent = Intent()
        intent.action = Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS
        context.startActivity(intent)
    }


    /**
     * Shared by all instances and set again by each onCreate, so these refer to the most recently
     * created screen.
     */
    companion object{
        lateinit var activyy:Activity
        lateinit var dialog_for_overlay: LinearLayout
        lateinit var overlay_black: RelativeLayout
        lateinit var usage_permission: LinearLayout
    }
    var prog:ProgressBar? = null
    private var loading: Job? = null
    /**
     * Takes a View so it can serve as a click handler; it hides the overlay prompt and the dim
     * layer without opening settings.
     */
    fun close_box(v: View){
        dialog_for_overlay.visibility = View.GONE
        overlay_black.visibility = View.GONE
    }

    // loads the app list in the background, then shows it on the main thread
    private fun load_in_background()
    {
        // The two children run at the same time, but the second joins the first before the
        // adapter is attached, however long the app list takes to build.
        loading = CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
            val building = launch {
                load_data()
            }
            launch {
                building.join()
                load_array()
            }
        }
    }

    suspend fun load_data()
    {
        // With the 1000 ms delay in load_in_background, this starts about 2 s after onCreate;
        // load_array then waits another 2 s after it ends, so the list appears no sooner than
        // about 4 s.
        delay(1000)
        val get_info=getSharedPreferences("status", Context.MODE_PRIVATE)
        // There is one flag per installed app, read from the "status" preferences under the app's
        // package name. Missing keys default to false. With no apps the range 0..-1 is empty
        // and nothing is read.
        val apps = ApkInfoExtractor(this).GetAllInstalledApkInfo()
        // Example: apps [a, b, c] with only b stored as true yields [false, true, false].
        val multiselectarray= Array(apps.size) { false }
// Any exception while reading or building is printed and swallowed, leaving adapter unchanged;
// load_array then attaches whatever adapter holds, possibly null, and still hides the progress
// bar.
try {
for(i in  0..multiselectarray.size-1)
{ multiselectarray.set(i,get_info.getBoolean(apps[i],false))
}

adapter = AppsAdapterkotlin(
    this,
    apps,
    multiselectarray
)


}
catch (r:Exception) {
r.printStackTrace()
   }
}

suspend fun load_array()
{
    delay(2000)
    // View changes must happen on the main thread, hence the switch away from the IO dispatcher.
    withContext(Dispatchers.Main) {
        recyclerView.adapter = adapter
        prog?.visibility = View.GONE
    }
}

    /**
     * Starts the main screen before finishing, so back always leads to Hider_main_layout rather
     * than to whatever came before.
     */
    override fun onBackPressed() {
        val main = Intent(this, Hider_main_layout::class.java)
        startActivity(main)
        finish()
        super.onBackPressed()
    }
    /**
     * Builds a non-cancelable, full-width dialog pinned to the bottom; its only exit is button10,
     * which dismisses it and opens usage access settings. The dialog is kept in dialog1 so
     * onResume can show it again. A null activity throws.
     */
    fun show_for_permission(activity: Activity?)
    {
        dialog1 = Dialog(activity!!)
        dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog1.setCancelable(false)
        dialog1.setContentView(R.layout.layout_for_permissions)
        val lp = WindowManager.LayoutParams()
        lp.copyFrom(dialog1.window!!.attributes)
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.BOTTOM
        dialog1.window!!.attributes = lp
        dialog1.findViewById<Button>(R.id.button10).setOnClickListener {
            dialog1.dismiss()
            startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        }
        dialog1.show()
    }
    /**
     * Opens the overlay permission screen with request code 101, then hides the overlay prompt and
     * the dim layer.
     */
    fun allow(v: View){
        startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION), 101)
        dialog_for_overlay.visibility = View.GONE
        overlay_black.visibility = View.GONE
    }
    /**
     * Opens usage access settings and hides the prompt; it does not re-check the permission, which
     * onResume does on return.
     */
    fun allow_usage(v: View){
        startActivity(Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS))
        usage_permission.visibility = View.GONE
        overlay_black.visibility = View.GONE

    }



    /**
     * Runs after onCreate and again on every return to the screen, so the listener removed in
     * onPause is restored and usage access is checked anew.
     */
    override fun onResume() {
        super.onResume()
        mSensorManager!!.registerListener(mSensorListener, mSensorManager!!.getDefaultSensor(
            Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)

        val appOps = applicationContext
            .getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = appOps.checkOpNoThrow(
            AppOpsManager.OPSTR_GET_USAGE_STATS,
            android.os.Process.myUid(), applicationContext.packageName
        )

        // Inverted test: this value is true when usage access is missing.
        val granted: Boolean = if (mode == AppOpsManager.MODE_DEFAULT) {
            applicationContext.checkCallingOrSelfPermission(Manifest.permission.PACKAGE_USAGE_STATS) != PackageManager.PERMISSION_GRANTED
        } else {
            mode != AppOpsManager.MODE_ALLOWED
        }

        if(granted)
        {
            // Reuses the dialog built earlier if it exists instead of building a new one.
            if (::dialog1.isInitialized) dialog1.show() else show_for_permission(this)
        }
    }
    override fun onDestroy() {
        // Cancelling the parent job also cancels both child coroutines; their delays are
        // suspension points, so pending steps stop there.
        loading?.cancel()
        super.onDestroy()
    }
    override fun onPause() {
        // Stops shake detection while the screen is not in front.
        mSensorManager!!.unregisterListener(mSensorListener)
        super.onPause()
    }


    /**
     * Hides the usage prompt and the dim layer without opening settings, unlike allow_usage.
     */
    fun close_usage(v: View){
        usage_permission.visibility = View.GONE
        overlay_black.visibility = View.GONE
    }

    /**
     * Like back, the up arrow always returns to Hider_main_layout and closes this screen.
     */
    override fun onSupportNavigateUp(): Boolean {
        val intent = Intent(this, Hider_main_layout::class.java)

        startActivity(intent)
        finish()
        return true
    }

    // inflate the menu resource file.
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.help_for_miui,menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An exception while handling a menu item is printed, and the event is reported as
        // handled.
        try {
        // moree reopens the info dialog on demand, on any device.
        if(item.itemId==R.id.moree)
        {
            showPermissionInfoDialog()
            return  true
        }

    else{
        return super.onOptionsItemSelected(item)
    }
}
    catch (r:Exception){
    r.printStackTrace()
        return true
    }
    }

}
