/*
 * Lists the folders under .ph/files/Videos on external storage as a two-column grid, lets the user
 * add a folder there through a dialog, and can close the app when the phone is shaken. On each
 * resume the shared companion lists are emptied, then load_in_background waits one second, runs
 * load_data on the main thread to create the base directories and refill the lists, and finally
 * load_array binds the adapter and shows the add button. The adapter is built over the same list
 * objects held in the companion, so clearing or filling them changes what the grid shows after the
 * next notify or bind. The shake listener is registered in intizlie_variables and again in
 * onResume, and removed in onPause.
 */
package com.example.photohider.Videos

import android.content.Context
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.os.Bundle
import android.os.Environment
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.R
import com.example.photohider.Videos.Adapters.Adapter_for_videos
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

class Video_folder_activity : AppCompatActivity() {

    /**
     * Replaced by a fresh EditText each time add_folder_dialog runs, so the Create button always
     * reads the field of the dialog currently shown.
     */
    lateinit var input : EditText
    lateinit var adContainerView: FrameLayout
    lateinit var _name_folder : EditText
    lateinit var _add_folder_btn : Button
    lateinit var Close_btn : Button
    lateinit var fab : FloatingActionButton
    /**
     * Hidden by the close button and by each branch of makeHiderDirectory_realtime that creates a
     * directory.
     */
    lateinit var _add_folder_layout : LinearLayout

    companion object {
        /**
         * Set in onCreate and used as the dialog's context, so add_folder_dialog must not run
         * before onCreate.
         */
        lateinit var vid_context: Context
        var adapter: Adapter_for_videos? = null
        lateinit var recyclerView: RecyclerView
        /**
         * hideFNamelist and numbers are filled in step by getDotFolders, one entry each per
         * visible folder, so index i in both refers to the same folder.
         */
        var hideFNamelist: ArrayList<String> = ArrayList<String>()
        var dotFoldersPath = ArrayList<String>()
        var numbers = ArrayList<Int>()
        private const val TAG = "VideoPickerActivity"
        private const val SELECT_VIDEOS = 1
        private const val SELECT_VIDEOS_KITKAT = 1
    }

