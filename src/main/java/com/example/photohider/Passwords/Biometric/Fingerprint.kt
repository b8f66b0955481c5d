/*
 * Shows the fingerprint layout, keeps the screen on through Screen_on, and exposes a shared
 * checker flag that nothing in this class reads or sets.
 */
package com.example.photohider.Passwords.Biometric

import android.os.Bundle
import com.example.photohider.Helper.Screen_on
import com.example.photohider.R
import androidx.appcompat.app.AppCompatActivity

class Fingerprint : AppCompatActivity() {

    companion object{
        var checker=false;
    }
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint)
        Screen_on.keep_screen_on_from_class(layoutInflater, R.layout.activity_fingerprint, this)


    }
}
