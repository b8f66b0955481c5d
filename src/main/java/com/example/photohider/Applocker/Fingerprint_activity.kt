/*
 * Waits for a fingerprint while the screen is kept on. On a match it clears Fingerprint.checker,
 * hides the task from recents and closes the task's activities. A finger that doesn't match only
 * shows a toast while the sensor keeps listening. Destroying the activity stops the wait through
 * the cancellation signal.
 */
package com.example.photohider.Applocker

import android.app.ActivityManager
import android.hardware.fingerprint.FingerprintManager
import android.os.Bundle
import android.os.CancellationSignal
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.example.photohider.Helper.Screen_on
import com.example.photohider.Passwords.Biometric.Fingerprint
import com.example.photohider.R

class Fingerprint_activity : AppCompatActivity() {

    // Ends the sensor's wait when the screen goes away.
    private val cancel = CancellationSignal()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fingerprint_activity)
        val inflater = layoutInflater
        Screen_on.keep_screen_on_from_class(inflater, R.layout.activity_fingerprint_activity,this)
        val manager = getSystemService(FINGERPRINT_SERVICE) as FingerprintManager
        // There is no crypto object and flags are 0; with a null handler the callbacks come on the
        // main thread.
        manager.authenticate(null, cancel, 0, object : FingerprintManager.AuthenticationCallback() {
            override fun onAuthenticationSucceeded(result: FingerprintManager.AuthenticationResult?) {
                // Cleared as LockScreen clears its own flag: the app stays open until the home
                // screen comes to the front again.
                Fingerprint.checker = false
                // Taking the first of this app's tasks and excluding it from recents keeps the
                // unlocked screen out of the recents list.
                val tasks = (getSystemService(ACTIVITY_SERVICE) as ActivityManager).appTasks
                if (tasks != null && tasks.size > 0) {
                    tasks[0].setExcludeFromRecents(true)
                }
                // Closes this activity together with the activities below it in the task that
                // share its affinity.
                finishAffinity()
            }

            override fun onAuthenticationFailed() {
                Toast.makeText(this@Fingerprint_activity, resources.getString(R.string.toast_wrongfingerprint), Toast.LENGTH_SHORT).show()
            }
        }, null)
    }

    override fun onDestroy() {
        // Cancelled before super so the sensor stops listening once the activity is gone.
        cancel.cancel()
        super.onDestroy()
    }
}