    var prog : ProgressBar? = null
    lateinit var adView: AdView
    lateinit var s2 : String
    private var s3: String? = null
    private var selectedVideos: List<String> = emptyList()
    private var mAccel // acceleration apart from gravity
            = 0f
    private var mAccelCurrent // current acceleration including gravity
            = 0f
    private var mAccelLast // last acceleration including gravity
            = 0f
    lateinit var mSensorManager:SensorManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_folder_activity)
        vid_context = this
        val actionBar = getSupportActionBar()
        actionBar!!.title = "Videos"
        actionBar.setDisplayHomeAsUpEnabled(true)

        load_banner_ad()
        intizlie_variables()
        // Stays hidden until load_array has bound the grid, so a folder can't be requested while a
        // load is running.
        fab.setVisibility(View.GONE)
        fab.setOnClickListener({
            add_folder_dialog()
        })

        _add_folder_btn.setOnClickListener{

        }
        Close_btn.setOnClickListener{
            _add_folder_layout.visibility = View.GONE
        }


    }

    private fun intizlie_variables(){
        prog = findViewById<ProgressBar>(R.id.prog_video_folder)
        recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        mSensorManager.registerListener(
            mSensorListener,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )
        // mAccel starts at 10 and the previous and current readings start at standard gravity, so
        // a phone at rest gives a delta near zero and mAccel decays toward zero from 10 rather
        // than triggering at once.
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
        _name_folder = findViewById(R.id.folder_name)
        _add_folder_btn = findViewById(R.id.add_folder_btn)
        _add_folder_layout = findViewById(R.id.create_folder_layout)
        Close_btn = findViewById(R.id.close_btn_oo)

        fab = findViewById(R.id.fab)
    }

    private fun load_banner_ad(){
        adContainerView = findViewById(R.id.ad_view_container)
        adView = AdView(getApplicationContext())
        adView.setAdUnitId(getString(R.string.BANNER_id))
        adContainerView.addView(adView)
        loadBanner()


    }

    override fun onSupportNavigateUp(): Boolean {
        //when back button in the menu is pressed kill the activity and return to main activity
        hideFNamelist.clear()
        numbers.clear()
        startActivity(Intent(this, Hider_main_layout::class.java))
        finish()
        return true

    }


    override fun onBackPressed() {
        //when back button is pressed kill the activity and return to main activity
        hideFNamelist.clear()
        numbers.clear()
        startActivity(Intent(this, Hider_main_layout::class.java))
        finish()
        super.onBackPressed()
    }

    //dialog to create new folders


    fun add_folder_dialog(){
        // The spinner stays visible after Create and is hidden only when load_array finishes, or
        // by the cancel listener if the dialog is dismissed.
        prog?.visibility = View.VISIBLE
        val builder =
            AlertDialog.Builder(vid_context)
        builder.setTitle("Create new Folder")
        builder.setMessage("Enter name for the new folder")
        builder.setIcon(R.drawable.ic_create_folder)
        builder.setCancelable(true)
        builder.setPositiveButton(
            "Create"
        ) { dialog, which ->
            //name of the folder you will put as a parameter to makeHiderDirectory_realtime
            fab.visibility = View.GONE

            val values = input.text.toString()
            // The lists are emptied before load_in_background reloads them, so no folder is listed twice and
            // each count stays with its name.
            hideFNamelist.clear()
            numbers.clear()
            dotFoldersPath.clear()
            //call the method
            makeHiderDirectory_realtime(values)
            //update the recyclerview
            load_in_background()
            // Runs before the delayed reload has refilled the lists, so the grid first shows the
            // cleared state and is redrawn when load_array binds the adapter again.
            adapter?.notifyDataSetChanged()
        }
        builder.setNegativeButton(
            "Cancel"
        ) { dialog, which -> // remove the dialog from the screen
            dialog.cancel()
        }
        builder.setOnCancelListener { prog?.visibility = View.GONE }
        val mAlert = builder.create()
        //define the input
        input = EditText(vid_context)
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.setLayoutParams(lp)
        mAlert.setView(input)
        //Show the dialog
        try {
            mAlert.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun makeHiderDirectory_realtime(name: String) {
        // An empty name creates nothing and only shows the toast; a name that already exists shows
        // the "already" message.
        if (name.isNotEmpty()) {
            //Creates the folders .ph, .ph/files, .ph/.db
            val mainFo = File(Environment.getExternalStorageDirectory(), ".ph")
            val folder = File(Environment.getExternalStorageDirectory(), ".ph/files")
            val db = File(Environment.getExternalStorageDirectory(), ".ph/.db")
            val new_folder = File(
                Environment.getExternalStorageDirectory(),
                ".ph/files/Videos/$name"
            )
            // mkdir creates only the last path level, so the parents are made in order: .ph first,
            // then .ph/.db and .ph/files together.
            if (!mainFo.exists()) {
                mainFo.mkdir()
                Toast.makeText(
                    applicationContext,
                    resources.getString(R.string.createded),
                    Toast.LENGTH_SHORT
                )
                    .show()
                _add_folder_layout.visibility = View.GONE
            }
            // .ph/.db is created only when .ph/files is also missing; if .ph/files already exists
            // this branch is skipped.
            if (mainFo.exists() && !folder.exists()) {
                db.mkdir()
                folder.mkdir()
                _add_folder_layout.visibility = View.GONE
            }
            // The named folder is made with mkdir, so it only appears when .ph/files/Videos
            // already exists, which makeHiderDirectory ensures on every load.
            if (folder.exists()) {
                if (!new_folder.exists()) {

                    new_folder.mkdir()
                    adapter?.notifyDataSetChanged()
                    _add_folder_layout.visibility = View.GONE
                } else {
                    Toast.makeText(
                        applicationContext, resources.getString(R.string.already),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        else{
            Toast.makeText(this, "Enter a valid name first!!", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Example: with Videos holding Gallery (3 entries), Trips (0 entries) and .x, the lists end as
     * hideFNamelist [Gallery, Trips], numbers [3, 0] and dotFoldersPath [.../Videos/.x].
     */
    fun getDotFolders() {
        val hide: File = File(Environment.getExternalStorageDirectory(), ".ph/files/Videos/")
        val list: Array<File> = hide.listFiles()
        for (file in list) {
            // On Android, File.isHidden() is true for names starting with ".". Those paths go to
            // dotFoldersPath and never appear in the visible list, and neither do plain files.
            if (file.isHidden) {
                dotFoldersPath.add(file.getAbsolutePath())
            } else if (file.isDirectory) {
                hideFNamelist.add(file.getName())
                val innerfile = File(
                    Environment.getExternalStorageDirectory(),
                    ".ph/files/Videos/" + file.getName() + "/"
                )
                try {
                    // list() returns every entry name in the folder, hidden ones included, so the
                    // count shown is of all files and subfolders one level down.
                    numbers.add(innerfile.list().size)
                } catch (e: IndexOutOfBoundsException) {
                    Log.d("lasd", "getDotFolders:" + e.message)
                }
            }
            Log.e("zeeshan", "filename" + file.getAbsolutePath())
        }
    }

    //checks if the folders exist, if no, create them
    fun makeHiderDirectory() {
        val mainFo = File(Environment.getExternalStorageDirectory(), ".ph")
        val folder = File(Environment.getExternalStorageDirectory(), ".ph/files")
        val db = File(Environment.getExternalStorageDirectory(), ".ph/.db")
        val new_folder = File(
            Environment.getExternalStorageDirectory(),
            ".ph/files/Videos"
        )
        val default_folder = File(
            Environment.getExternalStorageDirectory(),
            ".ph/files/Videos/Gallery"
        )
        if (!mainFo.exists()) {
            mainFo.mkdir()
            Log.e("kaka", "makeHiderDirectory: inmainfolder")
        }
        if (mainFo.exists() && !folder.exists()) {
            db.mkdir()
            folder.mkdir()
            Log.e("kaka", "makeHiderDirectory: indbfolder")
        }
        if (folder.exists()) {
            if (!new_folder.exists()) {
                new_folder.mkdir()
                Log.e("kaka", "makeHiderDirectory: innerpath")
            }
            if (new_folder.exists() && !default_folder.exists()) {
                default_folder.mkdir()
                Log.e("kaka", "makeHiderDirectory: innerpath2")
            }
        }
    }

    //create the intruders folder if it doesn't exist
    //the folder is hidden
    fun create_folder_for_intruder() {
        // mkdirs also creates any missing parents, unlike the single-level mkdir calls above.
        val intruders_path = File(Environment.getExternalStorageDirectory(), ".ph/files/intruders")
        if (!intruders_path.exists()) {
            intruders_path.mkdirs()
        }
    }

    /** Called when leaving the activity  */
    override fun onPause() {
        // Stops shake detection while the activity is not in the foreground; onResume registers
        // the listener again.
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    private fun loadBanner() {
        adContainerView = findViewById(R.id.ad_view_container);
        adView = AdView(applicationContext);
        adView.adUnitId = getString(R.string.BANNER_id);
        adContainerView.addView(adView);

        // Create an ad request.
        val adRequest = AdRequest.Builder().build();
        // The getter is evaluated once here and its width reflects the screen at this moment.
        val adSize = adSize;
        adView.adSize = adSize;
        adView.loadAd(adRequest);


    }

    private val adSize: AdSize
        private get() {

            // Determine the screen width to use for the ad width.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density
            // Width is converted from pixels to dp, e.g. 1080 px at density 2.625 gives 411.4,
            // truncated to 411 dp.
            val adWidth = (outMetrics.widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }



    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            val x = se.values[0]
            val y = se.values[1]
            val z = se.values[2]
            // Only the change in overall magnitude counts, so holding the phone still at any angle
            // gives a delta near zero.
            mAccelLast = mAccelCurrent
            mAccelCurrent = sqrt(x * x + y * y + z * z)
            val delta = mAccelCurrent - mAccelLast
            // Each reading keeps 90% of the old value and adds the new change: from mAccel 8.1 a
            // jump from 9.81 to 15 gives 7.29 + 5.19 = 12.48, which passes the threshold of 12.
            mAccel = mAccel * 0.9f + delta // perform low-cut filter
            if (mAccel > 12) {
                // The default of false means shaking does nothing unless ADMIN_SHAKE has been
                // stored as true in that preferences file.
                val sharedPreferences = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)
                if (sharedPreferences.getBoolean("ADMIN_SHAKE", false)) {
                    val toast = Toast.makeText(
                        this@Video_folder_activity,
                        "clock protection enabled!",
                        Toast.LENGTH_SHORT
                    )
                    toast.show()
                    // finishAffinity closes this activity together with the activities below it in
                    // the same task.
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    internal fun load_data() {
        try {
            makeHiderDirectory() //to make sure all the folders are generated
            create_folder_for_intruder()
            //collect the folders in .ph/files/Videos/:
            //visible ones go to the list shown to the user,
            //hidden ones (starting with ".") are kept in dotFoldersPath
            adapter = Adapter_for_videos(hideFNamelist, applicationContext, numbers)
            recyclerView.setHasFixedSize(true)

            getDotFolders()

        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }

    }

    internal suspend fun load_array() {
        // Views may only be touched on the main thread, while this is called from the IO coroutine
        // started in load_in_background.
        withContext(Dispatchers.Main) {
            try {
                // Old view holders are dropped and change animations turned off, so cells from the
                // previous adapter are not reused for the newly bound one.
                recyclerView.getRecycledViewPool().clear()
                recyclerView.setItemAnimator(null)
                // A new two-column grid layout manager is set on every load.
                recyclerView.layoutManager = GridLayoutManager(this@Video_folder_activity, 2)
                recyclerView.adapter = adapter
                prog?.visibility = View.GONE
                fab.visibility = View.VISIBLE
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }

    }

    // loads the folder data in the background, then shows it on the main thread
    private fun load_in_background(){
        CoroutineScope(Dispatchers.IO).launch {
            // The one-second pause is the only thing that lets the notify call in onResume or the
            // dialog run before the lists are refilled.
            delay(1000L)
            // The scan runs on the main thread, where the list view reads the same lists.
            val job1 = launch(Dispatchers.Main) {
                load_data()
            }
            // The completion handler also runs if load_data's job fails or is cancelled, so the
            // grid is still bound and the spinner hidden.
            job1.invokeOnCompletion {
                CoroutineScope(Dispatchers.IO).launch {
                    // load_array switches back to the main thread itself, so launching it from an
                    // IO scope is fine.
                    load_array()
                }
            }
        }

    }


    override fun onResume() {
        prog?.visibility = View.VISIBLE
        try {
            // Lists are emptied before reloading because getDotFolders only appends; without this
            // every resume would list each folder again.
            numbers.clear()
            hideFNamelist.clear()
            dotFoldersPath.clear()
            // The bound list must learn that its data is gone before it draws again.
            adapter?.notifyDataSetChanged()
            load_in_background()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }


        // Paired with the unregister call in onPause so shake detection resumes each time the
        // activity returns.
        mSensorManager.registerListener(
                mSensorListener,
                mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL)
        super.onResume()

    }
}
