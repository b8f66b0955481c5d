/*
 * Follows the app's opening hand-off one step only. Only the first activity the launcher screen
 * starts within the 5 s is brought up, and any later hop is not followed.
 */
package com.example.photohider

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Starts the app with Robolectric as its host: launches the launcher activity the manifest names,
 * lets 5 s pass, brings up the screen the app asked for and prints it with its texts.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val context = RuntimeEnvironment.getApplication()
        // Throws a NullPointerException if the manifest declares no launcher activity for this
        // package.
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        // setup() drives create, start, postCreate, resume and visible, so the views exist before
        // the clock is advanced.
        var front: Activity = Robolectric.buildActivity(Class.forName(launch.component!!.className) as Class<Activity>, launch).setup().get()
        // Runs main-looper tasks due within 5 s of virtual time. A hand-off posted with a 3000 ms
        // delay happens; one posted with 6000 ms does not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        // Reads and removes the first intent this activity started; null means the launcher screen
        // stayed in front.
        val next: Intent? = shadowOf(front).nextStartedActivity
        if (next != null) {
            // Class.forName needs an explicit component; the !! fails on an intent that names only
            // an action.
            front = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
        }
        println("Screen in front: " + front.javaClass.name)
        texts(front.window.decorView).forEach { println("  " + it) }
    }

    /**
     * Collects texts depth-first in child order, and a view that is not VISIBLE hides its whole
     * subtree. A TextView, buttons and edit fields included, gives its text, or its hint when the
     * text is empty, and nothing when both are empty. So an empty EditText hinted PIN yields PIN.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.ifEmpty { view.hint ?: "" }.toString()).filter { it.isNotEmpty() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
