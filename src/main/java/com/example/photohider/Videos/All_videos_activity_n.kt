/*
 * Lists the hidden videos of one folder in a three-column grid and moves videos into and out of
 * that hidden folder. onCreate binds the views, starts a banner ad and a shake listener, then
 * load_in_background fills the shared path list f from
 * /storage/emulated/0/.ph/files/Videos/<opened_folder> and attaches an adapter to the grid.
 * Picking videos in the system picker renames each one into the hidden folder and reloads the
 * grid. Unhiding goes through a confirmation dialog, a folder-tree picker opened at DCIM, and
 * unlock_files, which renames each path in adapter_for_all_vids.arrayListDemo to the DCIM root.
 * Much of the state sits in the companion object, so it outlives any one instance and is reachable
 * without one.
 */
package com.example.photohider.Videos

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.DialogInterface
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
import android.os.storage.StorageManager
import android.provider.DocumentsContract
import android.provider.MediaStore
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
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.documentfile.provider.DocumentFile
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.R
import com.example.photohider.For_testing.da
import com.example.photohider.Helper.Screen_on
import com.example.photohider.Videos.Adapters.Adapter_for_videos
import com.example.photohider.Videos.Adapters.adapter_for_all_vids
import com.example.photohider.interfaces.VideoChangeListner
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.material.floatingactionbutton.FloatingActionButton

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

import kotlin.concurrent.thread
import kotlin.math.sqrt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.jetbrains.anko.doAsync

/**
 * Implements VideoChangeListner so that the adapter built in load_data can call back into
 * refresh_adapter and refresh_adapter2 on this same instance.
 */
class All_videos_activity_n : AppCompatActivity(), VideoChangeListner {
    lateinit var fab: FloatingActionButton
    lateinit var back: ImageButton
    /**
     * In this class it is only read, by resultLauncher2, which deletes files in the chosen folder
     * whose names match entries here.
     */
    val nameslist: ArrayList<String> = ArrayList()
    lateinit var adContainerView: FrameLayout
    lateinit var nameofvideofolder: TextView
    lateinit var adView: AdView
    lateinit var videoChangeListner: VideoChangeListner
    /**
     * Keeps the last file name parsed in unlock_files. It is a field rather than a local, so a
     * path without '/' reuses the previous value.
     */
    var moved_name:String=""

    /**
     * Static state shared by every instance of this screen. It keeps its values after the activity
     * finishes, until something reassigns or clears it.
     */
    companion object {
        /**
         * Absolute paths of the videos shown in the grid. The adapter is built from this list, so
         * refreshes clear and refill it in place instead of replacing it.
         */
        var f: ArrayList<String> = ArrayList()
        var adapter: adapter_for_all_vids? = null
        /**
         * Result of the most recent directory listing. getFromSdcard copies it into f.
         */
        var listFile = emptyArray<File>()
        lateinit var move_vids: ImageView
        lateinit var _counter_for_video: TextView
        /**
         * Set to the current instance in onCreate, so it refers to whichever instance of this
         * screen was created most recently.
         */
        var ctx: Context? = null
        lateinit var check_btn_all: ImageView
        /**
         * Gets one entry for each URI picked in the multi-select path of getSelectedVideos. In
         * this class it is only ever appended to.
         */
        val uris: ArrayList<Uri> = ArrayList()
        lateinit var box: LinearLayout
        lateinit var yes: Button
        lateinit var no: Button

    }

    lateinit var list: java.util.ArrayList<da>
    lateinit var recyclerView: RecyclerView

    lateinit var mSensorManager: SensorManager
    /**
     * State of the shake detector. mAccelCurrent and mAccelLast hold successive acceleration
     * magnitudes in m/s², and mAccel is a decaying sum of their differences.
     */
    private var mAccel = 0f
    private var mAccelCurrent = 0f
    private var mAccelLast = 0f

