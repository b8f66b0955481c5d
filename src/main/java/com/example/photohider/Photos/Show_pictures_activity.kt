/*
 * Shows the pictures in one album folder under external storage in a three-column grid, and moves
 * pictures the user picks in another app into that folder. onCreate finds the views and starts
 * load_in_background; after a delay, getFromSdcard reads the folder into the shared list f,
 * load_data builds an adapter over f, and load_array attaches it to the grid. The add button opens
 * a system picker. Its result goes to getSelectedPictures, which turns each URI into a file path
 * with getPath and getDataColumn, renames the file into the album, asks the media scanner to
 * rescan and reloads the grid. The views, the adapter and the path list sit in the companion
 * object and are shared by every instance, and refresh_adapter rebuilds the list when a change is
 * reported. A foreground-only accelerometer listener can finish the task's activities on a hard
 * shake, and a banner ad sized to the screen width loads at start.
 */
package com.example.photohider.Photos

import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.Helper.Screen_on
import com.example.photohider.Photos.Adapters.Adapter_for_pictures
import com.example.photohider.Photos.Adapters.MyListAdapter
import com.example.photohider.R
import com.example.photohider.interfaces.ChangeListner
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
 * Implements ChangeListner so that it can be passed to each adapter as change_listener and get
 * refresh_adapter calls back.
 */
class Show_pictures_activity : AppCompatActivity(),ChangeListner {
    val nameslist = arrayListOf<String>()
    lateinit var fab: FloatingActionButton
    lateinit var nameOfFolder:TextView
    var message:LinearLayout?=null

    private var moved_name = ""
    /**
     * getSelectedPictures sets this to the name of the picked file's parent folder, the place the
     * picture came from, not the album it is moved into.
     */
    private var nameoffolder : String = ""   //album name  in which the picture is created !

     /**
      * Paths returned by the last successful getSelectedPictures call; stays empty until a pick
      * succeeds.
      */
     private var selectedPictures: List<String> = emptyList()
    var PICK_IMAGE_MULTIPLE = 1
    var resultLauncher: ActivityResultLauncher<Intent>
    var prog: ProgressBar? =null

    init {
        // Registered while the object is constructed, because results must be registered before
        // the activity starts. On RESULT_OK the picked items are moved. Any exception that escapes
        // getSelectedPictures lands in this catch and shows a toast, including a null result
        // intent hitting data!!.
        resultLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                try {
                    selectedPictures = getSelectedPictures(PICK_IMAGE_MULTIPLE, data!!)
                } catch (e: java.lang.Exception) {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_pictures_activity)

        Screen_on.keep_screen_on_from_class(layoutInflater, R.layout.activity_show_pictures_activity, this)
         // This must be set before intilize_variables starts load_in_background, because load_data hands change_listener
         // to the adapter.
         change_listener=this
        intilize_banner()
        // Besides finding views, this starts the first folder load and registers the shake
        // listener, so it must run before anything that reads those views.
        intilize_variables()

        // The adapter may still be null here because load_data runs after a one-second delay; the
        // ?. call then does nothing.
        checker_for_changes()



        back_btn.setOnClickListener {

            finish()

        }

        // If the picker cannot be launched, the exception is only logged and nothing is shown to
        // the user.
        fab.setOnClickListener {
            try {
                select_images()
            }
            catch (e:Exception){
                e.printStackTrace()
            }

        }

    }

    /**
     * recyclerView and prog are looked up before load_in_background because its coroutines use
     * them. The views found after that call are not used by the load.
     */
    private fun intilize_variables() {
        confirmation = findViewById(R.id.confirmation)
        prog =findViewById(R.id.prog)
        yes = findViewById(R.id.yes_photo)
        back_btn = findViewById(R.id.backj)
        recyclerView = findViewById(R.id.recyclerView)
        nameOfFolder = findViewById(R.id.name_of_folder)
        message = findViewById(R.id.message2)

        // The header shows the album name only when MyListAdapter.opened_folder is non-empty;
        // otherwise the layout's own text stays.
        if (MyListAdapter.opened_folder.length > 0) {
           try {
               nameOfFolder.text= MyListAdapter.opened_folder
           }
           catch (e:IndexOutOfBoundsException){
                e.printStackTrace()
           }

        }
        no = findViewById(R.id.no_photo)

        // Gives f a new empty list, so that a list left over from an earlier instance is not
        // reused; the adapter built later wraps this new object.
        f = arrayListOf()

        try {

            load_in_background()
        }
        catch (e:Exception){
            e.printStackTrace()
        }

        mSensorManager = getSystemService(Context.SENSOR_SERVICE) as SensorManager
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        // The filter starts at 10 with both readings at standard gravity (9.80665), so the first
        // event's delta is measured from gravity.
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
        fab = findViewById(R.id.fab2)

        _btn_move = findViewById(R.id.Move_btn)
        _counter_for_pics = findViewById<TextView>(R.id.hidder_counter_for_pics)
        checkall = findViewById(R.id.selectall)


    }
    // BANNER ADD
    lateinit var adContainerView: FrameLayout
    lateinit var adView: AdView


