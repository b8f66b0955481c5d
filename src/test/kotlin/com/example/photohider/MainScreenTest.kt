/*
 * Checks in Robolectric that each entry on the main screen starts its own section, and that back
 * and up from that section both start the main screen again. Every check launches a fresh
 * activity, so the activity that `nextScreen()` reads was started by that one action alone.
 */
package com.example.photohider

import android.app.Activity
import android.view.View
import com.example.photohider.Applocker.locker_using_rec
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Intruders.Intruder_activity
import com.example.photohider.Photos.Photo_vault_activity
import com.example.photohider.Settings.Settings_Activity
import com.example.photohider.Videos.Video_folder_activity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /**
     * Maps each entry's view id to the activity class that entry is expected to start. The loop
     * below takes the pairs in insertion order.
     */
    private val sections = mapOf(
        R.id.open_photos to Photo_vault_activity::class.java,
        R.id.open_videos to Video_folder_activity::class.java,
        R.id.open_app_locker to locker_using_rec::class.java,
        R.id.open_intruders to Intruder_activity::class.java,
        R.id.open_settings to Settings_Activity::class.java,
    )

    @Test
    fun each_entry_opens_its_section_and_back_and_up_return_to_the_main_screen() {
        // The screens run with a PIN already stored under the preference key that `savePin`
        // writes.
        savePin("1234")
        for ((entry, section) in sections) {
            val main = launch(Hider_main_layout::class.java)
            main.findViewById<View>(entry).performClick()
            assertEquals(section.name, main.nextScreen())

            val back: Activity = launch(section)
            back.onBackPressed()
            // The section's simple name is the assertion message, so a failure names the section
            // that broke.
            assertEquals(section.simpleName, Hider_main_layout::class.java.name, back.nextScreen())
            // The cast is needed because `onSupportNavigateUp` exists only on `AppCompatActivity`.
            // It throws if a section is not one.
            val up = launch(section) as androidx.appcompat.app.AppCompatActivity
            up.onSupportNavigateUp()
            assertEquals(section.simpleName, Hider_main_layout::class.java.name, up.nextScreen())
        }
    }
}
