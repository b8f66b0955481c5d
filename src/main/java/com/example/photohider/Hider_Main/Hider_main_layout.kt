/*
 * Wires each of the five section buttons to its screen through one helper, so every button behaves
 * alike.
 */
package com.example.photohider.Hider_Main

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Applocker.locker_using_rec
import com.example.photohider.Intruders.Intruder_activity
import com.example.photohider.Photos.Photo_vault_activity
import com.example.photohider.R
import com.example.photohider.Settings.Settings_Activity
import com.example.photohider.Videos.Video_folder_activity

/**
 * The vault's main screen. Each section is opened in place of this screen and starts it anew when
 * it returns.
 */
class Hider_main_layout : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hider_main_layout)
        open_on_click(R.id.open_photos, Photo_vault_activity::class.java)
        open_on_click(R.id.open_videos, Video_folder_activity::class.java)
        open_on_click(R.id.open_app_locker, locker_using_rec::class.java)
        open_on_click(R.id.open_intruders, Intruder_activity::class.java)
        open_on_click(R.id.open_settings, Settings_Activity::class.java)
    }

    /**
     * viewId must exist in activity_hider_main_layout, or setting the listener on the missing view
     * fails when the screen is created.
     */
    private fun open_on_click(viewId: Int, section: Class<*>) {
        findViewById<View>(viewId).setOnClickListener {
            startActivity(Intent(this, section))
            // Finishing here is what makes each section replace this screen. To come back, a
            // section has to start Hider_main_layout again.
            finish()
        }
    }
}
