/*
 * Shows intruder picture files as a list of thumbnails with their names and paths, opens a tapped
 * picture in Intruder_image_view, and deletes the pictures the user selects. The selection lives
 * in arrayListDemo (full paths) and counter, and it is mirrored in the activity's static counter
 * label. Checkboxes from bound rows are collected in the companion checkBoxes list so that
 * select-all and long-click can change all of them. move() deletes the selected files, empties the
 * activity's static lists, fills them again from the app directory through getFromSdcard11, and
 * refreshes the adapter.
 */
package com.example.photohider.Intruders.Adapter

import android.annotation.SuppressLint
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
import com.example.photohider.Intruders.Intruder_activity
import com.example.photohider.Intruders.Intruder_image_view
import com.example.photohider.R
import java.io.File

class Adapter_intruder_kotlin(private var listdata: List<String>, val context: Context) :
    RecyclerView.Adapter<Adapter_intruder_kotlin.MyViewHolder>() {
    /**
     * Holds the full paths of the selected pictures. onBindViewHolder reads it to restore each
     * checkbox, and the checkbox listener adds or removes the row's path.
     */
    var arrayListDemo = ArrayList<String>()
    private var kaka: String? = null
    /**
     * Number of selected pictures. The unchecked branch only decrements it when it is nonzero, so
     * it never drops below 0.
     */
    var counter = 0
    var i2 = 0
    var isSelectedAll = false
    var counter1 = 0
    var checkforboxes = 0
    var checkforall = 0
    var _check_for_click = 0
    var check_for_long_click = 0
    private var i = 0
    private var checked_name: String? = null
    private var unchecked_name: String? = null
    private var moved_name: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.list_item_for_intru, parent, false)
        return MyViewHolder(view)
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        // Glide loads the thumbnail straight from the file path stored at this position.
        Glide.with(context).load(listdata[position]).into(holder.imageView)
        Log.e("x", "onBindViewHolder: " + listdata[position])
        // The same position indexes both listdata and Intruder_activity.listfname, so the two
        // lists must share order and length.
        holder.textView.text = Intruder_activity.listfname[position]
        holder.textView2.text = listdata[position]
        // Each holder's checkbox is added to the shared companion list once. The select-all and
        // long-click loops act on every entry in it.
        if (!checkBoxes.contains(holder.checkBox)) checkBoxes.add(holder.checkBox)
        // A recycled holder shows the selection of the picture it now holds.
        holder.checkBox.setOnCheckedChangeListener(null)
        // The listener was removed just above, so setting the state here does not change counter
        // or arrayListDemo.
        holder.checkBox.isChecked = arrayListDemo.contains(listdata[position])
        holder.layer.visibility = if (holder.checkBox.isChecked) View.VISIBLE else View.GONE

        /*full image view*/
        holder.relativeLayout!!.setOnClickListener {
            if (holder.textView2.text != null) {
                // The tapped path and position are stored in the companion fields before the
                // viewer activity starts.
                opened_picture = holder.textView2.text.toString()
                opened_position = position
                val intent = Intent(context, Intruder_image_view::class.java)
                // Starting an activity from a Context that may not be an Activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.flags =
                    Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "Loading image please wait..", Toast.LENGTH_SHORT).show()
            }
        }

        /*full image view end*/

        /*main listeners*/holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                holder.layer.visibility = View.VISIBLE
                counter++
                Intruder_activity._counter.text = counter.toString()
                val path = holder.textView2.text.toString()
                // For "/a/b/x.jpg" the index is 4 and the name is "x.jpg". A path without '/'
                // leaves the previous name in place.
                val index = path.lastIndexOf('/')
                if (index != -1) {
                    checked_name = path.substring(index + 1)
                }
                arrayListDemo.add(path)
            } else {
                val path = holder.textView2.text.toString()
                if (counter != 0) counter--
                holder.layer.visibility = View.GONE
                Intruder_activity._counter.text = counter.toString()
                val index = path.lastIndexOf('/')
                if (index != -1) {
                    unchecked_name = path.substring(index + 1)
                }
                // remove drops only the first matching path.
                arrayListDemo.remove(path)
            }
        }

        /*main listeners end*/
        /*move button listener*/
        Intruder_activity._move_btn.setOnClickListener {
            // Each bind reassigns the activity's move, yes, no and select-all listeners. None of
            // them capture the holder, so rebinding just replaces one handler with an equivalent
            // one. Files are deleted only after the user taps yes.
            Intruder_activity.warning.visibility = View.VISIBLE
        }
        Intruder_activity.yes.setOnClickListener {
            move()
            Intruder_activity.warning.visibility = View.GONE
        }
        Intruder_activity.no.setOnClickListener {
            Intruder_activity.warning.visibility = View.GONE
        }
        /*move button listener end*/

        /*select all button listener*/Intruder_activity._select_all.setOnClickListener {
            // checkforall works as a toggle: 0 selects every picture and 1 clears the selection.
            if (checkforall == 0) {
                check_all()
            } else {
                uncheckall()
            }
        }
        /*select all button listener end*/
        holder.relativeLayout.setOnLongClickListener { // code for longclick
            // The first long press checks this row and shows every tracked checkbox. The next one
            // unchecks the row, hides the checkboxes and resets the flag.
            if (check_for_long_click == 0) {
                holder.checkBox.isChecked = true
                for (i in checkBoxes.indices) {
                    val checkBox = checkBoxes[i]
                    checkBox.visibility = View.VISIBLE
                    check_for_long_click = 1
                }
            } else {
                holder.checkBox.isChecked = false
                for (i in checkBoxes.indices) {
                    val checkBox = checkBoxes[i]
                    checkBox.visibility = View.GONE
                    check_for_long_click = 0
                    holder.layer.visibility = View.GONE
                }
            }
            true
        }
    }

    override fun getItemCount(): Int {
        return listdata.size
    }

    inner class MyViewHolder(view: View) :
        RecyclerView.ViewHolder(view) {
        val imageView: ImageView
        val textView: TextView
        val textView2: TextView
        val relativeLayout: RelativeLayout?
        val checkBox: CheckBox
        val layer: LinearLayout

        init {
            imageView = itemView.findViewById<ImageView>(R.id.imageView)
            textView = itemView.findViewById<TextView>(R.id.textView)
            textView2 = itemView.findViewById<TextView>(R.id.textView2)
            relativeLayout = itemView.findViewById(R.id.relativeLayout)
            checkBox = itemView.findViewById(R.id.checkbox22)
            layer = itemView.findViewById(R.id.layerr)
        }
    }

    /*move function*/
    fun move() {
        // Each selected path that still exists is deleted, with one toast per file. Paths that no
        // longer exist are skipped without a message.
        for (i in arrayListDemo.indices) {
            val filePath = arrayListDemo[i]

            val f = File(filePath)
            if (f.exists()) {
                if (f.delete()) {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.file_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    Toast.makeText(
                        context,
                        context.resources.getString(R.string.file_not_deleted),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
        arrayListDemo.clear()
        // The static lists are cleared first because getFromSdcard11 appends to them; skipping
        // this would list every file twice.
        Intruder_activity.f.clear()
        Intruder_activity.listfname.clear()
        getFromSdcard11()
        if (Intruder_activity.adapter != null) {
            Intruder_activity.adapter!!.notifyDataSetChanged()
        }
        // The label and counter are reset because the selection was emptied at the top of this
        // block.
        Intruder_activity._counter.text = "0"
        counter = 0
    }

    /*move functionend*/

    fun getFromSdcard() {
        // Reads a fixed directory path. Each entry's absolute path goes to f and its name to
        // listfname, so the two lists stay index-aligned.
        val file =
            File("/storage/emulated/0/.ph/files/intruders/")
        if (file.isDirectory) {
            Intruder_activity.listFile = file.listFiles()
            for (i in Intruder_activity.listFile.indices) {
                Intruder_activity.f.add(Intruder_activity.listFile[i].absolutePath)
                Intruder_activity.listfname.add(Intruder_activity.listFile[i].name)
            }
        }
    }

    fun getFromSdcard11() {
        // getExternalFilesDir returns this app's own external directory for the given subpath.
        val dir = context.getExternalFilesDir("temp/ph/Intruders")
        Log.d("orin", "inside_get_from_sd_card")
        if (dir!!.isDirectory) {
            Log.d("orin", "insideloop")
            Intruder_activity.listFile = dir.listFiles()
            Log.d("orin", "listsize" + Intruder_activity.listFile.size)
            // Appends to f and listfname in the same order, which keeps them aligned with the
            // adapter's positions.
            for (i in Intruder_activity.listFile.indices) {
                Intruder_activity.f.add(Intruder_activity.listFile[i].absolutePath)
                Intruder_activity.listfname.add(Intruder_activity.listFile[i].name)
                Log.d("orin", Intruder_activity.listFile[i].path)
                Log.d("orin", "insideloop_for")
            }
        }
    }

    /**
     * Checking each bound box fires its row listener, which raises counter and appends the path.
     * For example, with 3 bound unchecked boxes out of 10 pictures, counter reaches 3 in this loop
     * and is then set to 10 below.
     */
    fun check_all() {
        for (i in checkBoxes.indices) {
            val checkBox = checkBoxes[i]
            checkBox.visibility = View.VISIBLE
            checkBox.isChecked = true
            checkforall = 1
            // The icon and label are set on every pass, so they only change when at least one
            // checkbox is tracked.
            Intruder_activity._select_all.setImageResource(R.drawable.ic_select_simple)
            // The label shows the number of pictures; checkBoxes holds only the bound rows'
            // boxes, so it can be shorter.
            Intruder_activity._counter.text = listdata.size.toString()
        }
        // Rows not bound yet are selected too, so the selection matches the label.
        arrayListDemo.clear()
        arrayListDemo.addAll(listdata)
        counter = listdata.size
    }

    fun uncheckall() {
        // Unchecking each bound box fires its listener, which lowers counter and removes paths.
        // The clear and reset afterwards also cover rows that are not bound.
        for (i in checkBoxes.indices) {
            val checkBox = checkBoxes[i]
            checkBox.visibility = View.VISIBLE
            checkBox.isChecked = false
            checkforall = 0
            Intruder_activity._select_all.setImageResource(R.drawable.ic_select)
            Intruder_activity._counter.text = 0.toString()
        }
        arrayListDemo.clear()
        counter = 0
    }

    fun onlong() {}

    companion object {
        /**
         * Path of the picture last tapped in the list. It is empty until a row is tapped.
         */
        var opened_picture: String = ""
        var position = 0
        /**
         * Lives in the companion, so it is shared by every adapter instance. It grows with each
         * new holder and this class never clears it.
         */
        var checkBoxes = ArrayList<CheckBox>()
        /**
         * Adapter position of the picture last tapped, set together with opened_picture.
         */
        var opened_position = 0
    }
}
