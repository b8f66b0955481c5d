/*
 * Tests the clock screen's PIN gate and the PIN setup screen through their views, reading where
 * each one goes next. The two Settings_Activity flags are static and steer both screens, so each
 * test starts with both set to 0. PINs are read back from SHARED_PREFS under the key saved, the
 * same store MainActivity checks.
 */
package com.example.photohider

import android.widget.Button
import android.widget.EditText
import com.example.photohider.Clock.MainActivity
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Passwords.Pins.Password_Set_Activity
import com.example.photohider.Settings.Settings_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ClockAndPinTest {

    @Before
    fun reset() {
        Settings_Activity.check_for_pass = 0
        Settings_Activity.checker_activity = 0
    }

    /**
     * Launches a fresh clock each time, so its onCreate reads check_for_pass anew.
     */
    private fun enterPin(pin: String): MainActivity {
        val clock = launch(MainActivity::class.java)
        clock.findViewById<EditText>(R.id.clock_pin).setText(pin)
        clock.findViewById<Button>(R.id.clock_enter).performClick()
        return clock
    }

    @Test
    fun with_no_pin_saved_the_clock_opens_pin_setup() {
        // With nothing saved, even an empty entry leads to setup, because an empty saved value
        // means no PIN.
        assertEquals(Password_Set_Activity::class.java.name, enterPin("").nextScreen())
    }

    @Test
    fun the_right_pin_opens_the_vault_and_a_wrong_one_toasts_and_stays() {
        savePin("1234")
        assertEquals(Hider_main_layout::class.java.name, enterPin("1234").nextScreen())

        // A wrong PIN must leave the clock open and unfinished, with only a toast. Wrong password
        // is the English text of Toast_wrongpass.
        val clock = enterPin("9999")
        assertNull(clock.nextScreen())
        assertFalse(clock.isFinishing)
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun opened_from_settings_to_change_the_password_the_clock_leads_to_pin_setup_once() {
        savePin("1234")
        Settings_Activity.check_for_pass = 1
        // With check_for_pass at 1, the correct PIN still leads to setup.
        assertEquals(Password_Set_Activity::class.java.name, enterPin("1234").nextScreen())

        Settings_Activity.check_for_pass = 1
        // Opening and leaving the clock clears the flag in onCreate, so the next clock treats 1234
        // normally and opens the vault.
        launch(MainActivity::class.java).onBackPressed()
        assertEquals(0, Settings_Activity.check_for_pass)
        assertEquals(Hider_main_layout::class.java.name, enterPin("1234").nextScreen())
    }

    private fun setPin(pin: String, confirmation: String): Password_Set_Activity {
        val setup = launch(Password_Set_Activity::class.java)
        setup.findViewById<EditText>(R.id.Password_set).setText(pin)
        setup.findViewById<EditText>(R.id.Confirm_Password).setText(confirmation)
        setup.findViewById<Button>(R.id.save_password).performClick()
        return setup
    }

    @Test
    fun pin_setup_saves_a_confirmed_pin_and_goes_on_to_the_vault_or_back_to_settings() {
        assertEquals(Hider_main_layout::class.java.name, setPin("2468", "2468").nextScreen())
        assertEquals("2468", prefs("SHARED_PREFS").getString("saved", null))

        // checker_activity set to 1 marks setup as opened from Settings, so saving a PIN returns
        // there instead of opening the vault.
        Settings_Activity.checker_activity = 1
        assertEquals(Settings_Activity::class.java.name, setPin("1357", "1357").nextScreen())
        assertEquals("1357", prefs("SHARED_PREFS").getString("saved", null))
    }

    @Test
    fun pin_setup_saves_nothing_and_says_so_when_the_confirmation_differs_or_both_are_empty() {
        // A mismatch and an empty pair are refused alike: nothing is saved, no next screen starts
        // and the same toast appears.
        for ((pin, confirmation) in listOf("2468" to "2469", "" to "")) {
            val setup = setPin(pin, confirmation)
            assertNull(setup.nextScreen())
            assertNull(prefs("SHARED_PREFS").getString("saved", null))
            assertEquals("Enter a PIN and the same again to confirm it", ShadowToast.getTextOfLatestToast())
        }
    }
}