    private fun intilize_banner() {
        adContainerView = findViewById(R.id.ad_view_container)
        adView = AdView(applicationContext)
        adView.adUnitId = getString(R.string.BANNER_id)

        adContainerView.addView(adView)
        loadBanner()
    }


   private fun select_images(){
       val intent = Intent()
       intent.type = "image/*"
       intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
       intent.action = Intent.ACTION_GET_CONTENT
       resultLauncher.launch(intent)

                           }

    /**
     * Fills f with the absolute path of each entry in the album folder, subfolders included, in
     * the unsorted order listFiles gives. If the folder is missing or cannot be read, listFiles
     * returns null, the !! throws, and the catch leaves f as it was. f is cleared here only when
     * the folder has at least one entry, so refresh_adapter clears it beforehand to make an empty
     * folder give an empty grid.
     */
    private fun getFromSdcard() {

        try {
            val path =
                Environment.getExternalStorageDirectory()
                    .toString() + "/.ph/files/Photos/" + MyListAdapter.opened_folder + "/"
            val file = File(path)
             listFile = file.listFiles()!!
            if (listFile.isNotEmpty() && file.isDirectory) {
                 listFile = file.listFiles()!!
                f.clear()
                for (i in listFile.indices) {
                    try {
                        f.add(listFile[i].absolutePath)
                    }
                    catch (e:IndexOutOfBoundsException){
                        e.printStackTrace()
                    }
                    catch (e:NullPointerException){
                        e.printStackTrace()
                    }

                }
            }
        }
        catch (e:IndexOutOfBoundsException){
            e.printStackTrace()
        }
        catch (e:NullPointerException){
            e.printStackTrace()

        }

    }


