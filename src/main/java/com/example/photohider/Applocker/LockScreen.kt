/*
 * Asks for a password while the screen is kept on, and on a correct entry clears checker, hides
 * the task from recents and closes the task's activities. The original password is read from
 * "saved" in "SHARED_PREFS", and a replacement from "updated" in "UPDATED_PASSWORD"; both are read
 * once in onCreate. A wrong entry only shows a toast, so the user can try again.
 */
package com.example.photohider.Applocker

import android.app.ActivityManager
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.photohider.Helper.Screen_on
import com.example.photohider.R

class LockScreen : AppCompatActivity() {

    /**
     * Original password, or "" when none was stored.
     */
    lateinit var text: String

    /**
     * Replacement password; "" means none has been set.
     */
    lateinit var updated_password: String

    lateinit var _password_enter: EditText

    lateinit var _btn_enter: Button


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lock_screen)
        val inflater = layoutInflater
        Screen_on.keep_screen_on_from_class(inflater, R.layout.activity_lock_screen,this)
        _password_enter = findViewById(R.id.password_new)
        _btn_enter = findViewById(R.id.btn_check_pass)
        this.text = this.applicationContext.getSharedPreferences("SHARED_PREFS", MODE_PRIVATE)
            .getString("saved", "")!!
        updated_password = applicationContext.getSharedPreferences("UPDATED_PASSWORD", MODE_PRIVATE)
            .getString("updated", "")!!
        _btn_enter.setOnClickListener { check_password2() }
    }

    fun check_password2() {

        val value = _password_enter.text.toString()

        // A non-empty replacement takes over from the original: with "1234" saved and "5678"
        // updated, only "5678" opens, while with no replacement "1234" does.
        if (updated_password == "") {
            if (value == text) {
                // Cleared before closing so the check is not asked for again right away.
                checker = false
                val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val tasks = am.appTasks
                if (tasks != null && tasks.size > 0) {
                    tasks[0].setExcludeFromRecents(true)
                }
                finishAffinity()
            } else {
                Toast.makeText(this,resources.getString(R.string.Toast_wrongpass),Toast.LENGTH_SHORT).show()
            }
        } else {
            if (value == updated_password) {
                checker = false
                val am = getSystemService(ACTIVITY_SERVICE) as ActivityManager
                val tasks = am.appTasks
                if (tasks != null && tasks.size > 0) {
                    tasks[0].setExcludeFromRecents(true)
                }
                finishAffinity()
            } else {
                Toast.makeText(this,resources.getString(R.string.Toast_wrongpass),Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Kept in the companion so the values outlive any one LockScreen instance within the process.
     */
    companion object {
        var chevar:String = ""
        var checker:Boolean = false
    }
}
