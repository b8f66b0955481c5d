/*
 * Shows a ratings screen that asks for an in-app review as soon as it is created, and sends both
 * the toolbar up arrow and the back button to Hider_main_layout while finishing this screen.
 */
package com.example.photohider.Rattings

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Helper.inAppReviewHelper
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.R

class RattingsActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_rattings)
        supportActionBar!!.setTitle("Rattings")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        // The review prompt is requested right after the layout and action bar are set up, with
        // this activity passed as its host.
        inAppReviewHelper.showRateApp(this)

    }

    override fun onSupportNavigateUp(): Boolean {
        // Returning true marks the up navigation as handled.
        startActivity(Intent(this@RattingsActivity,Hider_main_layout::class.java))
        finish()
        return true
    }

    override fun onBackPressed() {
        startActivity(Intent(this@RattingsActivity,Hider_main_layout::class.java))
        finish()
        super.onBackPressed()
    }
}
