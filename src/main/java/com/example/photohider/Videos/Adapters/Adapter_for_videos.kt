/*
 * Lists video folders with each folder's item count, and opens, renames or deletes a folder under
 * .ph/files/Videos on external storage. A row tap or the popup's open item stores the folder name
 * in the companion's opened_folder and then starts All_videos_activity_n. Rename and delete change
 * the folder on disk and then update the lists shared through Video_folder_activity:
 * hideFNamelist, numbers and dotFoldersPath. getDotFolders refills those lists from a directory
 * listing. A row's position indexes both listdata and the numbers given to the constructor, so the
 * two must stay aligned.
 */
package com.example.photohider.Videos.Adapters

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupMenu
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.R
import com.example.photohider.Videos.All_videos_activity_n
import com.example.photohider.Videos.Video_folder_activity
import java.io.File
import java.io.IOException

/**
 * listdata supplies each row's name and numbers supplies its count at the same index; nothing
 * checks that the two lists have the same length.
 */
class Adapter_for_videos(listdata: List<String>, val context : Context, val numbers: ArrayList<Int>) : RecyclerView.Adapter<Adapter_for_videos.ViewHolder>() {
    private var listdata: List<String>
    /**
     * show_rename_dialog assigns this just before its dialog shows, and that dialog's Rename
     * handler reads it; each rename dialog replaces it with a fresh EditText.
     */
    lateinit var input: EditText
    lateinit var new_name: String
    var counter: Int =0
    init {
        this.listdata = listdata
    }
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_for_videos_folder, parent, false)
        return ViewHolder(view)
    }
    override fun onBindViewHolder(holder:ViewHolder, position: Int) {
        // If numbers is shorter than listdata, the exception is swallowed so the row still gets
        // its name, and the count text keeps whatever the recycled view last showed.
        try {
        holder.numberOfFolder.text = numbers[position].toString()
        }catch (e:Exception){
            e.printStackTrace()
        }
        holder.textView.text = listdata[position]
        holder.relativeLayout.setOnClickListener {
            if(holder.textView.text != null) {
                // The folder name reaches All_videos_activity_n only through the shared opened_folder, so opened_folder
                // must be set before startActivity.
                opened_folder = holder.textView.text.toString()
                val intent = Intent(context, All_videos_activity_n::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }else{
                Toast.makeText(context, "Please wait loading videos..", Toast.LENGTH_SHORT).show()
            }
        }
        // The position captured here is the one the delete path later uses as the index into the
        // shared lists.
        holder._lay.setOnClickListener(View.OnClickListener { v: View ->
            open_menu(holder._lay, holder,position) }
        )
    }
    /**
     * The row count follows listdata alone, so numbers is never consulted for sizing.
     */
    override fun getItemCount(): Int {
        return listdata.size
    }
     inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView
        val textView: TextView
        val _lay: ImageButton
        val relativeLayout: RelativeLayout
        val _layy : LinearLayout
        val numberOfFolder: TextView
        val _delete_folder: RelativeLayout
        val rename_folder: RelativeLayout
        init {
            imageView = itemView.findViewById(R.id.imageView)
            textView = itemView.findViewById(R.id.textView)
            relativeLayout = itemView.findViewById(R.id.relativeLayout)
            numberOfFolder = itemView.findViewById(R.id.numbers_data_vid)
            _lay = itemView.findViewById(R.id.open_layout)
            _delete_folder = itemView.findViewById(R.id.delete_folder)
            rename_folder = itemView.findViewById(R.id.rename_folder)
            _layy = itemView.findViewById(R.id.drop_down)
        }
    }

    companion object{
        /**
         * Because this is lateinit, reading it before any folder has been opened throws
         * UninitializedPropertyAccessException.
         */
        lateinit var opened_folder: String
    }
    /**
     * Deletes recursively through an external rm process and waits for it, then releases the
     * process. An IOException from exec is dropped.
     */
    fun deleteFiles(path: String) {
        val file = File(path)
        // A path that is already gone does nothing, so deleting a missing folder is a silent
        // no-op.
        if (file.exists()) {
            val runtime = Runtime.getRuntime()
            try {
                // pass the path as one argument so names with spaces stay intact
                runtime.exec(arrayOf("rm", "-r", path)).apply { waitFor(); destroy() }
            } catch (e: IOException) {
            }
        }
    }
      /**
       * Hidden entries go into dotFoldersPath as absolute paths, while the rest go into
       * hideFNamelist as bare names, with their item counts in numbers at the same index. A null
       * from listFiles, meaning the directory is missing or unreadable, shows the no_file toast
       * instead.
       */
      fun getDotFolders(){
        // Only the direct children of this one directory are scanned, with no recursion into
        // subfolders.
        val directory = File(Environment.getExternalStorageDirectory(),".ph/files/Videos/")
        // Entries are only appended here and never cleared, so calling this twice without clearing
        // first lists each folder twice; show_rename_dialog clears all three lists before calling
        // it.
        val files =directory.listFiles()
        if (files != null) {
            for (file in files) {
                // isHidden is tested before isDirectory, so a hidden directory lands only in
                // dotFoldersPath and gets no name or count entry.
                if(file.isHidden) {
                    Video_folder_activity.dotFoldersPath.add(file.absolutePath)
                    Log.e(" dot Folder", file.name)
                }
                else if (file.isDirectory) {
                    Log.e(" Folder", file.name)
                    Video_folder_activity.hideFNamelist.add(file.name)
                    // This counts direct entries, files and subfolders alike; for example, a
                    // folder holding 3 videos and 1 subfolder records 4.
                    Video_folder_activity.numbers.add(file.list().size)
                    Log.e(" dot Folder", "" + file.name.length)
                }
            }
                // This redraw shows the refreshed lists only if listdata refers to the same list
                // as hideFNamelist.
                notifyDataSetChanged()
        }
        else{
            Toast.makeText(context,context.resources.getString(R.string.no_file), Toast.LENGTH_LONG).show()
        }

    }
    fun rename_folders(fromm:String, too: String) {
        val old_folder = File(fromm)
        // The boolean result of renameTo is not checked, so the gallery refresh runs whether or
        // not the rename took effect, and it is given the old path.
        old_folder.renameTo(File(too))
        refreshGallery(old_folder)
    }
    fun refreshGallery(f: File){
        // From KitKat on, a media-scanner request goes out for this single path; older versions
        // broadcast ACTION_MEDIA_MOUNTED for the app's external cache directory instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            val contentUri = Uri.fromFile(f)
            intent.data = contentUri
            context.sendBroadcast(intent)
        } else{
            context.sendBroadcast(Intent(Intent.ACTION_MEDIA_MOUNTED,
            Uri.parse("file://" + context.externalCacheDir?.absolutePath)))

        }
    }
    private fun showSettingsDialog(holder: ViewHolder, pose : Int) {
        // The dialog is built on Video_folder_activity.vid_context rather than on this adapter's
        // context.
        val builder: AlertDialog.Builder = AlertDialog.Builder(Video_folder_activity.vid_context)
        builder.setTitle("Confirmation")
        builder.setMessage("Are you sure you want to delete the selected folder and its content?")
        builder.setPositiveButton("Yes") { dialog, which ->
            deleteFiles(Environment.getExternalStorageDirectory().absolutePath + "/.ph/files/Videos/" + holder.textView.text +'/' )
            try {
                // numbers and hideFNamelist are index-aligned with the rows, so both drop the
                // entry at pose. An out-of-range pose is caught, and the deleted toast still shows.
                Video_folder_activity.numbers.removeAt(pose)
                Video_folder_activity.hideFNamelist.removeAt(pose)
                Video_folder_activity.adapter?.notifyItemRemoved(pose)
                // Every remaining row is rebound so that its captured position shifts down;
                // deleting row 1 of 3 moves the old row 2 to index 1, which later deletes then
                // use.
                Video_folder_activity.adapter?.notifyItemRangeChanged(0,listdata.size)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
            Toast.makeText(context,context.resources.getString(R.string.videos_deleted), Toast.LENGTH_SHORT).show()
        }
        builder.setNegativeButton("No") { dialog, which -> dialog.cancel() }
        builder.show()
    }
    fun open_menu(imageButton: ImageButton?,holder: ViewHolder, poss : Int) {
        val popup = PopupMenu(context, imageButton)
        val inflater = popup.menuInflater
        inflater.inflate(R.menu.pop_up_menue, popup.menu)
        // Item one opens the folder, item two renames it and item three asks before deleting it.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.one -> {
                    opened_folder = holder.textView.text.toString()
                    val intent = Intent(context, All_videos_activity_n::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
                R.id.two -> {
                    show_rename_dialog(Video_folder_activity.vid_context,holder)
                }
                R.id.three -> {
                    showSettingsDialog(holder,poss)
                }
            }
            // The chosen item's title is toasted for every choice, including the ones that only
            // open a dialog.
            Toast.makeText(context, item.title.toString(), Toast.LENGTH_SHORT).show()
            // Returning true marks the click as handled.
            true
        }
        popup.show()
    }

    fun show_rename_dialog(activity: Context, holder: ViewHolder){
        val alert = AlertDialog.Builder(activity)
        alert.setTitle("Rename Folder")
        alert.setMessage("Enter new name for the folder")
        alert.setCancelable(true)
        alert.setPositiveButton("Rename" ) {dialog,_ ->
            new_name =  input.text.toString()
            val formerName =holder.textView.text.toString()
            // Only empty names are rejected; no other characters or clashes with existing folders
            // are checked here.
            if (formerName.isEmpty() || new_name.isEmpty()){
                Toast.makeText(activity, activity.resources.getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show()
            }else{
                try {
                    // Both names are joined to the same base; for example, renaming "Trips" to
                    // "Holidays" moves .../Videos/Trips to .../Videos/Holidays.
                    val videos = Environment.getExternalStorageDirectory().absolutePath + "/.ph/files/Videos/"
                    rename_folders(videos + formerName, videos + new_name)
                    // All three shared lists are cleared because getDotFolders only appends, and
                    // skipping this would duplicate every folder.
                    Video_folder_activity.hideFNamelist.clear()
                    Video_folder_activity.numbers.clear()
                    Video_folder_activity.dotFoldersPath.clear()
                    getDotFolders()
                    notifyDataSetChanged()
                    Toast.makeText(activity, activity.resources.getString(R.string.renamedd), Toast.LENGTH_SHORT).show()
                }catch (e: Resources.NotFoundException){
                    Toast.makeText(activity, e.message, Toast.LENGTH_SHORT).show()
                }
            }
            dialog.dismiss() }
        alert.setNegativeButton("Cancel") { dialog, _ ->
            dialog.cancel() }
        val dialog = alert.create()
        input = EditText(activity)
        val lp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = lp
        dialog.setView(input)
        dialog.show()
    }
}
