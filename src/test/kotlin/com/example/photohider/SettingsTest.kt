/*
 * Tests the settings screen: the security type spinner and its redirects, the app locker password
 * change, the switches, uninstall protection, the recovery email and the remaining entries. Each
 * test stores a PIN or a pattern first, because the screen's behaviour depends on which password
 * exists. It then opens fresh screens so that `nextScreen()` reflects one action. Companion flags
 * are reset before each test, because the screen sets them for the screens it starts.
 */
package com.example.photohider

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import com.example.photohider.Clock.MainActivity
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Passwords.Pattern.Pattern_lock
import com.example.photohider.Passwords.Pins.Password_Set_Activity
import com.example.photohider.Rattings.RattingsActivity
import com.example.photohider.Recievers.Reciever_for_admin
import com.example.photohider.Settings.Settings_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    @Before
    fun reset() {
        Settings_Activity.checker_activity = 0
        Settings_Activity.check_for_pass = 0
        Settings_Activity.patter_cond = false
    }

    /**
     * Idles after launch so that work the screen posts while starting, such as spinner selection
     * callbacks, has run.
     */
    private fun open(): Settings_Activity = launch(Settings_Activity::class.java).also { idleMain() }

    private fun savePattern(pattern: String) = prefs("SHARED_PREF").edit().putString("Pattern", pattern).commit()

    /**
     * Selecting an item fires the spinner's listener only once the main looper is idle.
     */
    private fun Settings_Activity.select(type: Int) {
        findViewById<Spinner>(R.id.spinner).setSelection(type)
        idleMain()
    }

    /**
     * Selecting position 1 stores the index and the type name "Pattern". With no pattern stored,
     * it then starts the pattern setup. With only a pattern stored, the spinner opens at 1, and
     * choosing 0 without a PIN starts the PIN setup.
     */
    @Test
    fun the_security_type_is_stored_and_a_type_without_its_password_redirects_to_its_setup() {
        savePin("1234")
        val settings = open()
        assertEquals(0, settings.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
        settings.select(1)
        assertEquals(1, prefs("pass_type").getInt("security", -1))
        assertEquals("Pattern", prefs("SAVED_FINGER").getString("securitytype", null))
        assertEquals(Pattern_lock::class.java.name, settings.nextScreen())

        prefs("SHARED_PREFS").edit().clear().commit()
        savePattern("0125")
        val patternOnly = open()
        assertEquals(1, patternOnly.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
        patternOnly.select(0)
        assertEquals(Password_Set_Activity::class.java.name, patternOnly.nextScreen())
    }

    @Test
    fun picking_pattern_without_any_password_and_leaving_its_setup_keeps_settings_reachable() {
        // a spinner tells of a selection only when it changes, as on a device
        System.setProperty("robolectric.useRealSpinnerSelection", "true")
        // The property is cleared in `finally` so later tests keep Robolectric's default spinner
        // behaviour even if an assertion fails.
        try {
            val settings = open()
            settings.select(1)
            assertEquals(Pattern_lock::class.java.name, settings.nextScreen())

            // After leaving the pattern setup without saving, a fresh settings screen stays open
            // and its spinner shows position 3.
            val again = open()
            assertFalse(again.isFinishing)
            assertEquals(3, again.findViewById<Spinner>(R.id.spinner).selectedItemPosition)
        } finally {
            System.clearProperty("robolectric.useRealSpinnerSelection")
        }
    }

    /**
     * The button routes by stored type. With a PIN, it sets `checker_activity` to 1 and starts the
     * PIN setup. With a pattern, it sets it to 2, sets `patter_cond` and starts the pattern setup.
     * A stored type of 3 only toasts, even with both passwords present.
     */
    @Test
    fun change_app_locker_password_opens_the_setup_of_the_stored_type_or_toasts() {
        savePin("1234")
        val pinType = open()
        pinType.findViewById<View>(R.id._change_app_pass).performClick()
        assertEquals(Password_Set_Activity::class.java.name, pinType.nextScreen())
        assertEquals(1, Settings_Activity.checker_activity)

        prefs("SHARED_PREFS").edit().clear().commit()
        savePattern("0125")
        val patternType = open()
        patternType.findViewById<View>(R.id._change_app_pass).performClick()
        assertEquals(Pattern_lock::class.java.name, patternType.nextScreen())
        assertEquals(2, Settings_Activity.checker_activity)
        assertTrue(Settings_Activity.patter_cond)

        savePin("1234")
        prefs("pass_type").edit().putInt("security", 3).commit()
        val nill = open()
        nill.findViewById<View>(R.id._change_app_pass).performClick()
        assertEquals("Select valid password type", ShadowToast.getTextOfLatestToast())
    }

    /**
     * The old password field is compared with the stored PIN "1234". A mismatch toasts and stores
     * nothing. A match stores the new value under `updated` and hides the section.
     */
    @Test
    fun the_app_locker_password_is_updated_only_with_the_right_old_pin() {
        savePin("1234")
        val settings = open()
        assertEquals(View.VISIBLE, settings.findViewById<LinearLayout>(R.id.linear_for_applocker_pass).visibility)
        settings.findViewById<EditText>(R.id.edit_text_for_app_lokcer_lay_o).setText("1111")
        settings.findViewById<EditText>(R.id.edit_text_for_app_lokcer_lay_n).setText("5555")
        settings.findViewById<Button>(R.id.save_btn).performClick()
        assertEquals("Old password does not match", ShadowToast.getTextOfLatestToast())
        assertFalse(prefs("UPDATED_PASSWORD").contains("updated"))

        settings.findViewById<EditText>(R.id.edit_text_for_app_lokcer_lay_o).setText("1234")
        settings.findViewById<Button>(R.id.save_btn).performClick()
        assertEquals("5555", prefs("UPDATED_PASSWORD").getString("updated", null))
        assertEquals(View.GONE, settings.findViewById<LinearLayout>(R.id.linear_for_applocker_pass).visibility)
    }

    /**
     * Each switch writes its flag as soon as it changes, and a fresh screen shows the stored
     * values.
     */
    @Test
    fun the_intruder_and_shake_switches_are_stored_and_shown_again() {
        savePin("1234")
        val settings = open()
        settings.findViewById<SwitchCompat>(R.id.simpleSwitch).isChecked = true
        settings.findViewById<SwitchCompat>(R.id.switch_for_shake).isChecked = true
        assertTrue(prefs("SAVED_EMAIL").getBoolean("intruder_v", false))
        assertTrue(prefs("SAVED_EMAIL23").getBoolean("ADMIN_SHAKE", false))

        val again = open()
        assertTrue(again.findViewById<SwitchCompat>(R.id.simpleSwitch).isChecked)
        assertTrue(again.findViewById<SwitchCompat>(R.id.switch_for_shake).isChecked)
        again.findViewById<SwitchCompat>(R.id.switch_for_shake).isChecked = false
        assertFalse(prefs("SAVED_EMAIL23").getBoolean("ADMIN_SHAKE", true))
    }

    /**
     * While the admin receiver is inactive, a click requests device admin. Once the shadow marks
     * the receiver active, a click stores `ADMIN_PER` instead, and a fresh screen shows "Allowed".
     */
    @Test
    fun uninstall_protection_asks_for_device_admin_or_stores_it_when_active() {
        savePin("1234")
        val settings = open()
        assertEquals("Allow", settings.findViewById<TextView>(R.id.switch_for_uni).text.toString())
        settings.findViewById<View>(R.id.switch_for_uni).performClick()
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(settings).nextStartedActivityForResult.intent.action)

        val app = RuntimeEnvironment.getApplication()
        val dpm = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        shadowOf(dpm).setActiveAdmin(ComponentName(app, Reciever_for_admin::class.java))
        settings.findViewById<View>(R.id.switch_for_uni).performClick()
        assertTrue(prefs("SAVED_EMAIL2").getBoolean("ADMIN_PER", false))
        assertEquals("Allowed", open().findViewById<TextView>(R.id.switch_for_uni).text.toString())
    }

    @Test
    fun the_recovery_email_must_not_be_empty_and_is_shown_once_saved() {
        savePin("1234")
        val settings = open()
        assertEquals("No email added", settings.findViewById<TextView>(R.id.kkk2).text.toString())
        // Opens the email dialog, types the address and saves. The dialog closes whether or not
        // the address is accepted.
        fun save(email: String) {
            settings.findViewById<View>(R.id._password_recovery).performClick()
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.inputed_email).setText(email)
            dialog.findViewById<Button>(R.id.save_btnn).performClick()
            assertFalse(dialog.isShowing)
        }
        save("")
        assertEquals("Enter valid email", ShadowToast.getTextOfLatestToast())
        save("me@example.com")
        assertEquals("me@example.com", settings.findViewById<TextView>(R.id.kkk2).text.toString())
        assertEquals("me@example.com", prefs("data").getString("email", null))
    }

    /**
     * Each entry is clicked on its own fresh screen, so the next started activity belongs to that
     * click.
     */
    @Test
    fun the_other_entries_open_their_screens_and_dialogs() {
        savePin("1234")
        val settings = open()
        settings.findViewById<View>(R.id._forgot_password).performClick()
        val forgot = ShadowDialog.getLatestDialog()
        assertTrue(forgot.isShowing)
        forgot.findViewById<Button>(R.id.got_it).performClick()
        assertFalse(forgot.isShowing)

        settings.findViewById<View>(R.id._change_password).performClick()
        assertEquals(MainActivity::class.java.name, settings.nextScreen())
        assertEquals(1, Settings_Activity.check_for_pass)

        val rate = open()
        rate.findViewById<View>(R.id._rate_us).performClick()
        assertEquals(RattingsActivity::class.java.name, rate.nextScreen())

        val back = open()
        back.findViewById<View>(R.id.back_btn_for_settings).performClick()
        assertEquals(Hider_main_layout::class.java.name, back.nextScreen())
    }
}
