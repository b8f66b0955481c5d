/*
 * RecyclerView adapter that shows video files by path, with a Glide thumbnail for each, and lets
 * the user open one, select several, and move the selection to DCIM. Each bind sets the row's own
 * listeners and also resets listeners on shared views of All_videos_activity_n (select-all, move,
 * yes, no), so the listener from the most recent bind is the one that runs. Selected paths live in
 * the companion arrayListDemo, and counter holds the number shown in _counter_for_video. Every
 * checkbox change goes through one listener, which keeps both values in step.
 */
package com.example.photohider.Videos.Adapters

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
import com.example.photohider.R
import com.example.photohider.Videos.All_videos_activity_n
import com.example.photohider.Videos.Video_player_view
import com.example.photohider.interfaces.VideoChangeListner

import java.io.File

/**
 * listdata holds absolute file paths, and position indexes into it; video receives
 * refresh_adapter() after a move completes.
 */
class adapter_for_all_vids(private var listdata: ArrayList<String>, val context: Context,val video:VideoChangeListner) : RecyclerView.Adapter<adapter_for_all_vids.ViewHolder2>() {
    /**
     * Companion members are shared by every instance of this adapter, so a selection made through
     * one instance is seen by the next.
     */
    companion object{
        var opened_video = ""
        var arrayListDemo: ArrayList<String> = ArrayList()
    }
    /**
     * 0 means the next press of the select-all button selects everything; 1 means it clears
     * everything.
     */
    var counter_for_all=0
    /**
     * Selection-mode flag: 0 means checkboxes are hidden and a long press enters the mode, 1 means
     * they are shown and a long press leaves it.
     */
    var counterforc=0
    /**
     * Grows by one on every bind and is never trimmed, so a recycled checkbox can appear more than
     * once; the loops below touch each entry.
     */
    var checkBoxes = ArrayList<CheckBox>()
    /**
     * Bumped up and down by the checkbox listener and reset to 0 or to listdata.size by the bulk
     * actions.
     */
    var counter=0
    private var counter1=0
    /**
     * Loop index shared by the while loops in the listeners, so each loop sets it to 0 before it
     * starts.
     */
    private var i=0
    /**
     * Holds the file name after the last '/' of the most recently checked, unchecked or moved
     * path.
     */
    lateinit var checked_name: String
    lateinit var unchecked_name:String
    lateinit var moved_name:String
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder2 {
        val layoutInflater = LayoutInflater.from(parent.context)
        val listItem = layoutInflater.inflate(R.layout.list_item, parent, false)
        return ViewHolder2(listItem)
    }

