package com.example.photohider.Applocker

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.example.photohider.Helper.Screen_on
import com.example.photohider.R

class Fingerprint_activity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_activity)
        val inflater = layoutInflater
        // Called after setContentView, with the same layout id used there.
        Screen_on.keep_screen_on_from_class(inflater, R.layout.activity_fingerprint_activity,this)
    }
}