    val PICK_IMAGE_MULTIPLE = 101
    /**
     * Name of the parent folder of the last picked video. It is set in getSelectedVideos and used
     * as the starting folder of the tree picker in permissionDilaog.
     */
    var nameoffolder = ""

    /**
     * The order matters. setContentView must come before any findViewById, load_variables must
     * bind recyclerView and prog before load_in_background uses them, and videoChangeListner is
     * set here before load_data passes it to the adapter one second later.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_all_videos_n)
        Screen_on.keep_screen_on_from_class(layoutInflater,R.layout.activity_all_videos_n,this)
        videoChangeListner=this
        ctx = this
        loadBanner()
        load_variables()
         load_in_background()
        back.setOnClickListener {
            onBackPressed()
        }


        // Exceptions thrown while building or launching the picker intent are printed, and the
        // screen stays as it is.
        fab.setOnClickListener {
            try {
                select_images();
            }
            catch (e:java.lang.Exception)
            {
                e.printStackTrace()
            }

        }


    }


    var prog: ProgressBar? = null
    /**
     * Binds every view field that the loaders and the companion object use. Until this has run,
     * reading those lateinit fields throws.
     */
    private fun load_variables()
    {
        box= findViewById(R.id.confirmation)
        prog = findViewById<ProgressBar>(R.id.prog_video)
        yes = findViewById(R.id.yes_video)
        no = findViewById(R.id.no_video)
        fab = findViewById(R.id.fab)
        back = findViewById(R.id.backbr)
        nameofvideofolder = findViewById(R.id.name_of_video_folder)
        // Gives f a fresh list for this instance, so load_data builds its adapter over a list that
        // no older adapter holds.
        f = ArrayList()
        recyclerView = findViewById(R.id.recyclerView)
        move_vids = findViewById(R.id.move_vids)
        _counter_for_video = findViewById(R.id.hidder_counter)
        check_btn_all = findViewById(R.id.check_all_videos)
        message = findViewById(R.id.message2)

        // Registers the shake listener at normal rate. onResume registers it again and onPause
        // removes it, so detection only runs while the screen is in the foreground.
        mSensorManager = getSystemService(SENSOR_SERVICE) as SensorManager
        mSensorManager
            .registerListener(mSensorListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL)
        // Starting at 10 rather than 0 means the value first decays below the threshold of 12. A
        // device at rest gives deltas near 0, so the value goes 9, 8.1, 7.29 and so on.
        mAccel = 10f
        mAccelCurrent = SensorManager.GRAVITY_EARTH
        mAccelLast = SensorManager.GRAVITY_EARTH
    }
    var message:LinearLayout?=null

    /**
     * Detects a shake from changes in the total acceleration and, when the stored setting allows
     * it, closes every activity in this task.
     */
    private val mSensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(se: SensorEvent) {
            val x = se.values[0]
            val y = se.values[1]
            val z = se.values[2]
            mAccelLast = mAccelCurrent
            // Magnitude of the acceleration vector. A device at rest reads about 9.81 whatever its
            // tilt, so turning it slowly gives only small deltas.
            mAccelCurrent = sqrt(x * x + y * y + z * z)
            val delta = mAccelCurrent - mAccelLast
            // A low-pass sum: each event keeps 90% of the old value and adds the new change.
            // Example: with mAccel at 0.5 and the magnitude jumping from 9.81 to 23, the result is
            // 0.45 + 13.19 = 13.64, which is above 12.
            mAccel = mAccel * 0.9f + delta
            if (mAccel > 12f) {
                // The feature is off unless the boolean ADMIN_SHAKE in this preferences file has
                // been set to true; false is the default.
                val prefs=getSharedPreferences("SAVED_EMAIL23", Context.MODE_PRIVATE)
                val enable=prefs.getBoolean("ADMIN_SHAKE",false)
                if (enable)
                {
                    Toast.makeText(applicationContext, "Clock protection enabled", Toast.LENGTH_SHORT).show()
                    // finishAffinity closes this activity and every activity below it in the same
                    // task that shares its affinity.
                    finishAffinity()
                }
            }
        }

