/*
 * Shows one hidden picture full-screen in a zoomable view and moves it back out into shared
 * storage when the unlock button is pressed. The picture path is taken from the shared
 * Adapter_for_pictures.opened_picture in init_varibles and loaded by Glide. On API 30 and up,
 * unlocking goes through a confirmation dialog, then open_permission, then resultLauncher3, then
 * unlock_files, which moves the file into DCIM. Older versions rename the file to the external
 * storage root straight from the click listener. After a move, update_recycler rebuilds the shared
 * Show_pictures_activity list, and an accelerometer listener (registered in onResume, removed in
 * onPause) may close the app on a shake.
 */
package com.example.photohider.Photos

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.util.Log
import android.widget.ImageView
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile

import com.bumptech.glide.Glide
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Photos.Adapters.Adapter_for_pictures
import com.example.photohider.Photos.Adapters.MyListAdapter
import com.example.photohider.R
import com.example.photohider.interfaces.ChangeListner
import com.jsibbold.zoomage.ZoomageView

import java.io.File
import java.util.ArrayList
import kotlin.math.sqrt

class Image_display_activity : AppCompatActivity() {

    companion object {
        var checkert: Boolean = false
    }

    lateinit var mSensorManager: SensorManager

    /**
     * Shake state: mAccelCurrent and mAccelLast hold the last two acceleration magnitudes, and
     * mAccel is a decaying sum of their differences.
     */
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f

    lateinit var zoomageView: ZoomageView
    lateinit var unlock: ImageView
    private var s: String? = null
    lateinit var changeListner: ChangeListner

    var name_getter: String? = null
    private var name_getter1: String? = null
    private var file_name: String? = null

    /**
     * Only does anything on API 29 and up; on older versions no picker is opened and unlock_files
     * is never reached from here.
     */
    fun open_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val sm = getSystemService(Context.STORAGE_SERVICE) as StorageManager
            // Assigning to intent replaces the activity's own intent, so later getIntent calls
            // return this picker intent.
            intent = sm.primaryStorageVolume.createOpenDocumentTreeIntent()

