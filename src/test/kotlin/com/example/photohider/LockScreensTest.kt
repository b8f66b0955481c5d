/*
 * Checks the app locker's PIN screen: which stored PIN it accepts, and that a correct one finishes
 * the screen and clears the static LockScreen.checker flag.
 */
package com.example.photohider

import android.widget.Button
import android.widget.EditText
import com.example.photohider.Applocker.LockScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LockScreensTest {

    private fun unlock(pin: String): LockScreen {
        val lock = launch(LockScreen::class.java)
        lock.findViewById<EditText>(R.id.password_new).setText(pin)
        lock.findViewById<Button>(R.id.btn_check_pass).performClick()
        return lock
    }

    @Test
    fun the_saved_pin_closes_the_lock_screen_and_any_other_input_toasts() {
        savePin("1234")
        // Set beforehand so the test can see the correct PIN clear it.
        LockScreen.checker = true
        assertTrue(unlock("1234").isFinishing)
        assertFalse(LockScreen.checker)

        val wrong = unlock("4321")
        assertFalse(wrong.isFinishing)
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun once_an_app_locker_pin_is_set_only_it_closes_the_lock_screen() {
        savePin("1234")
        prefs("UPDATED_PASSWORD").edit().putString("updated", "5555").commit()
        // A PIN stored under updated in UPDATED_PASSWORD replaces the vault PIN for this screen,
        // so 1234 is refused and 5555 accepted.
        assertFalse(unlock("1234").isFinishing)
        assertTrue(unlock("5555").isFinishing)
    }
}