        override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {

        }
    }
    private fun loadBanner() {


        adContainerView = findViewById(R.id.ad_view_container)
        // Create an ad view_.
        adView = com.google.android.gms.ads.AdView(this)
        getString(R.string.BANNER_id).also { adView.adUnitId = it }
        adContainerView.addView(adView)
        val adRequest = AdRequest.Builder().build()
        val adSize = getAdSize()
        adView.adSize = adSize
        // Start loading the ad.
        adView.loadAd(adRequest)
    }

    /**
     * Converts the screen width from pixels to dp for the adaptive banner. For example, 1080 px at
     * density 2.75 gives 392.7, which truncates to 392 dp.
     */
    private fun getAdSize(): AdSize {
        // Determine the screen width (less decorations) to use for the ad width.
        val display = windowManager.defaultDisplay
        val outMetrics = DisplayMetrics()
        display.getMetrics(outMetrics)
        val widthPixels = outMetrics.widthPixels.toFloat()
        val density = outMetrics.density
        val adWidth = (widthPixels / density).toInt()

        // Get adaptive ad size and return for setting on the ad view_.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize( /* context= */
            this,  /* adWidth= */
            adWidth
        )
    }

    /**
     * Registers again after onPause removed the listener, so shake detection comes back when the
     * screen returns to the foreground.
     */
    override fun onResume() {
        mSensorManager.registerListener(
            mSensorListener,
            mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
            SensorManager.SENSOR_DELAY_NORMAL
        )

        super.onResume()
    }

    override fun onPause() {
        mSensorManager.unregisterListener(mSensorListener)
        super.onPause()
    }

    /**
     * Reads the folder into f and then creates a new adapter over f. Any exception is printed,
     * which leaves the adapter as it was before.
     */
    fun load_data() {
        try {
            getFromSdcard()
            adapter = adapter_for_all_vids(f,this,videoChangeListner)


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Callers run on Dispatchers.IO, so this switches to Main before it touches the RecyclerView.
     */
    suspend fun  load_array(){
        withContext(Dispatchers.Main ){
            try {
                adapter?.notifyDataSetChanged()
                // Three columns. Because the layout manager, the pool and the adapter are set
                // again on every call, each reload rebuilds the grid from the current adapter.
                val manager = GridLayoutManager(this@All_videos_activity_n, 3)
                // Keeps up to 100 off-screen item views so that scrolling back does not rebind
                // them. Removing the item animator stops the cells from animating on
                // notifyDataSetChanged.
                recyclerView.setItemViewCacheSize(100);
                recyclerView.setHasFixedSize(true);
                recyclerView.recycledViewPool.clear()
                recyclerView.layoutManager = manager
                recyclerView.itemAnimator=null
                recyclerView.adapter = adapter
                // Hides the loading spinner only after the adapter is attached. If an
                // IndexOutOfBoundsException is thrown first, the spinner stays visible.
                prog?.visibility = View.GONE
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Called from onCreate and again after every hide, unhide or delete, so several reloads can
     * overlap. Each one waits one second before it starts.
     */
    private fun load_in_background(){
        Log.e("AllVideos","kakaCalled")
        // Loading runs on the main thread, where the grid reads the same list, after a one-second
        // wait. load_array starts only after load_data has finished, so the adapter it attaches
        // already holds the new list.
        CoroutineScope(Dispatchers.IO).launch {
            delay(1000)
          // Runs as a child of the outer IO coroutine. Its Job is kept so that loading the grid
          // can be chained to its completion.
          val job= launch(Dispatchers.Main) {
                load_data()
            }
            job.invokeOnCompletion {

                  // The launch gets a scope of its own, as the outer one may have finished by now;
                  // load_array itself switches to Main before it touches views.
                  CoroutineScope(Dispatchers.IO).launch {
                        load_array()
                    }
                }

                }
    }

    private fun getFromSdcard11() {
        try {
            val fpath1 = getExternalFilesDir("temp/ph/Videos/" + Adapter_for_videos.opened_folder + "/")!!

            listFile=fpath1.listFiles()!!
            if (listFile.isNotEmpty()) {
                if (fpath1.isDirectory) {
                    listFile=fpath1.listFiles()!!
                    for (i in listFile.indices) {
                        try {
                            f.add(listFile[i].absolutePath)
                        } catch (e: IndexOutOfBoundsException) {
                            e.printStackTrace()
                        } catch (e: NullPointerException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }
    /**
     * Fills the shared list f with absolute paths from the hidden folder named by
     * Adapter_for_videos.opened_folder. If listing fails, listFile keeps its previous contents. If
     * the folder does not exist, f is left as it was.
     */
    private fun getFromSdcard() {

        try {
            val imagesLocation = "/storage/emulated/0/.ph/files/Videos/" + Adapter_for_videos.opened_folder + "/"

            val directory = File(imagesLocation)
            try {
                listFile=directory.listFiles()!!
            } catch (e: Exception) {

            }
            if (directory.isDirectory) {
                try {
                    listFile=directory.listFiles()!!
                } catch (e: Exception) {

                }
                f.clear()
                for (i in listFile.indices) {
                    try {
                        f.add(listFile[i].absolutePath)
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }

                }

            }
        } catch (e: IndexOutOfBoundsException) {

            e.printStackTrace()
        }

    }
    /**
     * Asks the media scanner to look at one file. getSelectedVideos passes in the file's location
     * from before the move.
     */
    private fun refreshGallery(f: File) {
        // On KitKat and later, one file URI is scanned. Older versions instead get a MEDIA_MOUNTED
        // broadcast for the whole external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val file = f
            val contentUri = Uri.fromFile(file)
            if (contentUri != null) {
                intent.data = contentUri
                this@All_videos_activity_n.sendBroadcast(intent)
            } else {
                Toast.makeText(
                    this@All_videos_activity_n, "Path is empty! Try Again!",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            try {
                this@All_videos_activity_n.sendBroadcast(
                    Intent(
                        Intent.ACTION_MEDIA_MOUNTED,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())
                    )
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    /**
     * Registered while the activity is being constructed, because registerForActivityResult must
     * be called before the activity is started. Only RESULT_OK results are handled; a cancelled
     * picker does nothing.
     */
    var resultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult())
        { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                val data: Intent? = result.data
                try {
                    // A null result intent makes data!! throw. That exception, and anything else
                    // thrown by getSelectedVideos, ends in the generic toast.
                    selectedVideos = getSelectedVideos(PICK_IMAGE_MULTIPLE, data!!)
                }
                catch (e:Exception)
                {
                    Toast.makeText(this,"Something went wrong",Toast.LENGTH_SHORT).show()
                }
            }
        }

    /**
     * Starts a picker that allows more than one selection and is limited to video/mp4. With
     * several items picked, the result arrives in clipData rather than in data.
     */
    private fun select_images() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            val intent = Intent()
            intent.type = "video/mp4"
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            intent.action = Intent.ACTION_GET_CONTENT
            resultLauncher.launch(intent)


        }
        else {
            // From KitKat on, ACTION_OPEN_DOCUMENT with CATEGORY_OPENABLE returns document URIs.
            // getPath turns these into file paths through the DocumentsContract branches.
            val openDocumentTreeIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            openDocumentTreeIntent.addCategory(Intent.CATEGORY_OPENABLE)
            openDocumentTreeIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            openDocumentTreeIntent.type = "video/mp4"
            resultLauncher.launch(openDocumentTreeIntent)

        }
    }


    /**
     * Lets the user pick any directory tree. The result goes to resultLauncher2, which deletes
     * files in that tree whose names are in nameslist.
     */
    fun open_tree() {
        val openDocumentTreeIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        resultLauncher2.launch(openDocumentTreeIntent)
    }


    /**
     * The only button is Allow, which opens the tree picker at nameoffolder.
     */
    fun permissionDilaog() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Confirmation")
        builder.setMessage("Please allow permission to modify folder from which you want to hide your pictures. Note: Download folder is restricted in android 11")

        val positiveButtonClick = { dialog: DialogInterface, _: Int ->
            open_folder(nameoffolder)
            dialog.cancel()
        }
        builder.setPositiveButton("Allow", DialogInterface.OnClickListener(function = positiveButtonClick))
        // Because the dialog cannot be cancelled, back and outside taps do not dismiss it; it
        // closes only through Allow.
        builder.setCancelable(false)
        builder.show()
    }


    private fun copyUriToExternalFilesDir(uri: Uri, fileName: String) {

        thread {
            val inputStream = contentResolver.openInputStream(uri)
            val fpath1 = getExternalFilesDir("temp/ph/Videos/" + Adapter_for_videos.opened_folder + "/")
            if (inputStream != null && fpath1 != null) {
                val file = File( "$fpath1/$fileName")
                val fileOutputStream = FileOutputStream(file)
                val bufferedInputStream = BufferedInputStream(inputStream)
                val bufferedOutputStream = BufferedOutputStream(fileOutputStream)

                var read: Int
                val bytes = ByteArray(1024)
                while (bufferedInputStream.read(bytes).also { read = it } > 0) {
                    bufferedOutputStream.write(bytes, 0, read)
                    bufferedOutputStream.flush()
                }
                bufferedOutputStream.close()
                fileOutputStream.close()
            }

        }

    }

    private var selectedVideos: List<String> = emptyList()

    /**
     * For each picked item the file path is resolved and the file is moved by rename into
     * .ph/files/Videos/<opened_folder> under external storage. The list of original paths is
     * returned.
     */
    private fun getSelectedVideos(requestCode: Int, data: Intent): List<String> {
        // Gets one original path for each item that was moved without an exception. Items that
        // fail are skipped.
        val selectedImagesPaths: MutableList<String> = ArrayList()
        val clipData = data.clipData
        // Several picked items arrive in clipData. A single item may arrive only in data, which
        // the else branch handles.
        if (clipData != null) {
            val count = clipData.itemCount
            for (i in 0 until count) {
                try {
                    val uri = clipData.getItemAt(i).uri
                    // Added before the path is resolved, so the URI is kept even when the move
                    // that follows fails.
                    uris.add(uri)
                    Log.e("Showpicture", "uri of pictures:$uri")
                    val path =
                        getPath(this, uri)
                    Log.e("Showpicture", "path of picture:$path")
                    try {
                        val file=File(path!!)
                        val dir=file.parentFile
                        val folderName=dir.name
                        // The last item processed decides nameoffolder. Example: for
                        // /storage/emulated/0/Movies/clip.mp4 it becomes Movies.
                        nameoffolder=folderName
                        // Same name under the hidden folder. Example: with opened_folder Trip,
                        // clip.mp4 goes to /storage/emulated/0/.ph/files/Videos/Trip/clip.mp4.
                        val f = File(Environment.getExternalStorageDirectory().absolutePath+"/.ph/files/Videos/"+Adapter_for_videos.opened_folder+ "/"+file.name)
                        try {
                            file.renameTo(f)
                        }catch (e:Exception)
                        {
                            e.printStackTrace()
                            Log.e("Showpicture","exception:"+Unit)
                        }
                        // Starts one reload for each moved item, so picking several videos queues
                        // several overlapping reloads.
                        this@All_videos_activity_n.load_in_background()
                        refreshGallery(file)
                        selectedImagesPaths.add(path)
                    }
                    catch (e:Exception)
                    {
                        e.printStackTrace()
                    }

                } catch (e: NumberFormatException) {
                    Toast.makeText(this, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            // Handles a single item in the same way. A null path makes File(path!!) throw a
            // NullPointerException, which the NumberFormatException catch does not handle, so it
            // reaches the catch in resultLauncher.
            try {
                val uri = data.data
                val path = getPath(this, uri)
                val file = File(path!!)
                val desPath = Environment.getExternalStorageDirectory().absolutePath+"/.ph/files/Videos/"+Adapter_for_videos.opened_folder+ "/"+file.name
                val desFile = File(desPath)

                Log.d("kakaka", "$path")

                val dir=file.parentFile
                val folderName=dir.name
                nameoffolder=folderName

                try {
                    file.renameTo(desFile)
                    refreshGallery(file)
                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.e("Showpicture", "exception:" + Unit)
                }
                this@All_videos_activity_n.load_in_background()
                selectedImagesPaths.add(path)

            } catch (e: NumberFormatException) {
                Toast.makeText(this, "Error: " + e.message, Toast.LENGTH_SHORT).show()
            }
        }
        return selectedImagesPaths
    }

    /**
     * Turns a content or document URI into a file system path, either from the document id or from
     * the _data column of the matching content provider. It returns null when no branch applies.
     */
    fun getPath(context: Context, uri: Uri?): String? {
        var selection: String? = null
        var selectionArgs: Array<String>? = null
        // Uri is different in versions after KITKAT (Android 4.4)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && DocumentsContract.isDocumentUri(context, uri)) {
            // External-storage document ids have the form volume:relative-path. Only the primary
            // volume is mapped; for example, primary:DCIM/a.mp4 becomes
            // /storage/emulated/0/DCIM/a.mp4, and other volumes fall through to null.
            if (isExternalStorageDocument(uri)) {
                val docId = DocumentsContract.getDocumentId(uri)
                val split = docId.split(":").toTypedArray()
                // split[1] is read only after the primary check, so an id such as primary with no
                // colon would throw here.
                if ("primary".equals(split[0], ignoreCase = true)) {
                    return "/storage/emulated/0/" + split[1]
                }
            } else {
                if (isDownloadsDocument(uri)) {
                    try {
                        var id = DocumentsContract.getDocumentId(uri)
                        // The downloads id must parse as a Long. For an id that is not numeric,
                        // valueOf throws NumberFormatException and the method returns null.
                        val downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), java.lang.Long.valueOf(id))
                        return getDataColumn(context, downloadUri, null, null)
                    } catch (e: java.lang.NumberFormatException) {
                        e.printStackTrace()
                        return null
                    }
                }
                // Media document ids have the form type:rowId. For example, video:42 queries
                // MediaStore.Video.Media.EXTERNAL_CONTENT_URI with _id = 42.
                if (isMediaDocument(uri)) {
                    val docId = DocumentsContract.getDocumentId(uri)
                    val split = docId.split(":").toTypedArray()
                    val type = split[0]
                    var contentUri: Uri? = null
                    when {
                        "image" == type -> {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        }
                        "video" == type -> {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                        }
                        "audio" == type -> {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        }
                    }
                    // The row id is passed as a selection argument instead of being concatenated
                    // into the selection string.
                    selection = "_id=?"
                    selectionArgs = arrayOf(split[1])
                    return getDataColumn(context, contentUri, selection, selectionArgs)
                }
            }
        } else {
            // This branch handles pre-KitKat devices and any URI that is not a document URI. Here,
            // a null uri throws at uri!!.
            if ("content".equals(uri!!.scheme, ignoreCase = true)) {
                // For this photos authority, the last path segment is returned as the path without
                // any provider query.
                if (isGooglePhotosUri(uri)) {
                    try {
                        return uri.lastPathSegment
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                try {
                    return getDataColumn(context, uri, null, null)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return null
                }
            }
            // Plain file URIs already carry the path, so no query is needed.
            if ("file".equals(uri.scheme, ignoreCase = true)) {
                try {
                    return uri.path
                } catch (e: java.lang.NumberFormatException) {
                    Toast.makeText(context, "Error: " + e.message, Toast.LENGTH_SHORT).show()
                    return null
                }
            }
        }

        // Reached for document URIs from other providers, for non-primary external volumes, and
        // for schemes other than content and file.
        return null
    }

    /**
     * Queries a single column and returns its value from the first row, or null when the cursor is
     * null or has no rows. Exceptions from the query reach the caller.
     */
    fun getDataColumn(context: Context, uri: Uri?, selection: String?, selectionArgs: Array<String>?): String? {
        var cursor: Cursor? = null
        // The DATA column (_data) holds the file's path. The same column name is used whatever the
        // URI type, including image and audio URIs.
        val column = MediaStore.Video.Media.DATA
        val projection = arrayOf(
            column
        )
        try {
            cursor = context.contentResolver.query(uri!!, projection, selection, selectionArgs, null)
            if (cursor != null && cursor.moveToFirst()) {
                val column_index: Int = cursor.getColumnIndexOrThrow(column)
                return cursor.getString(column_index)
            }
        } finally {
            // The finally block closes the cursor on every path, including the early return and an
            // exception.
            cursor?.close()
        }
        return null
    }

    /**
     * This and the next three checks compare the URI authority with a fixed provider name. A null
     * uri throws at uri!!.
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

    /**
     * Called through VideoChangeListner. It refills f on the calling thread and notifies the
     * existing adapter, and does not rebuild the grid as load_in_background does.
     */
    override fun refresh_adapter() {

        try {
            // getFromSdcard clears f only when the folder exists. Clearing here first means a
            // missing folder leaves the grid empty rather than stale.
            f.clear()
            getFromSdcard()
            adapter?.notifyDataSetChanged()
            // Resets the on-screen selection counter to 0 after the list changes.
            _counter_for_video.text = "0"
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

    }

    /**
     * Starts the unhide flow: confirmation dialog, then open_permission, then resultLauncher3,
     * then unlock_files.
     */
    override fun refresh_adapter2() {
        permissionDilaog_for_unlocking()
    }

    /**
     * On Android 10 and later, opens the folder-tree picker on the primary volume, starting at
     * DCIM. On older versions it does nothing, so unlock_files is never reached there.
     */
    fun open_permission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageVolume = (getSystemService(STORAGE_SERVICE) as StorageManager).primaryStorageVolume
            // Here intent is the Activity's own intent property, so this assignment replaces the
            // intent that started the activity.
            intent = storageVolume.createOpenDocumentTreeIntent()
            val startDir: String = intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString()
            Log.d("Debug", "INITIAL_URI scheme: $startDir")

            // Converts the initial root URI into a document URI and appends the percent-encoded
            // colon and DCIM. Example: .../root/primary becomes .../document/primary%3ADCIM.
            var scheme: String = startDir.replace("/root/", "/document/")
            scheme += "%3ADCIM"

            val uri: Uri = Uri.parse(scheme)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            Log.d("Debug", "uri: $uri")
            resultLauncher3.launch(intent)
        }
    }

    /**
     * Any folder the user confirms leads to unlock_files, which always moves files to
     * /storage/emulated/0/DCIM whatever folder was picked.
     */
    var resultLauncher3 =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {
                val uri1 = result.data?.data

                val  pickedDir = DocumentFile.fromTreeUri(this, uri1!!)

                unlock_files()



            }
        }




    /**
     * Moves each selected path out to the DCIM root, keeping only the file name. If a path has no
     * '/', moved_name keeps the name from the previous item.
     */
    fun unlock_files() {
        // The size is read once, before the loop, and the list is read by index.
        val size=adapter_for_all_vids.arrayListDemo.size
        for (i in 0 until size)
        {
            val absolutepath=adapter_for_all_vids.arrayListDemo[i]
            // Takes the text after the last '/'. Example:
            // /storage/emulated/0/.ph/files/Videos/Trip/a.mp4 gives a.mp4, which is then moved to
            // /storage/emulated/0/DCIM/a.mp4.
            var pos=absolutepath.lastIndexOf('/')
            if (pos!=-1)
                moved_name=absolutepath.substring(pos+1)
            val fromfolder=File(absolutepath)
            val tofolder=File("/storage/emulated/0/DCIM/"+moved_name)
            fromfolder.renameTo(tofolder)
            Log.e("Photovault2","Tofolder:: "+tofolder)
            Log.e("Photovault2","Filename:: "+ moved_name)
            Log.e("Photovault2","Fromfolder:: "+fromfolder)
        }
        // Cleared before load_in_background so the reload starts from an empty list.
        f.clear()
        load_in_background()


    }

    /**
     * Clears the shared list so that another screen reading f does not see this folder's paths,
     * then opens Video_folder_activity and finishes this screen.
     */
    override fun onBackPressed() {
        f.clear()
        startActivity(Intent(this@All_videos_activity_n, Video_folder_activity::class.java))
        finish()
    }


    /**
     * Same tree-picker setup as open_permission, but it starts at the folder named by name and
     * delivers the result to resultLauncher2.
     */
    fun open_folder(name:String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val storageVolume = (getSystemService(STORAGE_SERVICE) as StorageManager).primaryStorageVolume
            intent = storageVolume.createOpenDocumentTreeIntent()
            val startDir: String =
                intent.getParcelableExtra<Uri>(DocumentsContract.EXTRA_INITIAL_URI).toString()
            Log.d("Debug", "INITIAL_URI scheme: $startDir")
            var scheme = startDir.replace("/root/", "/document/")
            // The name is appended without encoding. Example: Movies gives
            // .../document/primary%3AMovies.
            scheme += "%3A$name"
            val uri = Uri.parse(scheme)
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
            Log.d("Debug", "uri: $uri")
            resultLauncher2.launch(intent)

        }
    }
    /**
     * Deletes every file in the chosen folder whose name is in nameslist. This runs in the
     * background, and load_in_background is called right away without waiting for the deletions.
     */
    var resultLauncher2 =
        registerForActivityResult(StartActivityForResult()) { result: ActivityResult ->
            if (result.resultCode == Activity.RESULT_OK) {

                    // Only RESULT_OK reaches here. A result without data throws at uri1!!.
                    val uri1 = result.data?.data
                    val uri: Uri =uri1!!

                    val  pickedDir = DocumentFile.fromTreeUri(this, uri)

                    // The folder scan and the deletions run on a background thread. A failure on
                    // any one file is printed and the loop moves on to the next file.
                    doAsync {
                        val array=pickedDir?.listFiles()
                        for (i in array!!)
                        {
                            var name:Any?
                            try
                            {
                                name=i.name
                                for (k in 0 until nameslist.size)
                                {
                                    // A file is deleted when its name exactly matches any entry in
                                    // nameslist. A file that matches more than one entry gets
                                    // further delete calls.
                                    if (name==nameslist[k])
                                    {
                                        try
                                        {
                                            i.delete()
                                        }
                                        catch (e:java.lang.Exception)
                                        {
                                            e.printStackTrace()
                                        }

                                    }

                                }
                            }
                            catch (e:java.lang.Exception)
                            {
                                e.printStackTrace()

                            }

                        }
                        try {
                            File(uri.toString()).delete()
                        }
                        catch (e:Exception)
                        {
                            e.printStackTrace()
                        }
                    }
                    try {
                        load_in_background()
                    } catch (e: IndexOutOfBoundsException) {
                        e.printStackTrace()
                    }
                }
            }
    /**
     * Same non-cancelable dialog pattern as permissionDilaog; Allow leads to open_permission.
     */
    fun permissionDilaog_for_unlocking() {
        val builder = AlertDialog.Builder(this)
        builder.setTitle("Confirmation")
        builder.setMessage("Please allow permission to access the folder so we can unhide your videos")

        val positiveButtonClick = { dialog: DialogInterface, _: Int ->
            open_permission()
            dialog.cancel()
        }
        builder.setPositiveButton("Allow", DialogInterface.OnClickListener(function = positiveButtonClick))
        builder.setCancelable(false)
        builder.show()
    }
}
