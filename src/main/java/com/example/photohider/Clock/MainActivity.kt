/*
 * Gates the vault behind a PIN kept in the SHARED_PREFS preferences under the key saved. onCreate
 * consumes Settings_Activity.check_for_pass, and check_pin then picks the next screen from that
 * flag and the stored PIN.
 */
package com.example.photohider.Clock

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Passwords.Pins.Password_Set_Activity
import com.example.photohider.R
import com.example.photohider.Settings.Settings_Activity

/**
 * The clock face the app shows. Its button opens the vault for the saved PIN. With no PIN saved,
 * or when Settings opened it to change the password, the button opens PIN setup instead.
 */
class MainActivity : AppCompatActivity() {

    lateinit var pin: EditText
    lateinit var enter: Button

    // Read once when the clock opens and reset there, so leaving it does not keep the flag set.
    private var changePassword = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only the value 1 counts as a request to change the password; any other value leads to
        // the normal PIN check.
        changePassword = Settings_Activity.check_for_pass == 1
        Settings_Activity.check_for_pass = 0
        setContentView(R.layout.activity_main)
        pin = findViewById(R.id.clock_pin)
        enter = findViewById(R.id.clock_enter)
        enter.setOnClickListener { check_pin() }
    }

    fun check_pin() {
        // A missing key reads as the empty default, which the next branch takes as no PIN saved.
        val saved = applicationContext.getSharedPreferences("SHARED_PREFS", MODE_PRIVATE).getString("saved", "")!!
        // Setup takes priority over a correct PIN: with changePassword set, even the right PIN
        // leads to setup.
        if (saved.isEmpty() || changePassword) {
            startActivity(Intent(this, Password_Set_Activity::class.java))
            // Both ways out finish the clock, so Back from the next screen does not return here. A
            // wrong PIN keeps the clock open for another try.
            finish()
        } else if (pin.text.toString() == saved) {
            startActivity(Intent(this, Hider_main_layout::class.java))
            finish()
        } else {
            Toast.makeText(this, resources.getString(R.string.Toast_wrongpass), Toast.LENGTH_SHORT).show()
        }
    }
}
