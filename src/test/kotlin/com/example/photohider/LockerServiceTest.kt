/*
 * Tests the locker service that watches which app is in front and starts a lock screen for locked
 * ones. Setup registers a home screen, locks com.example.chat, saves PIN 1234 and clears the three
 * static checker flags that the lock screens set. The service's own timer is cancelled, and ticks
 * are driven by hand: each writes a newer usage-stats record for the app in front, calls
 * printForegroundTask and reads the next started activity. The securitytype value in SAVED_FINGER
 * picks the pattern or fingerprint screen over the PIN screen.
 */
package com.example.photohider

import android.app.AlarmManager
import android.app.PendingIntent
import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.hardware.fingerprint.FingerprintManager
import android.view.ViewGroup
import com.example.photohider.Applocker.Fingerprint_activity
import com.example.photohider.Applocker.LockScreen
import com.example.photohider.Applocker.Service.LockerService
import com.example.photohider.Passwords.Biometric.Fingerprint
import com.example.photohider.Passwords.Pattern.Pattern_lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowFingerprintManager
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder

@RunWith(RobolectricTestRunner::class)
class LockerServiceTest {

    private val app = RuntimeEnvironment.getApplication()
    private val home = "com.example.home"
    private val locked = "com.example.chat"

    @Before
    fun set_up_home_screen_and_locked_app() {
        val launcher = ComponentName(home, "$home.Home")
        shadowOf(app.packageManager).addActivityIfNotPresent(launcher)
        // HOME plus DEFAULT makes this activity the resolvable home screen, which the arming step
        // in the tests below depends on.
        shadowOf(app.packageManager).addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply {
            addCategory(Intent.CATEGORY_HOME)
            addCategory(Intent.CATEGORY_DEFAULT)
        })
        prefs("Name").edit().putStringSet("key", setOf(locked)).commit()
        savePin("1234")
        LockScreen.checker = false
        Pattern_lock.checker = false
        Fingerprint.checker = false
    }

    /** Starts the service in the foreground and stops its own timer, so the test makes each tick. */
    private fun startService(): LockerService {
        // The service's timer is set on another thread after the start command, so it may not
        // exist yet when this returns.
        val service = Robolectric.buildService(LockerService::class.java).create().startCommand(0, 1).get()
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            try {
                // timer is a lateinit property, and reading it before it is set throws
                // UninitializedPropertyAccessException. This retries every 20 ms for up to 5 s.
                service.timer.cancel()
                break
            } catch (e: UninitializedPropertyAccessException) {
                Thread.sleep(20)
            }
        }
        return service
    }

    /**
     * Starts a minute back and rises by one second per tick, so each new record is the newest. For
     * example, the first tick records a last use at now minus 59 s, starting from now minus 59.5
     * s.
     */
    private var usedAt = System.currentTimeMillis() - 60_000

    /** Puts the package in front in the usage stats and lets the service make one tick. */
    private fun LockerService.tick(inFront: String): String? {
        usedAt += 1000
        val usage = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
            .setPackageName(inFront).setFirstTimeStamp(usedAt - 500).setLastTimeStamp(usedAt).setLastTimeUsed(usedAt).build())
        printForegroundTask()
        idleMain()
        // null means the tick started no activity.
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun the_service_runs_in_the_foreground_and_locks_an_app_with_the_pin_screen_once_armed_by_the_home_screen() {
        val service = startService()
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Robolectric lets it pass; Android 14 refuses a service without a foregroundServiceType when the app targets 34 or more
        val declared = app.packageManager.getServiceInfo(ComponentName(app, LockerService::class.java), 0)
        assertTrue(app.applicationInfo.targetSdkVersion < 34 || declared.foregroundServiceType != 0)

        // The locked app alone starts nothing. Only after the home screen has been in front does
        // the same app get the PIN screen, so a visit home arms the lock.
        assertNull(service.tick(locked))
        assertNull(service.tick(home))
        assertEquals(LockScreen::class.java.name, service.tick(locked))
    }

    @Test
    fun the_lock_screen_follows_the_security_type_stored_by_settings() {
        val service = startService()
        for ((type, screen) in listOf("Pattern" to Pattern_lock::class.java, "Fingerprint" to Fingerprint_activity::class.java)) {
            prefs("SAVED_FINGER").edit().putString("securitytype", type).commit()
            // Home is shown before each locked tick to re-arm the lock. The type string is the
            // assertion's failure message.
            service.tick(home)
            assertEquals(type, screen.name, service.tick(locked))
        }
    }

    @Test
    fun the_fingerprint_screen_stays_after_a_failed_touch_and_closes_after_a_matching_one() {
        prefs("SAVED_FINGER").edit().putString("securitytype", "Fingerprint").commit()
        val service = startService()
        service.tick(home)
        service.tick(locked)
        // Builds the lock screen from the very intent the service started.
        val lock = Robolectric.buildActivity(Fingerprint_activity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertTrue(lock.findViewById<ViewGroup>(android.R.id.content).getChildAt(0).keepScreenOn)
        val sensor = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        // A failed touch shows a toast and keeps the screen, leaving Fingerprint.checker set. A
        // matching touch finishes the screen and clears the flag.
        sensor.authenticationFails()
        assertEquals("Fingerprint not recognised", ShadowToast.getTextOfLatestToast())
        assertFalse(lock.isFinishing)
        assertTrue(Fingerprint.checker)

        sensor.authenticationSucceeds()
        assertTrue(lock.isFinishing)
        assertFalse(Fingerprint.checker)
    }

    @Test
    fun a_second_start_replaces_the_poll_and_stopping_ends_it() {
        val controller = Robolectric.buildService(LockerService::class.java).create().startCommand(0, 1)
        val service = controller.get()
        waitFor { runCatching { service.timer }.isSuccess }
        val first = service.timer
        // A second start swaps in a new timer. Timer.schedule throws IllegalStateException on a
        // cancelled timer, so the failure proves the old poll was cancelled.
        controller.startCommand(0, 2)
        waitFor { service.timer !== first }
        assertTrue(runCatching { first.schedule(object : java.util.TimerTask() { override fun run() {} }, 1000) }.isFailure)
        // Destroying the service cancels the current timer as well.
        controller.destroy()
        assertTrue(runCatching { service.timer.schedule(object : java.util.TimerTask() { override fun run() {} }, 1000) }.isFailure)
    }

    @Test
    fun swiping_the_task_away_schedules_the_service_to_start_again() {
        val service = startService()
        // Even with a null intent, an alarm must be scheduled whose PendingIntent starts
        // LockerService.
        service.onTaskRemoved(null)
        val restart = shadowOf(shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!.operation)
        assertEquals(LockerService::class.java.name, restart.savedIntent.component!!.className)
        // Robolectric lets it pass; Android 12 refuses a PendingIntent that does not say whether it is mutable when the app targets 31 or more
        assertTrue(app.applicationInfo.targetSdkVersion < 31 || restart.flags and (PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_MUTABLE) != 0)
    }
}
