/*
 * Checks the splash screen's digital clock and its hand-off to the clock screen. Seconds are
 * ticked by a real timer thread, while the main looper's virtual clock is advanced for the
 * five-second delay.
 */
package com.example.photohider

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.example.photohider.Clock.MainActivity
import com.example.photohider.Splash.splash_digital
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun the_splash_shows_the_time_and_the_clock_screen_is_in_front_five_seconds_later() {
        val minute = Calendar.getInstance().get(Calendar.MINUTE)
        val splash = Robolectric.buildActivity(splash_digital::class.java).setup().get()
        assertEquals(2, splash.findViewById<TextView>(R.id.textView25).text.length)
        // The minute is read before the splash starts, so both that minute and the next are
        // accepted. For example, if 59 is read and the splash shows 00, it passes because (59 + 1)
        // % 60 = 0.
        assertTrue(splash.findViewById<TextView>(R.id.textView26).text.toString().toInt() in listOf(minute, (minute + 1) % 60))
        assertEquals(2, splash.findViewById<TextView>(R.id.textView26).text.length)

        // the seconds counter ticks on its own timer thread, once a second
        waitFor { splash.findViewById<TextView>(R.id.textView27).text.toString() != "00" }
        // Polling every 50 ms catches the first change, so the seconds read exactly 01.
        assertEquals("01", splash.findViewById<TextView>(R.id.textView27).text.toString())
        assertEquals(View.INVISIBLE, splash.findViewById<View>(R.id.textView24).visibility)

        // Advances the main looper's clock by five seconds without real waiting, which runs the
        // splash's delayed start of MainActivity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
