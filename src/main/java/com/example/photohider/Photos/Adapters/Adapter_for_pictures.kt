/*
 * Shows a grid of picture files from a list of absolute paths, and lets the user select pictures
 * and move them into DCIM. Each bound row loads its image with Glide and keeps its path in a
 * hidden text view, which the click and check handlers read. The selected paths live in the
 * companion list arrayListDemo, and counter mirrors how many are checked. onBindViewHolder also
 * wires the shared select-all, move, yes and no views of Show_pictures_activity, and each bind
 * replaces those listeners. After a move, change_listener.refresh_adapter() is called, and swap
 * replaces the list and redraws it.
 */
package com.example.photohider.Photos.Adapters

import android.content.Context
import android.content.Intent
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.example.photohider.Photos.Image_display_activity
import com.example.photohider.Photos.Show_pictures_activity
import com.example.photohider.R
import com.example.photohider.interfaces.ChangeListner

import java.io.File

class Adapter_for_pictures(
    val change_listener: ChangeListner,
    private var listdata: ArrayList<String>,
    val context: Context
) :
    RecyclerView.Adapter<Adapter_for_pictures.ViewHolder2>() {

    var isSelectedAll = false
    /**
     * Every bound holder's checkbox is appended here, and the select-all and long-click loops walk
     * it to show, hide or set the boxes.
     */
    var checkBoxes = ArrayList<CheckBox>()
    /**
     * Loop index shared by the select-all and long-click loops, which each reset it to 0 before
     * use.
     */
    var i = 0
    /**
     * Number of currently checked pictures, written to _counter_for_pics after each change.
     */
    var counter = 0
    var counter1 = 0
    /**
     * 1 once the checkboxes have been made visible by a long click or select-all, 0 after a long
     * click leaves selection mode.
     */
    var checkforboxes = 0
    /**
     * Select-all toggle: 0 means the next tap selects everything, 1 means it clears everything.
     */
    var checkforall = 0

    /**
     * 1 while in selection mode, where a tap on a row checks its box instead of opening the
     * picture.
     */
    var _check_for_click = 0

    companion object {
        var dotFoldersPath = arrayListOf<String>()

        /**
         * Path and bind-time position of the tapped picture, set just before
         * Image_display_activity is started.
         */
        var opened_picture: String? = null
        var opened_position = 0
        /**
         * Paths of the selected pictures; being in the companion, it is shared by all adapter
         * instances.
         */
        var arrayListDemo = ArrayList<String>()
    }


    /**
     * Bare file names (the text after the last '/') of the last checked, unchecked and moved
     * picture.
     */
    private var checked_name: String? = null
    private var unchecked_name: String? = null
    private var moved_name: String? = null
    private val title = arrayOf<String>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder2 {
        // inflate the item Layout
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item, parent, false)

        return ViewHolder2(view)
    }

    override fun onBindViewHolder(holder: ViewHolder2,  position: Int) {

        try {
            // A position outside listdata, such as -1 for a holder with no position, throws
            // IndexOutOfBoundsException and is caught below.
            val adapterPosition = holder.adapterPosition
            Glide.with(context).load(listdata.get(adapterPosition))
                .into(holder.imageView!!)
            // The path is kept in the invisible text view so the handlers below can read which
            // file the row shows.
            holder.textView!!.text = listdata.get(adapterPosition)
            holder.textView!!.visibility = View.INVISIBLE
            checkBoxes.add(holder.checkBox);
            // A recycled holder shows the selection of the picture it now holds.
            holder.checkBox.setOnCheckedChangeListener(null)
            holder.checkBox.isChecked = arrayListDemo.contains(listdata.get(adapterPosition))
            holder.layer.visibility = if (holder.checkBox.isChecked) View.VISIBLE else View.GONE
        } catch (e: IndexOutOfBoundsException) {
            e.printStackTrace()
        }

        holder.relativeLayout!!.setOnClickListener {

            // In selection mode a tap only checks the box, which adds the row through the check
            // listener; a box that is already checked stays checked and fires no change.
            if (_check_for_click == 1) {
                holder.checkBox.isChecked = true
            } else {
                if (holder.textView!!.text != null) {
                    try {
                        opened_picture = holder.textView!!.text.toString()
                        opened_position = position
                        val intent = Intent(
                            context,
                            Image_display_activity::class.java
                        )
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                } else {
                    Toast.makeText(
                        context,
                        "Loading image please wait..", Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }

        // Toggles between selecting every picture and clearing every selection, and swaps the icon
        // to match.
        Show_pictures_activity.checkall.setOnClickListener {
            if (checkforall == 0) {
                i = 0
                while (i < checkBoxes.size) {

                    try {
                        val cb = checkBoxes.get(i)
                        cb.visibility = View.VISIBLE
                        // Checking a bound box fires the check listener, which adds to
                        // arrayListDemo and counter; both are overwritten right after the loop.
                        cb.isChecked = true
                        checkforboxes = 1
                        counter1 = 1
                        checkforall = 1
                        Show_pictures_activity.checkall.setImageResource(R.drawable.ic_select_simple)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    i++
                }
                Log.d("boxsize", i.toString())
                // Rows not bound yet are selected too, so the count and the move cover the whole
                // list.
                arrayListDemo.clear()
                arrayListDemo.addAll(listdata)
                // Example: with 3 paths and 2 bound rows, the listener adds 2 paths, then the list
                // is reset to all 3 and counter becomes 3.
                counter = listdata.size
                Show_pictures_activity._counter_for_pics.text = listdata.size.toString()
            } else {
                i = 0
                while (i < checkBoxes.size) {
                    try {
                        val cb = checkBoxes.get(i)
                        cb.visibility = View.VISIBLE
                        checkforboxes = 1
                        cb.isChecked = false
                        counter1 = 0
                        checkforall = 0
                        Show_pictures_activity.checkall.setImageResource(R.drawable.ic_select)

                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    i++
                }
               // Clearing here also undoes whatever the listener did for each unchecked bound box.
               arrayListDemo.clear()
               counter = 0
               Show_pictures_activity._counter_for_pics.text = 0.toString()

                Log.d("boxsize", i.toString())
            }
            i = 0
        }

        // Attached after the saved state is restored at the top, so only user or code changes from
        // here on update the count and selection.
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            var posname: String? = null
            var lastIndex2 = 0
            if (isChecked) {
                try {
                    holder.layer.visibility = View.VISIBLE
                    counter++
                    Show_pictures_activity._counter_for_pics.text = counter.toString()
                    posname = holder.textView!!.text.toString()
                    // For "/a/b/c.jpg", lastIndexOf('/') is 4, so the substring taken below is
                    // "c.jpg".
                    lastIndex2 = posname.lastIndexOf('/')
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (lastIndex2 != -1) {
                    checked_name = posname!!.substring(lastIndex2 + 1)
                }
                try {
                    arrayListDemo.add(posname!!)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            } else {
                try {
                    posname = holder.textView!!.text.toString()
                    counter--
                    holder.layer.visibility = View.GONE
                    Show_pictures_activity._counter_for_pics.text = counter.toString()
                    lastIndex2 = posname.lastIndexOf('/')
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (lastIndex2 != -1) {
                    unchecked_name = posname!!.substring(lastIndex2 + 1)
                }
                try {
                    // remove drops the first equal path, and does nothing if the path is not in
                    // the list.
                    arrayListDemo.remove(posname)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }

        // The first long click enters selection mode, checking this row and showing every box. The
        // next long click unchecks and hides all of them and resets the count. Returning true
        // consumes the event, so no tap is fired as well.
        holder.relativeLayout!!.setOnLongClickListener {
            _check_for_click = 1
            if (checkforboxes == 0) {
                holder.checkBox.isChecked = true
                i = 0
                while (i < checkBoxes.size) {
                    val cb = checkBoxes.get(i)
                    cb.visibility = View.VISIBLE
                    checkforboxes = 1
                    i++
                }
            } else {
                holder.checkBox.isChecked = false
                i = 0
                while (i < checkBoxes.size) {
                    val cb = checkBoxes.get(i)
                    // Unchecking each bound box fires the listener, which decrements counter; the
                    // reset below then sets the true value of 0.
                    cb.isChecked = false
                    cb.visibility = View.GONE
                    checkforboxes = 0
                    holder.layer.visibility = View.GONE
                    _check_for_click = 0
                    i++
                }
                // Leaving selection mode drops every selection, bound or not.
                arrayListDemo.clear()
                counter = 0
                Show_pictures_activity._counter_for_pics.text = "0"
            }
            true
        }

        Show_pictures_activity.no.setOnClickListener {
            Show_pictures_activity.confirmation.visibility = View.GONE
        }
        // Moves each selected file into DCIM under its own file name, then asks the listener to
        // refresh. A file of that name already in DCIM is kept, and the picture stays hidden.
        Show_pictures_activity.yes.setOnClickListener {
            // This loop's i is local and shadows the adapter field i.
            for (i in arrayListDemo.indices) {
                val posname = arrayListDemo[i]
                val lastIndex1 = posname.lastIndexOf('/')
                if (lastIndex1 != -1) {
                    moved_name = posname.substring(lastIndex1 + 1)
                }
                val from = File(posname)
                val to = File("/storage/emulated/0/DCIM/$moved_name")
                // renameTo returns false when the move fails, for example across file systems, and
                // the same message is shown as for a clash.
                if (to.exists() || !from.renameTo(to)) {
                    Toast.makeText(context, context.resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
                Log.e("jordan", "Tofolder:: $to");
                Log.e("jordan", "Filename:: $moved_name");
                Log.e("jordan", "Fromfolder:: $from");
            }
            // The moved pictures are no longer selected.
            arrayListDemo.clear()
            counter = 0

            i = 0

            try {
                change_listener.refresh_adapter()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // The move button only shows the confirmation panel; the move itself runs when yes is
        // tapped.
        Show_pictures_activity._btn_move.setOnClickListener {
            Show_pictures_activity.confirmation.visibility = View.VISIBLE
        }
    }

    override fun getItemCount(): Int {
        Log.e("getitemcount_kaka", "getItemCount:")
        // The row count is the size of listdata, so swap changes it.
        return listdata.size
    }

    /**
     * Appends the absolute path of every entry in the open folder's directory to
     * Show_pictures_activity.f, and stores the listing in listFile; nothing is added if the path
     * is not a directory.
     */
    fun getFromSdcard() {

        val file =
            File("/storage/emulated/0/.ph/files/Photos/" + MyListAdapter.opened_folder + "/")

        if (file.isDirectory) {
            Show_pictures_activity.listFile = file.listFiles()
            for (i in Show_pictures_activity.listFile.indices) {
                try {
                    Show_pictures_activity.f.add(Show_pictures_activity.listFile[i].absolutePath)
                    Log.d("casey", Show_pictures_activity.listFile[i].path)
                } catch (e: IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun swap(datas: ArrayList<String>) {
        // Emptying the pool stops holders bound to the old list from being reused.
        Show_pictures_activity.recyclerView.recycledViewPool.clear()
        // The list is changed in place, so listdata keeps its own reference and does not share the
        // one passed in.
        listdata.clear()
        listdata.addAll(datas)
        // update recyclerView
        if (!Show_pictures_activity.recyclerView.isComputingLayout)
            notifyDataSetChanged()
    }

    // create ViewHolder class
    inner class ViewHolder2(view: View) : RecyclerView.ViewHolder(view) {

        var imageView: ImageView? = itemView.findViewById(R.id.imageView)
        var textView: TextView? = itemView.findViewById(R.id.textView)
        var relativeLayout: RelativeLayout? = itemView.findViewById(R.id.relativeLayout)
        var checkBox: CheckBox = itemView.findViewById(R.id.checkbox22)
        var layer: LinearLayout = itemView.findViewById(R.id.layerr)
    }
}
