/*
 * An activity that shows the folders under ".ph/files/Photos" on external storage as a two-column
 * grid and lets the user create new folders there. onCreate sets up the banner, the accelerometer
 * listener and the views. Each onResume, and each folder creation, clears the three companion
 * lists and calls load_in_background. That call makes the directory tree and scans it into the
 * lists through load_data, then binds a new MyListAdapter in load_array. The companion lists are
 * shared by every instance and scanning only appends to them, so each rescan and each exit clears
 * them first.
 */
package com.example.photohider.Photos

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.R
import com.example.photohider.Helper.Aysnc
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Helper.helpers
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Photos.Adapters.MyListAdapter
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * onCreate must run before add_folder_dialog or load_array, because intizlie sets the companion
 * contextt and recyclerView that both of them use.
 */
class Photo_vault_activity : AppCompatActivity() {
    lateinit var fab :FloatingActionButton

    lateinit var hel : helpers
    lateinit var  _add_folder_btn                   :Button
    lateinit var Close_btn                          :Button
    lateinit var _add_folder_layout                 : LinearLayout
        var prog                               :ProgressBar?=null
        var progressDilaog : Void?=null
    lateinit var  _name_folder                      :EditText
    /**
     * Companion members are static. A newer instance replaces contextt and recyclerView, and the
     * lists keep their contents across instances until something clears them.
     */
    companion object {
        lateinit  var  input                          :EditText
        lateinit var contextt : Context
        /**
         * Absolute paths of hidden entries found by getDotFolders; only filled, never read in this
         * class.
         */
        var dotFoldersPath = ArrayList<String>()
        /**
         * hideFNamelist and numbers are index-aligned folder names and item counts, and load_array
         * passes both to the adapter.
         */
        var hideFNamelist   = ArrayList<String>()
        var numbers         = ArrayList<Int>()
        var adapter: MyListAdapter?=null
        lateinit var recyclerView : RecyclerView

    }
    //load ad
    lateinit var adView: AdView
    lateinit var adContainerView: FrameLayout
    lateinit var mSensorManager :SensorManager
    /**
     * mAccel is a decaying sum of changes in acceleration magnitude; mAccelCurrent and mAccelLast
     * are the last two magnitudes in m/s².
     */
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f
    private val mSensorListener  = object: SensorEventListener{
        override fun onSensorChanged(event: SensorEvent) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            // Vector length including gravity, so a phone at rest reads about 9.81 and delta stays
            // near 0.
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // Each event keeps 90% of the old value and adds the new change. From 8.1, a magnitude
            // jump from 9.81 to 13.81 gives 7.29 + 4 = 11.29. A further jump to 17.81 gives 10.16
            // + 4 = 14.16, which passes 12.
            mAccel = mAccel * 0.9f + delta
            if (mAccel > 12) {
                // The flag is read on every trigger, so changing it takes effect without reopening
                // the screen; when it is absent or false a shake does nothing.
                val prefanbled = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)
                val shake_exit = prefanbled.getBoolean("ADMIN_SHAKE",false)
                if (shake_exit){
                    Toast.makeText(applicationContext, "Clock protection enabled", Toast.LENGTH_SHORT).show()
                    // Closes this activity and every activity below it in the same task.
                    finishAffinity()
                }

            }
        }
        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }
    val vm by lazy { ViewModelProvider(this)[Aysnc::class.java] }
    var listFile_int =  arrayOf<File>()
    var  dlert : AlertDialog? = null
    /**
     * intizlie must run before the click listeners are set, since it assigns _add_folder_btn and
     * Close_btn. fab stays hidden until load_array shows it after a load.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_photo_vault_activity)
        Screen_on.keep_screen_on_from_class(layoutInflater ,R.layout.activity_photo_vault_activity,this)
        loadBanner()
        inti_sensor_manager()
        intizlie()
        fab = findViewById<FloatingActionButton>(R.id.fab)
        fab.visibility = View.GONE
        fab.setOnClickListener {
            add_folder_dialog()
        }
        _add_folder_btn.setOnClickListener {
            add_folder_dialog()
        }
        Close_btn.setOnClickListener {
            _add_folder_layout.visibility = View.GONE
        }
        }
    private fun keep_screen_on(){
        val inflate =layoutInflater.inflate(R.layout.activity_photo_vault_activity,null)
        inflate.keepScreenOn= true
        setContentView(inflate)
    }
    private fun inti_sensor_manager(){
        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager.registerListener(mSensorListener,mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL)
        // Seeds the filter so the first event gives a delta near 0 and mAccel, starting at 10,
        // decays away from the threshold of 12 instead of triggering.
        mAccel=10f
        mAccelCurrent=SensorManager.GRAVITY_EARTH
        mAccelLast=SensorManager.GRAVITY_EARTH
    }
     /**
      * Opens a name prompt whose EditText is stored in the companion input. Create builds the
      * folder and starts a rescan. The spinner shown here is hidden by the cancel listener, or by
      * load_array once the rescan binds.
      */
     fun add_folder_dialog(){
        prog?.visibility = View.VISIBLE
        val builder = AlertDialog.Builder(contextt)
        builder.setTitle("Create new Folder")
        builder.setMessage("Enter name for the new folder")
        builder.setIcon(R.drawable.ic_create_folder)
        builder.setCancelable(true)
        builder.setPositiveButton("Create"
        ) { _, _ ->
                fab.visibility = View.GONE
                val fName = input.text.toString()
                // Cleared before load_in_background rescans, because getDotFolders only appends.
                hideFNamelist.clear()
                numbers.clear()
                dotFoldersPath.clear()
                // The folder is created synchronously, before the one-second delay in
                // load_in_background, so the rescan includes it.
                makeHiderDirectory_realtime(fName)
                load_in_background()
                 // Notifying now makes the current grid drop its rows, since the lists were just
                 // cleared; the rebuilt adapter arrives after the delayed scan.
                 if(adapter!=null){
                     try {
                         adapter!!.notifyDataSetChanged()
                     } catch (e: Exception) {
                         e.printStackTrace()
                     }
                 }

            }

        builder.setNegativeButton("Cancel"
        ) { dialog, _ -> dialog.cancel() }
        // Because the dialog is cancelable, this runs for the Cancel button, the back key and a
        // touch outside. Create dismisses without cancelling, so the spinner stays up until
        // load_array.
        builder.setOnCancelListener { prog?.visibility = View.GONE }
            val dialog = builder.create()
            // The EditText is attached after create() but before show(), so the dialog includes it
            // when first shown.
            input = EditText(contextt)
            val llp = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            input.layoutParams = llp
            dialog.setView(input)
            dialog.show()
    }
    /**
     * File.mkdir makes one level only, so .ph, then .ph/files with .ph/.db, then the named folder
     * are each made only when missing. The Photos level itself comes from makeHiderDirectory
     * during each load. An empty name only shows a toast.
     */
    fun makeHiderDirectory_realtime(name:String){
        if (name.isNotEmpty()){
            val createPath = File(Environment.getExternalStorageDirectory(), ".ph")
            val phfile = File(Environment.getExternalStorageDirectory(), ".ph/files")
            val phdbfile = File(Environment.getExternalStorageDirectory(), ".ph/.db")
            val phFolder = File(Environment.getExternalStorageDirectory(),".ph/files/Photos/"+name)

            if (!createPath.exists()) {
                createPath.mkdir()
                Toast.makeText(applicationContext, resources.getString(R.string.createded),Toast.LENGTH_SHORT).show()
                _add_folder_layout.visibility = View.GONE

            }
            if (createPath.exists()) {
                if (!phfile.exists()) {
                    phdbfile.mkdir()
                    phfile.mkdir()
                    _add_folder_layout.visibility = View.GONE

                }
            }
            if (phfile.exists()){
                if(!phFolder.exists()){
                    phFolder.mkdir()
                    _add_folder_layout.visibility = View.GONE

                }
                else{
                    // An existing name is left as it is; the caller still clears and rescans
                    // afterwards.
                    Toast.makeText(applicationContext, resources.getString(R.string.already),Toast.LENGTH_SHORT).show()

                }
            }
        }
        else{
            Toast.makeText(this, "Enter a valid name first!!",Toast.LENGTH_SHORT).show()
        }

    }

    /**
     * Appends to the companion lists without clearing, so callers clear them first or entries
     * repeat.
     */
    fun getDotFolders() {
        val dotfiles = File(Environment.getExternalStorageDirectory(), ".ph/files/Photos/").listFiles()!!
        for (i in dotfiles.indices) {
            // Dot-prefixed entries count as hidden and go only to dotFoldersPath. hideFNamelist
            // and numbers are filled together from the folders, so each index pairs a name with
            // its item count; plain files are left out.
            if (dotfiles[i].isHidden){
                dotFoldersPath.add(dotfiles[i].absolutePath)
            }else if (dotfiles[i].isDirectory){
                hideFNamelist.add(dotfiles[i].name)
                val innerfile = File(Environment.getExternalStorageDirectory(), ".ph/files/Photos/" +dotfiles[i].name+"/")
                try {
                    // Counts every entry inside the folder, files and subfolders alike. For
                    // example, a folder "Trips" holding 3 images adds "Trips" to hideFNamelist and
                    // 3 to numbers.
                    numbers.add(innerfile.list().size)
                }catch (e:IndexOutOfBoundsException){
                    Log.d("lasd", "getDotFolders:${e.message}")
                }
            }
            Log.e("folderscan", "filename" + dotfiles[i].absolutePath)
        }
    }

    /**
     * Builds the same chain from fixed absolute paths, adding Photos and a default Gallery folder.
     * Every mkdir is guarded by an exists check, so once the tree is there, calls change nothing.
     */
    fun makeHiderDirectory() {
        val createPath = File("/storage/emulated/0/.ph")
        val phfile = File("/storage/emulated/0/.ph/files")
        val phdbfile = File("/storage/emulated/0/.ph/.db")
        val innerpath = File("/storage/emulated/0/.ph/files/Photos")
        val innerpath2 = File("/storage/emulated/0/.ph/files/Photos/Gallery")
        if (createPath.exists() == false) {
            createPath.mkdir()
            Log.e("kaka", "makeHiderDirectory: inmainfolder")
        }
        if (createPath.exists()) {
            if (phfile.exists() == false) {
                phdbfile.mkdir()
                phfile.mkdir()
                Log.e("kaka", "makeHiderDirectory: indbfolder")

            }
        }
        if (phfile.exists()){
            if(innerpath.exists() == false){
                innerpath.mkdir()
                Log.e("kaka", "makeHiderDirectory: innerpath")

            }
            if(innerpath.exists()){
                if(innerpath2.exists() == false){
                    innerpath2.mkdir()
                    Log.e("kaka", "makeHiderDirectory: innerpath2")

                }
            }
        }
    }
    /**
     * Empties the shared lists and refreshes the grid before leaving, so the next instance starts
     * its scan from empty lists. It then opens Hider_main_layout and closes this screen.
     */
    override fun onBackPressed() {
        try {
            numbers.clear()
            hideFNamelist.clear()
            dotFoldersPath.clear()
            adapter?.notifyDataSetChanged()
        }catch(e:IndexOutOfBoundsException){
            e.printStackTrace()
        }
        val i = Intent(this, Hider_main_layout::class.java)
        startActivity(i)
        finish()


    }
    /**
     * mkdirs also creates any missing parents, unlike the single-level mkdir calls elsewhere.
     */
    private fun create_folder_for_intruder() {
        val root = File(Environment.getExternalStorageDirectory() , ".ph/files/intruders")
        if (root.exists().not()) root.mkdirs()
    }
    /** Called when leaving the activity.  */
    override fun onPause() {
        // Stops shake detection while the screen is in the background; onResume registers the
        // listener again.
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    /** Called when returning to the activity.  */
    override fun onResume() {
        // The spinner stays visible until load_array hides it at the end of the reload.
        prog?.visibility = View.VISIBLE
        Log.e("resumetag", "onResume: " )
        try {
            numbers.clear()
            hideFNamelist.clear()
            dotFoldersPath.clear()
            // The bound list must learn that its data is gone before it draws again.
            adapter?.notifyDataSetChanged()
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                load_in_background()
            } else {
                load_in_background()
            }
        }catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        }
        mSensorManager.registerListener(mSensorListener,mSensorManager.getDefaultSensor(
            Sensor
                .TYPE_ACCELEROMETER),SensorManager.SENSOR_DELAY_NORMAL)
        super.onResume()
    }
    /**
     * The banner width comes from getAdSize, and the size is set before loadAd.
     */
    private fun loadBanner() {
        adContainerView = findViewById<FrameLayout>(R.id.ad_view_container)
        adView = AdView(applicationContext)
        adView.adUnitId = getString(R.string.BANNER_id)
        adContainerView.addView(adView)
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        adView.setAdSize(adSize)
        adView.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp. For example, 1080 px at density 2.625 gives
     * 411.43, which truncates to 411.
     */
    private fun getAdSize(): AdSize {
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val density = outMetrics.density
        val adWidthPixels = outMetrics.widthPixels.toFloat()
        val adWidth = (adWidthPixels / density).toInt()
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
    }


        //load image data
        internal fun load_data() {
            // Runs on the main thread through load_in_background. The directories are made first
            // so the scan finds Photos. Any exception is printed and ends the scan, which may
            // leave the lists partly filled.
            try {
                makeHiderDirectory()
                create_folder_for_intruder()
                recyclerView.setHasFixedSize(true)
                getDotFolders()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    /**
     * Builds a new adapter over hideFNamelist and numbers on each call. Clearing the recycled pool
     * discards views kept for the old adapter, and a null itemAnimator turns off change
     * animations.
     */
    internal suspend fun load_array() {
            withContext(Dispatchers.Main) {
                try {
                    adapter = MyListAdapter(hideFNamelist, this@Photo_vault_activity, numbers)
                    recyclerView.recycledViewPool.clear()
                    recyclerView.layoutManager =
                            GridLayoutManager(this@Photo_vault_activity, 2)

                    recyclerView.itemAnimator = null
                    recyclerView.adapter = adapter
                    prog?.visibility = View.GONE
                    fab.visibility = View.VISIBLE

                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }

    // Scans the folders in the background, then fills the list on the main thread
    private fun load_in_background(){
        // After a one-second delay the scan runs on the main thread, where the list view reads
        // the same lists. load_array is started only when load_data completes.
        CoroutineScope(Dispatchers.IO).launch {
            // Waits one second before the scan starts.
            delay(1000)
            val job = launch(Dispatchers.Main) { load_data() }
            // invokeOnCompletion fires whether load_data finished, failed or was cancelled.
            // load_array then switches back to Main through withContext.
            job.invokeOnCompletion {
                CoroutineScope(Dispatchers.IO).launch { load_array() }
            }
        }
    }
    /**
     * Does the same cleanup and navigation as onBackPressed; returning true reports that the up
     * action was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        try {
            numbers.clear()
            hideFNamelist.clear()
            dotFoldersPath.clear()
            adapter?.notifyDataSetChanged()
        }catch(e:IndexOutOfBoundsException){
            e.printStackTrace()
        }

        val i = Intent(this, Hider_main_layout::class.java)
        startActivity(i)
        finish()
        return true
    }

    /**
     * Assigns the views and contextt that later methods use, so it must run before anything shows
     * the dialog, toggles prog or touches recyclerView.
     */
    private fun intizlie(){
    hel  = helpers()
    hel.rename_bar(supportActionBar,"Photos")
        contextt = this
        _name_folder = findViewById(R.id.folder_name)
        prog = findViewById(R.id.prog_photo_folder)
        _add_folder_btn = findViewById(R.id.add_folder_btn)
        _add_folder_layout = findViewById(R.id.create_folder_layout)
        Close_btn = findViewById(R.id.close_btn_oo)
        recyclerView = findViewById(R.id.recyclerView)
    }

}
