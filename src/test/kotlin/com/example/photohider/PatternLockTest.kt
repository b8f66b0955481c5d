/*
 * Drives the pattern screen by drawing on its `PatternLockView` and checks the result. A first
 * pattern must be drawn twice alike before it is saved. A saved pattern then opens the vault,
 * opens settings, or closes the screen, depending on companion flags that each test sets before it
 * launches. Results are read from toasts, from the `SHARED_PREF` preferences and from the next
 * started activity.
 */
package com.example.photohider

import com.andrognito.patternlockview.PatternLockView
import com.example.photohider.Applocker.Service.LockerService
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.Passwords.Pattern.Pattern_lock
import com.example.photohider.Settings.Settings_Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PatternLockTest {

    /**
     * These companion fields outlive a single test, so each test resets them and starts from the
     * same routing: vault, not settings, and not the locker service.
     */
    @Before
    fun reset() {
        Settings_Activity.checker_activity = 0
        Settings_Activity.patter_cond = false
        LockerService.lockservice = false
    }

    private fun Pattern_lock.grid() = findViewById<PatternLockView>(R.id.pattern_lock_view)

    /**
     * The first draw only asks for confirmation. The second, identical draw stores the dots'
     * indices joined as a string and starts the main screen.
     */
    @Test
    fun a_pattern_drawn_twice_alike_is_saved_and_the_vault_opens() {
        val lock = launch(Pattern_lock::class.java)
        lock.grid().draw(0, 1, 2, 5)
        assertEquals("Confirm pattern", ShadowToast.getTextOfLatestToast())
        lock.grid().draw(0, 1, 2, 5)

        // Dots 0, 1, 2 and 5 are stored as "0125", one digit per dot in drawing order.
        assertEquals("0125", prefs("SHARED_PREF").getString("Pattern", null))
        assertEquals(Hider_main_layout::class.java.name, lock.nextScreen())
    }

    /**
     * A confirmation that differs stores nothing. The next two draws are then treated as a new
     * first pattern and its confirmation.
     */
    @Test
    fun a_different_confirmation_toasts_and_starts_over() {
        val lock = launch(Pattern_lock::class.java)
        lock.grid().draw(0, 1, 2, 5)
        lock.grid().draw(0, 4, 8)
        assertEquals("Pattern don't match! Try again", ShadowToast.getTextOfLatestToast())
        assertNull(prefs("SHARED_PREF").getString("Pattern", null))

        lock.grid().draw(6, 7, 8)
        lock.grid().draw(6, 7, 8)
        assertEquals("678", prefs("SHARED_PREF").getString("Pattern", null))
    }

    /**
     * With a pattern already stored, one matching draw is enough. With `checker_activity` set to
     * 2, the same draw starts settings instead of the main screen.
     */
    @Test
    fun with_a_pattern_saved_the_right_pattern_opens_the_vault_or_settings() {
        prefs("SHARED_PREF").edit().putString("Pattern", "0125").commit()
        val lock = launch(Pattern_lock::class.java)
        lock.grid().draw(0, 1, 2, 5)
        assertEquals(Hider_main_layout::class.java.name, lock.nextScreen())

        Settings_Activity.checker_activity = 2
        val fromSettings = launch(Pattern_lock::class.java)
        fromSettings.grid().draw(0, 1, 2, 5)
        assertEquals(Settings_Activity::class.java.name, fromSettings.nextScreen())
    }

    /**
     * When `lockservice` is true, a wrong draw only toasts and leaves the screen open. The stored
     * pattern finishes the screen.
     */
    @Test
    fun opened_by_the_locker_service_the_saved_pattern_closes_it_and_a_wrong_one_toasts() {
        prefs("SHARED_PREF").edit().putString("Pattern", "0125").commit()
        LockerService.lockservice = true
        val lock = launch(Pattern_lock::class.java)

        lock.grid().draw(3, 4, 5)
        assertEquals("Wrong pattern", ShadowToast.getTextOfLatestToast())
        assertFalse(lock.isFinishing)

        lock.grid().draw(0, 1, 2, 5)
        assertTrue(lock.isFinishing)
    }
}
