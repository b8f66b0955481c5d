/*
 * Lists installed apps by package name in a RecyclerView, showing each app's name and icon from
 * ApkInfoExtractor, with a checkbox that locks or unlocks that app. Locked package names are kept
 * in the companion list sList, and the whole list is written as a string set under "key" in the
 * "Name" preferences on each change. A row's checked flag is kept separately in checkedStatus and
 * in the "status" preferences. Locking needs overlay permission; without it show_for_permission
 * offers the system settings screen. checkedStatus must be at least as long as stringList, since
 * both are indexed by the same position.
 */
package com.example.photohider.Applocker

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.provider.Settings
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.example.photohider.R

class AppsAdapterkotlin(var context: Context, var stringList: List<String>, var checkedStatus: Array<Boolean>) : RecyclerView.Adapter<AppsAdapterkotlin.ViewHolder>() {

    /**
     * Copy of sList as last saved; it is rebuilt from sList on every lock or unlock, never edited
     * on its own.
     */
    var set: Set<String> = HashSet()

    init {
        // Every lock and unlock rewrites the saved set from sList, so it starts from that set.
        sList = ArrayList(context.getSharedPreferences("Name", Context.MODE_PRIVATE).getStringSet("key", emptySet())!!)
    }

    lateinit var values: Array<String>

    lateinit var prefs: SharedPreferences

    lateinit var editor: SharedPreferences.Editor

    /**
     * Ids are plain positions, so an id belongs to a row slot, not to a particular app.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Giving each position its own view type means RecyclerView pools holders per row, so a holder
     * is only ever rebound to the position it was made for.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    /**
     * Looks up the row's views once from main_line_view, so binding only fills them in.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var cardView: CardView = view.findViewById(R.id.card_view)

        var imageView: ImageView = view.findViewById(R.id.imageview)

        var textView_App_Name: TextView = view.findViewById(R.id.Apk_Name)

        var textView_App_Package_Name: TextView = view.findViewById(R.id.Apk_Package_Name)

        var checkbox: CheckBox = view.findViewById(R.id.checkboxer)

        /**
         * Shows the closed-lock image for a locked app and the open-lock image once it is
         * unlocked.
         */
        var lock_icon: ImageView = view.findViewById(R.id.tala)

    }

    /**
     * Keeps the in-memory flag and the "status" preferences in step, keyed by the row's package
     * name, so the flags stay with their apps when the list order changes.
     */
    private fun save_pos_check(position: Int, state: Boolean) {
        checkedStatus[position] = state
        val key = stringList[position]
        val preferences = context.getSharedPreferences("status", Context.MODE_PRIVATE)
        val editor = preferences.edit()
        editor.putBoolean(key, state)
        editor.apply()
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.main_line_view, parent, false)

        return ViewHolder(view)
    }

    /**
     * Shared by every adapter instance in the process; each new adapter reloads it from
     * preferences in init.
     */
    companion object {
        /*
            static List which store all LockedApp Name.
        */
        var sList = ArrayList<String>()
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        // Reassigned on every bind; all rows write through it to the same "Name" file.
        prefs = context.getSharedPreferences("Name", Context.MODE_PRIVATE)
        editor = prefs.edit()

        val apkInfoExtractor = ApkInfoExtractor(context)

        val name = stringList[position]

        val App_Name = apkInfoExtractor.GetAppName(name)

        val Icon = apkInfoExtractor.getAppIconByPackageName(name)

        viewHolder.textView_App_Name.setText(App_Name)

        viewHolder.textView_App_Package_Name.setText(name)

        viewHolder.imageView.setImageDrawable(Icon)

        // A tap on the card only shows the package name as a toast; locking is done through the
        // checkbox.
        viewHolder.cardView.setOnClickListener {
            Toast.makeText(context, "" +viewHolder.textView_App_Package_Name.getText(), Toast.LENGTH_SHORT).show()
        }

        // Restores the row from checkedStatus, so a locked app shows a ticked box and the closed
        // lock.
        viewHolder.checkbox.isChecked = checkedStatus[position]

        if (checkedStatus[position] == true){
            viewHolder.lock_icon.setImageResource(R.drawable.ic_close_lock_g)
        }

        
        // Runs for user taps and for code that changes isChecked while this listener is attached.
        viewHolder.checkbox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                // Locking needs overlay permission; without it only the permission dialog is shown,
                // the box is cleared again and nothing is saved.
                if (!Settings.canDrawOverlays(context)) {
                    show_for_permission(context)
                    // Clearing the box runs this listener again with isChecked false;
                    // checkedStatus[position] is still false, so the unlock branch is skipped and
                    // nothing is written.
                    viewHolder.checkbox.isChecked = false
                }
                else {
                    Toast.makeText(context,context.resources.getString(R.string.Toast_locked),Toast.LENGTH_SHORT).show()
                    viewHolder.lock_icon.setImageResource(R.drawable.ic_close_lock_g)
                    // The HashSet built next collapses any repeated package names before the set
                    // is saved.
                    sList.add(viewHolder.textView_App_Package_Name.text.toString())
                    set = HashSet(sList)
                    editor.putStringSet("key",set)
                    editor.apply()
                    save_pos_check(position,true)
                }
            } else if (checkedStatus[position]) {
                Toast.makeText(context,context.resources.getString(R.string.Toast_unlocked),Toast.LENGTH_SHORT).show()
                viewHolder.lock_icon.setImageResource(R.drawable.ic_open_lock_g)
                sList.remove(viewHolder.textView_App_Package_Name.text.toString())
                set = HashSet(sList)
                editor.putStringSet("key", set)
                editor.apply()
                save_pos_check(position,false)
            }
        }

    }

    /**
     * The dialog cannot be dismissed with Back; its button closes it and opens the
     * overlay-permission settings. activity must not be null, while the settings screen is started
     * from the adapter's own context.
     */
    fun show_for_permission(activity: Context?) {

        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.layout_for_permissions_overlay)

        val dialogButton = dialog.findViewById<Button>(R.id.button10)
        dialogButton.setOnClickListener {
            dialog.dismiss()
            val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION)
            context.startActivity(intent)
        }

        // Copies the window's current attributes, then stretches the dialog to full width and pins
        // it to the bottom edge.
        val params = WindowManager.LayoutParams()
        params.copyFrom(dialog.window!!.attributes)
        params.width = WindowManager.LayoutParams.MATCH_PARENT
        params.height = WindowManager.LayoutParams.WRAP_CONTENT
        params.gravity = Gravity.BOTTOM
        dialog.window!!.attributes = params
        dialog.show()

    }

    /**
     * The row count comes from stringList alone, so checkedStatus is read only at positions below
     * this size.
     */
    override fun getItemCount(): Int {
        return stringList.size
    }
}
