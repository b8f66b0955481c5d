package com.example.photohider

import android.app.usage.UsageStatsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.example.photohider.Applocker.Fingerprint_activity
import com.example.photohider.Applocker.LockScreen
import com.example.photohider.Applocker.Service.LockerService
import com.example.photohider.Passwords.Biometric.Fingerprint
import com.example.photohider.Passwords.Pattern.Pattern_lock
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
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
        val service = Robolectric.buildService(LockerService::class.java).create().startCommand(0, 1).get()
        val until = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < until) {
            try {
                service.timer.cancel()
                break
            } catch (e: UninitializedPropertyAccessException) {
                Thread.sleep(20)
            }
        }
        return service
    }

    private var usedAt = System.currentTimeMillis() - 60_000

    /** Puts the package in front in the usage stats and lets the service make one tick. */
    private fun LockerService.tick(inFront: String): String? {
        usedAt += 1000
        val usage = app.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        shadowOf(usage).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
            .setPackageName(inFront).setFirstTimeStamp(usedAt - 500).setLastTimeStamp(usedAt).setLastTimeUsed(usedAt).build())
        printForegroundTask()
        idleMain()
        return shadowOf(app).nextStartedActivity?.component?.className
    }

    @Test
    fun the_service_runs_in_the_foreground_and_locks_an_app_with_the_pin_screen_once_armed_by_the_home_screen() {
        val service = startService()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        assertNull(service.tick(locked))
        assertNull(service.tick(home))
        assertEquals(LockScreen::class.java.name, service.tick(locked))
    }

    @Test
    fun the_lock_screen_follows_the_security_type_stored_by_settings() {
        val service = startService()
        for ((type, screen) in listOf("Pattern" to Pattern_lock::class.java, "Fingerprint" to Fingerprint_activity::class.java)) {
            prefs("SAVED_FINGER").edit().putString("securitytype", type).commit()
            service.tick(home)
            assertEquals(type, screen.name, service.tick(locked))
        }
    }
}