    /**
     * Asks the media scanner to rescan one file. Callers pass the File built from the picked path,
     * and renameTo does not change that object, so the scan targets the location the file moved
     * away from. Below KitKat, a media-mounted broadcast for the whole storage root is sent
     * instead.
     */
    @SuppressLint("WrongConstant")
    private fun refreshGallery(f: File) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri: Uri? =  Uri.fromFile(f)
            if (contentUri != null) {
                mediaScanIntent.data = contentUri
                this.sendBroadcast(mediaScanIntent)
            } else {
                Toast.makeText(this, "Path is empty! Try Again!", Toast.LENGTH_SHORT).show()
            }

        } else {
            try {
                this.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())
                    )
                )

            }
            catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    /**
     * Moves each picked picture into the open album and returns the original paths it handled. A
     * multi-pick arrives as clipData and is handled item by item. A single pick may come only as
     * data.data and takes the else branch. Each handled item calls load_in_background, so picking
     * three pictures schedules three delayed reloads.
     */
    private fun getSelectedPictures(requestCode: Int, data: Intent): List<String> {
        val PICTURE_PATH_LIST: MutableList<String> = ArrayList()
        val clipData = data.clipData
        var path: String?

        if (clipData != null) {
            for (i in 0 until clipData.itemCount) {
                try {
                    val uri = clipData.getItemAt(i).uri
                    // uris is in the companion object and keeps growing with every picked URI
                    // across calls.
                    uris.add(uri)
                    Log.e("Showpicture", "uri of pictures:$uri")

                    // A null path throws an NPE here; the catch below reports it and the remaining
                    // items are still moved.
                    path = getPath(this, uri)
                    var picked: File?=null
                    // trimmedPath only feeds the log line below.
                    val trimmedPath = path!!.replace("/storage/emulated/0/", "")
                    Log.e("Showpicture", "path of picture:$trimmedPath")

                    try {
                        picked = File(path)
                        // For example, the path /storage/emulated/0/DCIM/Camera/a.jpg gives the
                        // name Camera.
                        nameoffolder = picked.parentFile!!.name

                        Log.e("TAG","getSelectedVideos: $nameOfFolder" )
                        Log.e("Showpicture", "robin:" + picked.parentFile!!.name)

                        // The file keeps its name and moves into the current album folder. A file
                        // with the same name already there is kept, and the picked one stays put.
                        val target = File(Environment.getExternalStorageDirectory().absolutePath + "/.ph/files/Photos/" + MyListAdapter.opened_folder + "/" + picked.name)
                         if (!target.exists()) picked.renameTo(target)

                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }



                    // renameTo reports failure by returning false, not by throwing, so the reload
                    // and the scan below run whether or not the file actually moved.
                    load_in_background()
                    refreshGallery(picked!!)
                    // The list gets the source path, not the path inside the album.
                    PICTURE_PATH_LIST.add(path)

                } catch (e: Exception) {
                    Toast.makeText(this, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Single pick: only NumberFormatException is caught here. Other failures, such as a
            // null path at path!!, leave this method and reach the toast in resultLauncher.
            try {
                val uri = data.data
                path = getPath(this, uri)
                val picked = File(path!!)
                nameoffolder = picked.parentFile!!.name
                Log.e("TAG","getSelectedVideos: $nameOfFolder" )
                // Unlike the multi-pick branch, this target root is a fixed path and is not read
                // from getExternalStorageDirectory.
                val target =File("/storage/emulated/0/.ph/files/Photos/" + MyListAdapter.opened_folder + "/" + picked.name)
               Log.d("kakaka",path.toString())
                try {
                    if (!target.exists()) picked.renameTo(target)
                } catch (e: Exception) {
                    e.printStackTrace()

                    Log.e("Showpicture", "exception:" + Unit)
                }
                refreshGallery(picked)
                load_in_background()
                PICTURE_PATH_LIST.add(path)
            } catch (e: NumberFormatException) {
                Toast.makeText(this, "Error: " + e.message, Toast.LENGTH_SHORT).show()
            }
        }
        return PICTURE_PATH_LIST
    }

    /**
     * Turns a picked URI into a filesystem path, or returns null. Document URIs (API 19 and up)
     * are split by provider authority. Other content URIs are looked up through their _data
     * column, and file URIs return their path directly. Any other scheme, and any branch that does
     * not return, ends with null.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        // DocumentProvider
        // ExternalStorageProvider
        // DownloadsProvider
        // MediaProvider
        // MediaStore (and general)
        // File
        var keyValuesplit: Array<String>
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // The document id has the form volume:relative/path. For example,
                // primary:DCIM/a.jpg gives /storage/emulated/0/DCIM/a.jpg. A volume other than
                // primary falls through to null.
                keyValuesplit = docId.split(":").toTypedArray()
                val type = keyValuesplit[0]
                if ("primary".equals(type, ignoreCase = true)) {
                    return "/storage/emulated/0/" + keyValuesplit[1]
                }
            } else if (isDownloadsDocument(uri)) {
                try {
                    var id: String? = null
                    id = DocumentsContract.getDocumentId(uri)
                    // The downloads id must be numeric. A non-numeric id throws
                    // NumberFormatException, which is caught, and the method then returns null.
                    val contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(
                        id))
                    return getDataColumn(context, contentUri, null, null)
                } catch (e: NumberFormatException) {
                    e.printStackTrace()
                }
            } else if (isMediaDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                // A media id looks like image:42. The part before the colon picks the MediaStore
                // table and the number becomes the _id filter, so image:42 looks up row 42 in the
                // images table.
                keyValuesplit = docId.split(":").toTypedArray()
                val type = keyValuesplit[0]
                var contentUri: Uri? = null
                when (type) {
                    "image" -> {
                        contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    }
                    "video" -> {
                        contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    }
                    "audio" -> {
                        contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                    }
                }
                val selection = "_id=?"
                val selectionArgs = arrayOf(
                    keyValuesplit[1]
                )
                return getDataColumn(context, contentUri, selection, selectionArgs)
            }
        } else {
            if ("content".equals(uri!!.scheme, ignoreCase = true)) {

                // Return the remote address
                if (isGooglePhotosUri(uri)) {
                    // URIs from this photos authority return their last path segment and never
                    // reach the _data lookup.
                    try {
                        return uri.lastPathSegment
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    // A failed lookup is logged here and the method falls through to null.
                    return getDataColumn(context, uri, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else if ("file".equals(uri.scheme, ignoreCase = true)) {
                try {
                    return uri.path
                } catch (e: NumberFormatException) {
                    Toast.makeText(context, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                }
            }
        }
        return null
    }

    /**
     * Get the value of the data column for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context The context.
     * @param uri The Uri to query.
     * @param selection (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return The value of the _data column, which is typically a file path.
     */



    fun getDataColumn(context: Context, uri: Uri?, selection: String?,
                      selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        val column = MediaStore.Images.Media.DATA
        val projection = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs,
                null)
            // Only the first matching row is read; a null cursor or an empty result gives null.
            // The finally block closes the cursor on every path, including when
            // getColumnIndexOrThrow throws because the provider has no such column.
            if (cursor != null && cursor
                    .moveToFirst()) {
                val column_index = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            if (cursor != null) cursor.close()
        }
        return null
    }


    /**
     * Each of these checks compares the URI's authority with one fixed provider name; a null uri
     * throws at uri!!.
     */
    fun isExternalStorageDocument(uri: Uri?): Boolean {
        return "com.android.externalstorage.documents" == uri!!.authority
    }

    fun isDownloadsDocument(uri: Uri?): Boolean {
        return "com.android.providers.downloads.documents" == uri!!.authority
    }

    fun isMediaDocument(uri: Uri?): Boolean {
        return "com.android.providers.media.documents" == uri!!.authority
    }

    fun isGooglePhotosUri(uri: Uri?): Boolean {
        return "com.google.android.apps.photos.content" == uri!!.authority
    }






     // ADD DISPLAY INITILIZATION
    private fun loadBanner() {

        val adRequest = AdRequest.Builder().build()
        val adSize = adSize
        // The size must be set on the AdView before loadAd is called.
        adView.setAdSize(adSize)
        adView.loadAd(adRequest)
    }

    /**
     * Converts the window width from pixels to dp for an anchored adaptive banner. For example,
     * 1080 px at density 2.75 gives 392.7, which is cut to 392 dp.
     */
    private val adSize: AdSize
        private get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density
            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }




    //shake the screen & exit

    var alert112: AlertDialog? = null
    private var mAccel          /* acceleration apart from gravity */ = 0f
    private var mAccelCurrent   /* current acceleration including gravity */ = 0f
    private var mAccelLast      /* last acceleration including gravity */ = 0f
    lateinit var mSensorManager: SensorManager
    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            val x = event.values[0]
            val y = event.values[1]
            val z = event.values[2]
            mAccelLast = mAccelCurrent
            // Length of the acceleration vector; at rest it stays near gravity, about 9.81,
            // whatever the phone's orientation.
            mAccelCurrent = sqrt(
                (x * x + y * y + z * z).toDouble()
            ).toFloat()
            val delta = mAccelCurrent - mAccelLast
            // Each event multiplies mAccel by 0.9 and adds the change in length, so steady
            // readings fade toward 0: from 10 it goes to 9, then 8.1 and lower. A jump from 9.81
            // to 24 adds about 14.2, which passes 12 on its own.
            mAccel = mAccel * 0.9f + delta // perform low-cut filter
            if (mAccel > 12) {
                // The shake exit only acts when ADMIN_SHAKE has been saved as true.
                val sharedPreferences = getSharedPreferences("SAVED_EMAIL23", MODE_PRIVATE)
                val shake_exit = sharedPreferences.getBoolean("ADMIN_SHAKE", false)
                if (shake_exit) {
                    Toast.makeText(applicationContext, "Clock protection enabled", Toast.LENGTH_SHORT).show()
                    // finishAffinity finishes this activity and the activities below it in the
                    // task that share its affinity.
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {}
    }

    /**
     * Stops sensor events while the activity is not in the foreground; onResume registers the
     * listener again.
     */
    override fun onPause() {
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    /**
     * Held once for the whole class, so these views point at the layout of the most recently
     * initialised instance. f is the same list object the adapter displays, so clearing or
     * refilling it changes what the grid shows once the adapter is notified.
     */
    companion object{
        @SuppressLint("StaticFieldLeak")
        var adapter: Adapter_for_pictures? =null
        lateinit var confirmation: LinearLayout
        lateinit var yes: Button
        lateinit var no: Button
        lateinit var back_btn: ImageButton
        lateinit var checkall: ImageView
        lateinit var  _counter_for_pics:TextView
        lateinit var  _btn_move: ImageView
        lateinit var recyclerView: RecyclerView
        var f =ArrayList<String>()

        val uris =ArrayList<Uri>()

        /**
         * Starts as an empty array, so the lambda never runs; getFromSdcard replaces it with the
         * folder listing.
         */
        var listFile=Array<File>(0){ File(it.toString()) }


    }

     private fun load_in_background() {

          // After a 1 s wait, the folder is read and the adapter built on the main thread, where
          // the grid reads the same list.
          // load_array runs only after load_data has finished, so the adapter exists before it is
          // attached.
          CoroutineScope(Dispatchers.IO).launch {
              delay(1000)
              val job1= launch(Dispatchers.Main){load_data()}
              // invokeOnCompletion runs when job1 ends for any reason, normally or by failure or
              // cancellation.
              job1.invokeOnCompletion {
                 CoroutineScope(Dispatchers.IO).launch {
                     load_array()
                 }
              }
          }

     }

    /**
     * Switches to the main thread because it changes views. The grid is set up again on each call:
     * it keeps up to 100 item views cached, turns off animations, clears the recycled pool and
     * gets a new three-column GridLayoutManager. Then the current adapter is attached and the
     * progress bar is hidden.
     */
    internal suspend fun load_array(){

        withContext(Dispatchers.Main){
            try {
                adapter?.notifyItemRangeChanged(0,f.size)
                recyclerView .setItemViewCacheSize(100)
                recyclerView .itemAnimator=null
                recyclerView  .setHasFixedSize(true)
                recyclerView  .recycledViewPool.clear()
                recyclerView.layoutManager = GridLayoutManager(this@Show_pictures_activity, 3)
                recyclerView.adapter = adapter
                prog?.visibility=View.GONE
            }
            catch (e:IndexOutOfBoundsException){
                e.printStackTrace()
            }


        }
    }

   /**
    * Called on the main thread. It refills f and replaces the companion adapter with a new one
    * over the same f, and load_array then attaches that new adapter.
    */
   internal fun load_data(){
       getFromSdcard()
       adapter = Adapter_for_pictures(change_listener,f,applicationContext)
   }

    /**
     * Image_display_activity.checkert is a shared flag. When it is set, the grid is told that its
     * whole data set changed and the flag is reset, so each change is applied once. This runs from
     * both onCreate and onResume.
     */
    fun checker_for_changes(){
        if (Image_display_activity.checkert){
            adapter?.notifyDataSetChanged()
            Image_display_activity.checkert=false
        }
    }

    /**
     * ChangeListner callback. It reloads f from the folder and redraws the grid, then resets the
     * selection counter to 0 and hides the confirmation bar.
     */
    override fun refresh_adapter() {
       f.clear()
        getFromSdcard()
         adapter?.notifyDataSetChanged()


        _counter_for_pics.text="0"
        confirmation.visibility= View.GONE



    }

    override fun refresh_adapter2() {

    }
    /**
     * Opens the all-files-access settings page for this app. If that intent cannot be launched, it
     * falls back to the general all-files-access list. Either result goes to resultLauncher23.
     */
    private fun getManageStoragePermission() {
        try {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // The data URI has the form package:<this app's package name>, which selects this app
            // on the settings page.
            intent.data =
                Uri.parse(String.format("package:%s", *arrayOf(applicationContext.packageName)))
            resultLauncher23.launch(intent)
        } catch (e: Exception) {
            val intent = Intent()
            intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
            resultLauncher23.launch(intent)
        }
    }
     /**
      * On RESULT_OK on Android 11 and above, it asks again while the app still lacks all-files
      * access. Other results end the loop.
      */
     var resultLauncher23 = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == RESULT_OK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    getManageStoragePermission()
                }
            }
        }
    }

    /**
     * Registers the listener again after onPause removed it, and applies any change flagged while
     * another screen was in front.
     */
    override fun onResume() {
        mSensorManager.registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
         checker_for_changes()
        super.onResume()
    }


    /**
     * Set in onCreate and passed to every adapter that load_data builds.
     */
    lateinit var change_listener:ChangeListner

}