    /**
     * Binding restores the row's checked state and overlay from arrayListDemo, then attaches the
     * listeners.
     */
    override fun onBindViewHolder(holder: ViewHolder2, position: Int) {
        try {
            // An IndexOutOfBoundsException from the thumbnail load is ignored, but the next line
            // indexes listdata again without that guard.
            Glide.with(context)
                    .load(listdata[position])
                    .into(holder.imageView!!)
        }
        catch (e: IndexOutOfBoundsException) {

        }
        // The path is kept in a hidden TextView; the click and checkbox listeners read it back
        // from there, so they follow whatever item the holder now shows.
        holder.textView!!.text = listdata[position]
        holder.textView!!.visibility = View.INVISIBLE
        checkBoxes.add(holder.checkBox)
        // A recycled holder shows the selection of the video it now holds.
        holder.checkBox.setOnCheckedChangeListener(null)
        // Because the listener was removed first, restoring the state here does not change counter
        // or arrayListDemo.
        holder.checkBox.isChecked = arrayListDemo.contains(listdata[position])
        holder._layer.visibility = if (holder.checkBox.isChecked) View.VISIBLE else View.GONE
        //tap opens the video player

        holder.relativeLayout!!.setOnClickListener {
            // Stored in the companion before the check, so even an empty path is recorded as the
            // opened video.
            val path:String = holder.textView!!.text.toString()
            opened_video = path
            if (path.isEmpty()){
                Toast.makeText(context, "Please wait! loading list..", Toast.LENGTH_SHORT).show()
            }
            else{
                try {
                    val intent = Intent(context, Video_player_view::class.java)
                    // FLAG_ACTIVITY_NEW_TASK lets startActivity work when context is not an
                    // Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }
        //select or deselect all
        All_videos_activity_n.check_btn_all.setOnClickListener {
            if (counter_for_all==0) {
                i = 0
                while (i < checkBoxes.size) {
                    try {
                        checkBoxes[i].visibility = View.VISIBLE
                        counterforc = 1
                        // Each setChecked(true) fires the checkbox listener, which increments
                        // counter and appends the path. With 3 bound rows and 10 items, the loop
                        // leaves 3 entries, and the block after it replaces them with all 10.
                        checkBoxes[i].setChecked(true)
                        counter1 = 1
                        counter_for_all=1
                        All_videos_activity_n.check_btn_all.setImageResource(R.drawable.ic_select_simple)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    i++
                }
                try{
                    // This runs after the loop so the shown count is listdata.size, overriding the
                    // per-checkbox increments. Rows not bound yet are selected too.
                    arrayListDemo.clear()
                    arrayListDemo.addAll(listdata)
                    counter = listdata.size
                    All_videos_activity_n._counter_for_video.text=listdata.size.toString()
                }
                catch(e:Exception){
                    e.printStackTrace()
                }
            }
            else{
                // Each setChecked(false) fires the listener, which decrements counter, updates the
                // shown count and removes the path, before the list and counter are reset below.
                for (i in 0 until checkBoxes.size) {
                    try {
                        checkBoxes[i].visibility = View.VISIBLE
                        counterforc = 1
                        checkBoxes[i].setChecked(false)
                        counter1 = 0
                        counter_for_all=0
                        All_videos_activity_n.check_btn_all.setImageResource(R.drawable.ic_select)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                arrayListDemo.clear()
                counter = 0
            }
            i = 0
        }
        //for long press listener
        holder.relativeLayout!!.setOnLongClickListener {
            //for visible checkbox
            if (counterforc == 0) {

                // Checking the pressed row goes through the checkbox listener, which counts it and
                // adds its path; if the row was already checked, no change event fires.
                holder.checkBox.setChecked(true)
                i=0
                while (i < checkBoxes.size) {
                    try{
                        checkBoxes[i].visibility = View.VISIBLE
                        counterforc = 1
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    i++
                }


            } else {
                holder.checkBox.setChecked(false)
                i=0
                while (i < checkBoxes.size) {
                    try{
                        // Unchecking here also fires the listener once for each box that was
                        // checked, before the reset below sets counter to 0.
                        checkBoxes[i].setChecked(false)
                        checkBoxes[i].visibility = View.GONE
                        counterforc = 0
                        holder._layer.visibility = View.GONE
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    i++
                }
                // Leaving selection mode drops every selection, bound or not.
                arrayListDemo.clear()
                counter = 0
                All_videos_activity_n._counter_for_video.text = "0"

            }

            true
        }
        //for selection
        holder.checkBox.setOnCheckedChangeListener { buttonView, isChecked ->

            var s:String? = null
            // For a checked row showing "/x/y/a.mp4", counter goes from n to n+1, the overlay
            // appears, checked_name becomes "a.mp4" and the path is appended to arrayListDemo.
            if (isChecked) {
                var end = 0
                try {
                    counter++
                    All_videos_activity_n._counter_for_video.text=counter.toString()
                    holder._layer.visibility = View.VISIBLE
                    s=holder.textView!!.text.toString()
                    end = s.lastIndexOf('/')
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
                      // end starts at 0, so if the try block above threw before lastIndexOf ran,
                      // this branch is still taken.
                      if(end!=-1){
                          // If the path has no '/', checked_name keeps its previous value.
                          checked_name = s!!.substring(end + 1)
                      }
                      try {
                          arrayListDemo.add(s!!)

                      }
                    catch (e:Exception){
                          e.printStackTrace()
                      }
             } else {
            try {
                // Unchecking reverses the checked branch: counter drops by one and the overlay is
                // hidden.
                counter--
                holder._layer.visibility = View.GONE
                All_videos_activity_n._counter_for_video.text=counter.toString()
                s=holder.textView!!.text.toString()

            }
            catch (e:Exception){
                e.printStackTrace()
            }
                val end = s!!.lastIndexOf('/')
                if(end!=-1){
                    unchecked_name = s.substring(end + 1)
                }
                try{
                    // remove drops only the first matching entry, so a path added twice stays
                    // selected once.
                    arrayListDemo.remove(s)
                }
                catch (e:Exception){
                    e.printStackTrace()
                }
            }
        }

        //move selected videos to DCIM after confirmation

        All_videos_activity_n.move_vids.setOnClickListener {
            // Moving waits for the yes or no buttons on this confirmation box.
            All_videos_activity_n.box.visibility = View.VISIBLE
        }

        // Each selected path is moved by rename into DCIM, keeping its file name.
        All_videos_activity_n.yes.setOnClickListener {
            arrayListDemo.forEach {
                var str = it
                // For "/a/b/clip.mp4", moved_name becomes "clip.mp4" and the target is
                // "/storage/emulated/0/DCIM/clip.mp4". If the path has no '/', the previous
                // moved_name is reused. If moved_name was never set, reading it throws
                // UninitializedPropertyAccessException.
                val temp = str.lastIndexOf('/')
                if(temp!=-1){
                    moved_name = str.substring(temp + 1)
                }

                val from = File(str)
                val to = File("/storage/emulated/0/DCIM/" + moved_name)

                // A file of that name already in DCIM is kept; a video that could not be moved
                // stays where it was, and the user is told.
                if (to.exists() || !from.renameTo(to)) {
                    Toast.makeText(context, context.resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
                Log.e("vid_unhide","Tofolder:: "+to)
                Log.e("vid_unhide","Filename:: "+moved_name)
                Log.e("vid_unhide","Fromfolder:: "+from)
            }
            // The moved videos are no longer selected.
            arrayListDemo.clear()
            // The selection is cleared before refresh_adapter() is called on the listener given to
            // the constructor.
            counter = 0
            i=0
            All_videos_activity_n.box.visibility = View.GONE
            try {
                i=0
               video.refresh_adapter()
            }
            catch (e: Exception) {
                e.printStackTrace()

            }
        }

        // Dismisses the confirmation box and leaves the selection unchanged.
        All_videos_activity_n.no.setOnClickListener {
            All_videos_activity_n.box.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return listdata.size
    }

    /**
     * Inner class, so the listeners can reach adapter state; the views are looked up once when the
     * holder is created.
     */
    inner class ViewHolder2(view: View) : RecyclerView.ViewHolder(view) {
        var imageView: ImageView? = itemView.findViewById(R.id.imageView)
        var textView: TextView? = itemView.findViewById(R.id.textView)
        var relativeLayout: RelativeLayout? = itemView.findViewById(R.id.relativeLayout)
        var checkBox = itemView.findViewById<CheckBox>(R.id.checkbox22)
        var _layer = itemView.findViewById<LinearLayout>(R.id.layerr)

    }

     /**
      * Renames each selected path into the PhotoHiderUnlocked folder under the same file name.
      * mkdir creates only that one folder level. The boolean result of renameTo is not read, and
      * arrayListDemo is left as it is.
      */
     fun move_folder() {
        arrayListDemo.forEach {
            var str = it
            val temp = str.lastIndexOf('/')
            if(temp!=-1){
               moved_name = str.substring(temp + 1)
            }
            Log.d("vid_move",str)
            Log.d("vid_move",moved_name)
            val folder = "/storage/emulated/0/PhotoHiderUnlocked/"
            val from = File(str)
            val to = File("$folder" + moved_name)

            if(!to.exists()){
                to.parentFile!!.mkdir()
                if(to.parentFile!!.exists()){
                    from.renameTo(to)
                }
            }
            else{
                from.renameTo(to)
            }

        }
    }

    /**
     * Lists the files of the folder named by Adapter_for_videos.opened_folder and appends their
     * absolute paths to All_videos_activity_n.f, without clearing it first.
     */
    private fun getFromSdcard() {
        try {
            // The folder name comes from Adapter_for_videos.opened_folder, not from this adapter's opened_video.
            val folder_main = "/storage/emulated/0/.ph/files/Videos/${Adapter_for_videos.opened_folder}/"
            val f = File(folder_main)
            try {
                // listFiles() returns null when the path is not a readable directory; the !! then
                // throws, and the empty catch leaves listFile as it was.
                All_videos_activity_n.listFile = f.listFiles()!!
            }
            catch (e:Exception){

            }
            if (f.isDirectory) {
                All_videos_activity_n.listFile = f.listFiles()!!
                //length of array of files in a folder/directory
                val length=All_videos_activity_n.listFile.size
                //reading individual file paths store on array
                var i: Int=0
                while (i<length) {
                    try{
                       // Paths are appended in the order listFiles() returns them, which File does
                       // not guarantee to be sorted.
                       All_videos_activity_n.f.add(All_videos_activity_n.listFile[i].absolutePath)
                    }
                    catch (e:Exception){
                        e.printStackTrace()
                    }
                    i++
                }
            }
        }
        catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
