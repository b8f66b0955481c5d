/*
 * Shows the vault's photo folders in a RecyclerView, one row per name in listdata, with the item
 * count from number at the same index. Tapping a row, or the first popup-menu entry, stores the
 * folder name in opened_folder and starts Show_pictures_activity. The popup menu also opens a
 * rename dialog and a delete dialog. Rename changes the folder on disk, asks the media scanner to
 * rescan it and rebuilds Photo_vault_activity's lists through getDotFolders. Delete removes the
 * folder and the entry at its position. Those shared lists and adapter are edited directly, so
 * hideFNamelist and numbers must stay index-aligned; methods ending in 11 repeat the flows under
 * the app-specific temp/ph/Photos folder.
 */
package com.example.photohider.Photos.Adapters

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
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

import com.example.photohider.Myapp
import com.example.photohider.Photos.Photo_vault_activity
import com.example.photohider.Photos.Show_pictures_activity
import com.example.photohider.R

import java.io.File
import java.io.IOException

/**
 * listdata alone sets the row count. number is read at the same position and may be shorter;
 * onBindViewHolder catches the resulting index error.
 */
class MyListAdapter(
    private var listdata: List<String>,
    val context: Context,
    var number: List<Int>
) : RecyclerView.Adapter<MyListAdapter.ViewHolder>() {
    private val myapp = Myapp()
    /**
     * Assigned anew each time a rename dialog is built, so it always refers to the EditText of the
     * most recently opened dialog; reading it before any dialog was built throws.
     */
    lateinit var input:EditText
    lateinit var new_name:String
    companion object{
        /**
         * Starts empty and holds the last folder name chosen from a row or from the menu's open
         * entry.
         */
        var opened_folder = ""
        fun deleteFiles(path: String) {
            val file = File(path)
            if (file.exists()) {
                // Passed as separate arguments so paths with spaces stay one argument
                val deleteCmd = arrayOf("rm", "-r", path)
                val runtime = Runtime.getRuntime()
                try {
                    // The deletion has finished when this returns, and the process is released.
                    runtime.exec(deleteCmd).apply { waitFor(); destroy() }
                } catch (e: IOException) {
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val listItem: View = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_for_folders, parent, false)
        return ViewHolder(listItem)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The handlers below read the folder name back from this TextView rather than from
        // listdata.
        holder.textView.text = listdata[position]

        try {

            // When number has no entry for this position, the exception is caught and the count
            // view keeps whatever text it already had.
            holder.numberss.text = number[position].toString()
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }
        holder.relativeLayout.setOnClickListener(View.OnClickListener {
            try {
                // The folder name reaches Show_pictures_activity only through the shared companion
                // field opened_folder, so it must be set before the activity starts.
                opened_folder = holder.textView.text.toString()
                val intent = Intent(context, Show_pictures_activity::class.java)
                // The adapter's context need not be an Activity, and starting an activity from a
                // non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
        holder._lay.setOnClickListener{
            try {
                // The position bound here is the one the delete dialog later removes from the
                // shared lists.
                open_menu(holder._lay,holder,position)
            }catch (e:Exception){
                e.printStackTrace()
            }
        }
    }

    override fun getItemCount(): Int {
        return listdata.size
    }

    /**
     * Looks up every child view once per inflated row, so bind only sets text and listeners.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: ImageView = itemView.findViewById(R.id.imageView)
        var textView: TextView = itemView.findViewById(R.id.textView)
        var relativeLayout: RelativeLayout = itemView.findViewById(R.id.relativeLayout)
        var _lay: ImageButton =itemView.findViewById(R.id.open_layout)
        var numberss:TextView = itemView.findViewById(R.id.numbers_data)
        var _layy:LinearLayout = itemView.findViewById(R.id.drop_down)

    }

    /**
     * Hidden entries (names starting with a dot) go into dotFoldersPath as absolute paths. All
     * other entries go into hideFNamelist by name, with their item counts in numbers at the same
     * index. The lists are appended to, so callers clear hideFNamelist and numbers first to
     * rebuild them.
     */
    fun getDotFolders() {
        // The non-11 methods all resolve folders under this fixed root.
        val photoFoldersData = "/storage/emulated/0/.ph/files/Photos/"
        val path = photoFoldersData
        val directory = File(path)
        val files = directory.listFiles()
        if (files != null) {
            for (f in files) {
                if (f.isHidden) {
                    Photo_vault_activity.dotFoldersPath.add(f.absolutePath)
                    Log.e(" dot Folder", f.name)
                } else if (f.isDirectory) {
                    Log.e(" Folder", f.name)
                    Photo_vault_activity.hideFNamelist.add(f.name)
                    // The count is every entry the folder lists, so a folder holding 3 photos and
                    // 1 subfolder shows 4.
                    Photo_vault_activity.numbers.add(f.list().size)
                    Log.e(" dot Folder", "" + f.name.length)
                }
            }
            // Runs only when the listing succeeded; a missing or unreadable root shows the
            // no_files toast and leaves the lists and view untouched.
            notifyDataSetChanged()
        } else {
            Toast.makeText(context, context.resources.getString(R.string.no_files), Toast.LENGTH_LONG)
                .show()
        }
    }
    private fun showSettingsDialog(holder: ViewHolder, pose: Int) {
        // AlertDialog is built on the Activity context stored in Photo_vault_activity, because a
        // dialog needs an Activity window to show in.
        val builder =
            AlertDialog.Builder(Photo_vault_activity.contextt)
        builder.setTitle("Confirmation")
        builder.setMessage("Are you sure you want to delete the selected folder and its content?")
        builder.setPositiveButton(
            "Yes"
        ) { dialogInterface: DialogInterface?, i: Int ->
            val folder_name = holder.textView.text.toString()
            val folder_path =
                "/storage/emulated/0/.ph/files/Photos/$folder_name"
            // The trailing slash makes rm -r act on the folder itself, e.g. .../Photos/Trips/
            // removes Trips and everything inside it.
            deleteFiles("$folder_path/")
            try {
                // numbers and hideFNamelist are removed at the same index so counts stay paired
                // with names; an index past either list's end is caught after the folder is
                // already deleted.
                Photo_vault_activity.numbers.removeAt(pose)
                Photo_vault_activity.hideFNamelist.removeAt(pose)
                Photo_vault_activity.adapter?.notifyItemRemoved(pose)
                // Rebinds from pose to the end so shifted rows pick up their new positions; with 5
                // items and pose 2, rows 2 onward rebind.
                Photo_vault_activity.adapter?.notifyItemRangeChanged(pose, listdata.size)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
            Toast.makeText(context, context.resources.getString(R.string.videos_deleted), Toast.LENGTH_SHORT)
                .show()
        }
        builder.setNegativeButton(
            "No"
        ) { dialog: DialogInterface, i: Int -> dialog.cancel() }
        builder.show()
    }


    fun open_menu(viewt: ImageButton?, holder: ViewHolder, poss: Int) {
        val popup = PopupMenu(context, viewt)
        popup.menuInflater.inflate(R.menu.pop_up_menue, popup.menu)
        // R.id.one opens, R.id.two renames and R.id.three deletes the folder. For any item, a
        // toast shows its title and returning true marks the click as handled.
        popup.setOnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.one -> {
                    opened_folder = holder.textView.text.toString()
                    val intent = Intent(context, Show_pictures_activity::class.java)
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
                R.id.two -> {
                    show_rename_dialog(Photo_vault_activity.contextt,holder);
                }
                R.id.three -> {
                    showSettingsDialog(holder,poss);
                }

            }
            Toast.makeText(context, item.title.toString(), Toast.LENGTH_SHORT).show()
            true
        }
        popup.show()
    }

    fun rename_folders(str1: String?, str2: String?) {
        val old_folder = File(str1)
        val new_folder = File(str2)
        // The Boolean result of renameTo is not checked. The gallery scan runs on the new path.
        old_folder.renameTo(new_folder)
        refreshGallery(new_folder)
    }


    /**
     * From KitKat on, only the given path is sent to the media scanner and the method returns.
     * Older versions broadcast ACTION_MEDIA_MOUNTED for the whole external storage root instead.
     */
    fun refreshGallery(str: File?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(str)
            context.sendBroadcast(intent)
            return
        }
        context.sendBroadcast(
            Intent(
                Intent.ACTION_MEDIA_MOUNTED,
                Uri.parse("file://" + Environment.getExternalStorageDirectory())
            )
        )
    }

    fun show_rename_dialog(activity: Context?, holder: ViewHolder) {

        // The activity parameter is not read; the builder uses the same stored Activity context as
        // the delete dialog.
        val alertDialog = AlertDialog.Builder(Photo_vault_activity.contextt)
        alertDialog.setTitle("Rename Folder")
        alertDialog.setMessage("Enter new name for the folder")
        alertDialog.setCancelable(true)
        // input is read only when the button is clicked, after the assignment further down has
        // run, so the later assignment is still in time.
        alertDialog.setPositiveButton("Rename") { dialog, which ->
            new_name = input.text.toString()
            val numberOne = holder.textView.text.toString()
            // Both names are checked with isNotEmpty only, so a name of only spaces passes.
            // Example: row Trips with input Summer renames .../Photos/Trips to .../Photos/Summer,
            // while an empty input only shows the enter_valid_name toast.
            if(numberOne.isNotEmpty() && new_name.isNotEmpty()){
                val one = "/storage/emulated/0/.ph/files/Photos/$numberOne"
                val two = "/storage/emulated/0/.ph/files/Photos/$new_name"
                try {
                    // Failures here are printed, and the lists are rebuilt afterwards whether or
                    // not the rename happened.
                    rename_folders(one, two)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Cleared so that getDotFolders rebuilds the names and counts instead of
                // appending duplicates.
                Photo_vault_activity.hideFNamelist.clear()
                Photo_vault_activity.numbers.clear()
                try {
                    getDotFolders()
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
                Toast.makeText(context, context.resources.getString(R.string.renamedd), Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(context, context.resources.getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show()
            }
        }

        alertDialog.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        val alert2 = alertDialog.create()
        // Created after create() but before show(), so the dialog displays this EditText as its
        // content view.
        input = EditText(Photo_vault_activity.contextt)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = params
        alert2.setView(input)
        alert2.show()
    }


    /**
     * Same dialog flow as show_rename_dialog, but it resolves both names through
     * getExternalFilesDir under temp/ph/Photos and refreshes with getDotFolders11.
     */
    fun show_rename_dialog11(activity: Context?, holder: ViewHolder) {

        val alertDialog = AlertDialog.Builder(Photo_vault_activity.contextt)
        alertDialog.setTitle("Rename Folder")
        alertDialog.setMessage("Enter new name for the folder")
        alertDialog.setCancelable(true)
        alertDialog.setPositiveButton("Rename") { dialog, which ->
            new_name = input.text.toString()
            val numberOne = holder.textView.text.toString()
            if(numberOne.isNotEmpty() && new_name.isNotEmpty()){
                val one = context.getExternalFilesDir("temp/ph/Photos/$numberOne")
                val two = context.getExternalFilesDir("temp/ph/Photos/$new_name")

                // When external storage is unavailable, getExternalFilesDir returns null and the
                // rename is skipped, though the list is still rebuilt and the renamed toast still
                // shows.
                if (one != null) {
                    try {
                        one.renameTo(two!!)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Only hideFNamelist is cleared here, because getDotFolders11 appends names but no
                // counts.
                Photo_vault_activity.hideFNamelist.clear()
                try {
                    getDotFolders11()
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
                Toast.makeText(context, context.resources.getString(R.string.renamedd), Toast.LENGTH_SHORT).show()
            }else{
                Toast.makeText(context, context.resources.getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show()
            }
        }
        alertDialog.setNegativeButton("Cancel") { dialog, which -> dialog.cancel() }
        val alert2 = alertDialog.create()
        input = EditText(Photo_vault_activity.contextt)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT
        )
        input.layoutParams = params
        alert2.setView(input)
        alert2.show()
    }

    private fun showSettingsDialog11(holder: ViewHolder, pose: Int) {
        val builder =
            AlertDialog.Builder(Photo_vault_activity.contextt)
        builder.setTitle("Confirmation")
        builder.setMessage("Are you sure you want to delete the selected folder and its content?")
        builder.setPositiveButton(
            "Yes"
        ) { dialogInterface: DialogInterface?, i: Int ->
            val folder_name = holder.textView.text.toString()
            // Uses Kotlin's deleteRecursively on the app-specific folder instead of spawning rm.
            // The safe call skips deletion when the directory cannot be resolved.
            val folder_path = context.getExternalFilesDir("temp/ph/Photos/$folder_name")
            folder_path?.deleteRecursively()
            try {
                // Like showSettingsDialog, the same index is dropped from both shared lists so
                // names and counts stay paired.
                Photo_vault_activity.numbers.removeAt(pose)
                Photo_vault_activity.hideFNamelist.removeAt(pose)
                Photo_vault_activity.adapter?.notifyItemRemoved(pose)
                Photo_vault_activity.adapter?.notifyItemRangeChanged(pose, listdata.size)
            } catch (e: IndexOutOfBoundsException) {
                e.printStackTrace()
            }
            notifyDataSetChanged()
            Toast.makeText(context, context.resources.getString(R.string.videos_deleted), Toast.LENGTH_SHORT)
                .show()
        }
        builder.setNegativeButton(
            "No"
        ) { dialog: DialogInterface, i: Int -> dialog.cancel() }
        builder.show()
    }

    /**
     * Reads the app-specific temp/ph/Photos folder. Unlike getDotFolders, every non-hidden entry,
     * file or folder, is added by name, and nothing is added to numbers.
     */
    fun getDotFolders11() {
        val photoFoldersData = context.getExternalFilesDir("temp/ph/Photos")
        val files = photoFoldersData?.listFiles()
        if (files != null) {
            for (f in files) {
                if (f.isHidden) {
                    Photo_vault_activity.dotFoldersPath.add(f.absolutePath)
                    Log.e(" dot Folder", f.name)
                } else {
                    Log.e(" Folder", f.name)
                    Photo_vault_activity.hideFNamelist.add(f.name)
                    Log.e(" dot Folder", "" + f.name.length)
                }
            }
            // As in getDotFolders, the view refreshes only when the listing succeeded; otherwise
            // the no_files toast is shown.
            notifyDataSetChanged()
        } else {
            Toast.makeText(
                context,
                context.getString(R.string.no_files),
                Toast.LENGTH_LONG
            ).show()
        }
    }

}
