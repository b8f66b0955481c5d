/*
 * Checks that, under Robolectric, the rate screen shows its own dialog titled "Rate us", and that
 * both up and back start the main screen.
 */
package com.example.photohider

import android.widget.TextView
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Rattings.RattingsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RateScreenTest {

    @Test
    fun without_a_store_the_rate_screen_shows_its_own_rate_us_dialog() {
        val rate = launch(RattingsActivity::class.java)
        // The dialog is shown only after queued main-thread work has run.
        idleMain()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertEquals("Rate us", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle).text.toString())

        rate.onSupportNavigateUp()
        assertEquals(Hider_main_layout::class.java.name, rate.nextScreen())
        val back = launch(RattingsActivity::class.java)
        back.onBackPressed()
        assertEquals(Hider_main_layout::class.java.name, back.nextScreen())
    }
}
