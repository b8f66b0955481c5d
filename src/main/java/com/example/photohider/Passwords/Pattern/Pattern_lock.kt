/*
 * Shows a pattern grid that either checks a drawn pattern against the one stored under "Pattern"
 * in the SHARED_PREF preferences, or records a new one. onCreate loads the stored pattern into
 * text before any drawing, and the listener's onComplete picks the mode from text and the shared
 * patter_cond flag from Settings_Activity. A check started by the locker service closes the task
 * on a match; otherwise the screen moves on to settings or the main screen. Recording needs two
 * matching draws tracked by counter, then saves the pattern and clears patter_cond.
 */
package com.example.photohider.Passwords.Pattern

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.andrognito.patternlockview.PatternLockView
import com.andrognito.patternlockview.listener.PatternLockViewListener
import com.andrognito.patternlockview.utils.PatternLockUtils
import com.example.photohider.Applocker.Service.LockerService.Companion.lockservice
import com.example.photohider.Helper.Screen_on.Companion.keep_screen_on_from_class
import com.example.photohider.Hider_Main.Hider_main_layout
import com.example.photohider.R
import com.example.photohider.Settings.Settings_Activity
import com.example.photohider.Settings.Settings_Activity.Companion.checker_activity
import com.example.photohider.Settings.Settings_Activity.Companion.patter_cond

class Pattern_lock : AppCompatActivity() {

    lateinit var mPatternLockView: PatternLockView
    lateinit var textView: TextView
    /**
     * Stored pattern string, read once in onCreate; empty when no pattern has been saved yet.
     */
    lateinit var text: String
    /**
     * Recording step: 0 waits for the first draw, 1 waits for the confirming draw.
     */
    private var counter = 0
    /**
     * Set only on the first recording draw and read on the second, so it is always assigned before
     * the comparison.
     */
    lateinit var first_pattern: String

    companion object {
        /**
         * Set to false on a successful check from the locker service.
         */
        var checker = false;
    }

    /**
     * Registered on the grid in onCreate; only onComplete changes state, the other callbacks just
     * log.
     */
    private val mPatternLockViewListener: PatternLockViewListener =
        object : PatternLockViewListener {
            override fun onStarted() {
                Log.d(javaClass.name, "Pattern drawing started")
            }

            override fun onProgress(progressPattern: List<PatternLockView.Dot>) {
                Log.d(
                    javaClass.name,
                    "Pattern progress: " +
                            PatternLockUtils.patternToString(
                                mPatternLockView,
                                progressPattern
                            )
                )
            }

            override fun onComplete(pattern: MutableList<PatternLockView.Dot>) {
                // The string form of the drawn dots uses the same format as the saved pattern, so
                // plain string equality compares two patterns.
                val patternPressed = PatternLockUtils.patternToString(mPatternLockView, pattern)
                // An empty stored pattern forces recording mode even when patter_cond is false.
                if (
                    (text.isNotEmpty()) && (!patter_cond) // when pattern is not empty
                ) {
                    /* called from the locker service */
                    if (lockservice) {
                        if (patternPressed == text) {
                            checker = false;
                            var am = this@Pattern_lock.getSystemService(ACTIVITY_SERVICE)
                                    as ActivityManager;

                            // The task list can be empty, so only the first task, when present, is
                            // hidden from the recents screen.
                            var taskList = am.appTasks;
                            if (taskList != null && taskList.size > 0) {
                                taskList.get(0).setExcludeFromRecents(true)
                            }

                            // Finishes this activity and the ones below it in the task that share
                            // its affinity.
                            finishAffinity();
                        } else {
                            // A wrong pattern only shows a toast; there is no retry limit and the
                            // grid accepts another draw.
                            Toast.makeText(
                                applicationContext,
                                this@Pattern_lock.resources.getString(R.string.toast_wrongpassword),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        // return to settings if opened from there, otherwise to the main screen
                        if (checker_activity == 1 || checker_activity == 2) {
                            var intent = Intent(this@Pattern_lock, Settings_Activity::class.java)
                            startActivity(intent);
                            finish();

                        } else {
                            var intent = Intent(this@Pattern_lock, Hider_main_layout::class.java)
                            startActivity(intent);
                            finish();
                            Log.d("tracelog", "onComplete: called from else  ")
                        }
                    }

                }
                /* going for repeating pattern */
                else {
                    // Example: draw A sets first_pattern to A and counter to 1; draw B then
                    // compares B with A, and a match saves B.
                    if (counter == 0) {
                        Toast.makeText(this@Pattern_lock, "Confirm pattern", Toast.LENGTH_SHORT)
                            .show()
                        first_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern)
                        // The dot list is cleared only after its string has been stored in
                        // first_pattern.
                        pattern.clear()

                        counter = 1
                    } else {
                        val retPattern = PatternLockUtils.patternToString(mPatternLockView, pattern)
                        if (first_pattern == retPattern) {
                            Toast.makeText(
                                this@Pattern_lock,
                                "Pattern_completed",
                                Toast.LENGTH_SHORT
                            ).show()
                            // Equals retPattern, since it converts the same dot list again.
                            val confirmed_pattern = PatternLockUtils.patternToString(mPatternLockView, pattern)
                            var pref = applicationContext.getSharedPreferences(
                                "SHARED_PREF",
                                Context.MODE_PRIVATE
                            )
                            var edit = pref.edit()
                            // Overwrites any earlier pattern; apply writes in the background, so
                            // the value may not be on disk when the next screen starts.
                            edit.putString("Pattern", confirmed_pattern);
                            edit.apply()
                            if (checker_activity == 1 || checker_activity == 2) {
                                var intent =
                                    Intent(this@Pattern_lock, Settings_Activity::class.java)
                                startActivity(intent);
                                finish();
                                // Cleared after finish() because finish() does not stop this
                                // method; the next opening then checks instead of recording, once
                                // a pattern is stored.
                                patter_cond = false;

                            } else {
                                var intent =
                                    Intent(this@Pattern_lock, Hider_main_layout::class.java)
                                startActivity(intent);
                                finish();
                                patter_cond = false
                            }

                        } else {

                            Toast.makeText(
                                this@Pattern_lock,
                                "Pattern don't match! Try again",
                                Toast.LENGTH_SHORT
                            ).show()
                            // On a mismatch, the next draw starts over as a new first pattern and
                            // overwrites first_pattern.
                            counter = 0

                        }
                    }
                }

            }

            override fun onCleared() {
                Log.d(javaClass.name, "Pattern has been cleared")
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern_lock)
        keep_screen_on_from_class(layoutInflater, R.layout.activity_pattern_lock, this)
        mPatternLockView = findViewById<PatternLockView>(R.id.pattern_lock_view)
        mPatternLockView.addPatternLockListener(mPatternLockViewListener)

        textView = findViewById<TextView>(R.id.text_patter);
        var saved = this.applicationContext.getSharedPreferences("SHARED_PREF", MODE_PRIVATE)
        // text is lateinit and the listener reads it, so it must be set here before any draw
        // completes.
        text = saved.getString("Pattern", "")!!;

    }

    /**
     * Back goes to the same screen as a successful unlock that was not started by the locker
     * service.
     */
    override fun onBackPressed() {
        if (checker_activity == 1 || checker_activity == 2) {
            startActivity(Intent(this, Settings_Activity::class.java));
            finish();
        } else {
            startActivity(Intent(this, Hider_main_layout::class.java));
            finish();
        }
    }
}