            val uri: Uri? = intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)
            var scheme: String = uri.toString()
            Log.d("Debug", "INITIAL_URI scheme: $scheme")

            // Turns the initial root URI into a document URI for the DCIM folder; for example, a
            // value ending "/root/primary" becomes "/document/primary%3ADCIM".
            scheme = scheme.replace("/root/", "/document/")
            scheme += "%3ADCIM"
            val uri3: Uri = Uri.parse(scheme)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri3)

            Log.d("Debug", "uri: $uri3")
            resultLauncher3.launch(intent)
        }
    }


    /**
     * Registered as a property initializer so the registration happens before the activity starts,
     * as the result API requires; on cancel nothing happens.
     */
    var resultLauncher3: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val uri: Uri? = result.data?.data
            val treeUri: Uri? = uri
            // The !! throws if the picker returns RESULT_OK without a data URI.
            DocumentFile.fromTreeUri(this, treeUri!!)

            unlock_files()
        }
    }

    /**
     * Moves the picture named by name_getter into /storage/emulated/0/DCIM under the same file
     * name, then refreshes the gallery and the picture list and closes this screen.
     */
    fun unlock_files() {
        Log.e("pathofifle", name_getter.toString())

        if (name_getter != null) {
            // file_name is the name after the last '/', e.g. ".../Photos/a/x.jpg" gives "x.jpg".
            val index = name_getter?.lastIndexOf('/')

            if (index != -1) {
                file_name = name_getter?.substring(index!! + 1)
                Log.e("pathofifle", file_name!!)
            }
            try {

                var target_path = name_getter!!
                val mfile = File(target_path)
                target_path = "/storage/emulated/0/DCIM/$file_name"

                // If the target already exists, the file is left in place rather than overwritten;
                // renameTo also returns false when the move fails, for example across file
                // systems, and both cases only show the error toast.
                if (File(target_path).exists() || !mfile.renameTo(File(target_path))) {
                    Toast.makeText(this, resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    return
                }
                refreshGallery(File(target_path))

                Toast.makeText(this, resources.getString(R.string.Toast_unlocked), Toast.LENGTH_SHORT).show()
                try {
                    // Runs only after a successful move, so the rebuilt list no longer contains
                    // the moved file.
                    update_recycler()

                } catch (ie: IndexOutOfBoundsException) {
                    ie.printStackTrace()
                }

                // Closes this screen even if the list refresh threw, so the user returns to the
                // picture list.
                finish()

            } catch (e: Resources.NotFoundException) {
                e.printStackTrace()
            }
        } else {
            Toast.makeText(this, "Failed try again", Toast.LENGTH_SHORT).show()
        }

    }



    /**
     * Not cancelable, so the only way out is the Allow button, which starts the folder picker.
     */
    fun permissionDilaog_for_unlocking() {
        val builder1: androidx.appcompat.app.AlertDialog.Builder
        builder1 = androidx.appcompat.app.AlertDialog.Builder(this)
        builder1.setTitle("Confirmation")
        builder1.setMessage("Please allow permission to access the folder so we can unhide your pictures")

        builder1.setPositiveButton("Allow") { dialog, which ->
            open_permission()
        }
        builder1.setCancelable(false)
        builder1.show()
    }

    @SuppressLint("ServiceCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_image_display_activity)
        Screen_on.keep_screen_on_from_class(layoutInflater,R.layout.activity_image_display_activity,this)

        // init_varibles must run before asign_zoomimage, because the Glide load reads name_getter.
        init_varibles()
        inti_sensor()
        asign_zoomimage()

        unlock.setOnClickListener {

            // API 30 and up goes through the folder picker; older versions move the file directly
            // below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissionDilaog_for_unlocking()

            } else { //For version below 30
                if (name_getter != null) {
                    val index = name_getter?.lastIndexOf('/')

                    if (index != -1) {
                        file_name = name_getter?.substring(index!! + 1)
                    }
                    try {

                        var target_path = name_getter!!
                        val mfile = File(target_path)
                        // Below API 30 the target is the root of external storage, not DCIM,
                        // unlike unlock_files.
                        target_path = Environment.getExternalStorageDirectory().absolutePath + "/" + file_name
                        if (File(target_path).exists() || !mfile.renameTo(File(target_path))) {
                            Toast.makeText(this, resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                            return@setOnClickListener
                        }
                        refreshGallery(File(target_path))
                        Toast.makeText(this, resources.getString(R.string.Toast_unlocked), Toast.LENGTH_SHORT).show()

                        try {
                            update_recycler()
                        } catch (ie: IndexOutOfBoundsException) {
                            ie.printStackTrace()
                        }
                        finish()
                    } catch (e: Resources.NotFoundException) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(this, "Failed try again", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Both branches are identical: the shared list is cleared, refilled from the current folder
     * and the adapter notified; the adapter call is skipped if it is null.
     */
    private fun update_recycler() {


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            Show_pictures_activity.f.clear()
            getFromSdcard()
            Show_pictures_activity.adapter?.notifyDataSetChanged()
        } else {
            Show_pictures_activity.f.clear()
            getFromSdcard()
            Show_pictures_activity.adapter?.notifyDataSetChanged()
        }
    }

    private fun asign_zoomimage() {
        // name_getter is a file path; if it is null, Glide loads nothing into the view.
        Glide.with(applicationContext).load(name_getter).into(zoomageView)
    }

    private fun inti_sensor() {
        mSensorManager = (this.getSystemService(SENSOR_SERVICE)) as SensorManager
        mSensorManager.registerListener(mSensorListener, 
                mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
                SensorManager.SENSOR_DELAY_NORMAL)
        // Starting mAccel at 10 with both magnitudes at standard gravity means the first readings
        // at rest produce almost no delta, so no shake is detected.
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
    }


    private fun init_varibles() {
        zoomageView = findViewById(R.id.myZoomageView)
        unlock = findViewById(R.id.unlock_btn)
        s = intent.getStringExtra("message")
        // The path comes from a shared field set elsewhere, not from the launching intent.
        name_getter = Adapter_for_pictures.opened_picture
    }

    /**
     * On KitKat and later, only the one file is scanned into the media store; earlier versions
     * broadcast a mount of the whole external storage.
     */
    fun refreshGallery(file: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(file)
            sendBroadcast(intent)
        } else {
            sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + Environment.getExternalStorageDirectory())))
        }
    }

    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            val x = se.values[0]
            val y = se.values[1]
            val z = se.values[2]
            mAccelLast = mAccelCurrent
            mAccelCurrent = sqrt((x * x + y * y + z * z).toDouble()).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // Each reading decays the old value by 10 percent and adds the change in magnitude;
            // for example, with mAccel at 5 and the magnitude jumping from 9.8 to 17.8, mAccel
            // becomes 4.5 + 8 = 12.5.
            mAccel = mAccel * 0.9f + delta
            // Above 12 counts as a shake; at rest mAccel keeps shrinking (10, 9, 8.1, ...), so
            // only sudden changes cross it.
            if (mAccel > 12) {
                val settings: SharedPreferences = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)
                val clock = settings.getBoolean("ADMIN_SHAKE", false)
                if (clock) {
                    Toast.makeText(applicationContext, "Clock protection enabled", Toast.LENGTH_SHORT).show()
                    // Closes this activity and the ones below it in the task that share its
                    // affinity, but only when the ADMIN_SHAKE preference is true (false by
                    // default).
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    override fun onResume() {
        Log.d("check_on", "On resume called")
        // The listener is removed in onPause, so it is registered again here each time the screen
        // comes back.
        mSensorManager.registerListener(mSensorListener, 
                mSensorManager
                        .getDefaultSensor(Sensor.TYPE_ACCELEROMETER),  
                SensorManager.SENSOR_DELAY_NORMAL)
        super.onResume()
    }

    override fun onPause() {
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    /**
     * Copies the list, clears it and adds the same items back in the same order, so the contents
     * stay the same and only the adapter is notified.
     */
    fun refresh_adapter(datas: ArrayList<String>, adapter: Adapter_for_pictures) {
        val kept = ArrayList(datas)
        datas.clear()
        datas.addAll(kept)
        adapter.notifyDataSetChanged()
    }

    private fun getFromSdcard11(){
        try {

            // Reads from the app-specific external files folder for the opened album instead of
            // the fixed path used by getFromSdcard.
            val file = getExternalFilesDir("temp/ph/Photos/" + MyListAdapter.opened_folder + "/")
            // If the folder cannot be listed, the !! throws NullPointerException, which the outer
            // catch prints; an empty folder adds nothing.
            Show_pictures_activity.listFile = file?.listFiles()!!
            if (Show_pictures_activity.listFile.size != 0) {
                if (file.isDirectory()) {
                    Show_pictures_activity.listFile = file.listFiles()!!

                    for (i in Show_pictures_activity.listFile.indices) {

                        try {
                            Show_pictures_activity.f.add(Show_pictures_activity.listFile[i].absolutePath)

                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                        } catch (e: NullPointerException){
                            e.printStackTrace()
                        }
                    }
                }
            }
        }catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        } catch (e: NullPointerException){
            e.printStackTrace()
        }
    }

    private fun getFromSdcard() {
        try {



            // The album folder is built from the shared MyListAdapter.opened_folder, so it must be
            // set before this runs.
            val folder_path = "/storage/emulated/0/.ph/files/Photos/" + MyListAdapter.opened_folder + "/"
            val mfile = File(folder_path)

            Show_pictures_activity.listFile = mfile.listFiles()

            // listFiles returns null when the path is not a directory, and this check skips the
            // loop in that case.
            if (mfile.isDirectory) {
                Show_pictures_activity.listFile = mfile.listFiles()

                for (i in Show_pictures_activity.listFile.indices) {
                    try {
                        Show_pictures_activity.f.add(Show_pictures_activity.listFile[i].absolutePath)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            // Any failure while listing is shown to the user as its exception message.
            Toast.makeText(this, "" + e.message, Toast.LENGTH_SHORT).show()
        }
    }
}
