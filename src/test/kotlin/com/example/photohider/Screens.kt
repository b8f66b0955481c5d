package com.example.photohider

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: start a screen as the app would, and see what it started next. */
fun <T : Activity> launch(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

fun Activity.nextScreen(): String? = shadowOf(this).nextStartedActivity?.component?.className

fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

fun savePin(pin: String) = prefs("SHARED_PREFS").edit().putString("saved", pin).commit()

/** Drags across the pattern view's dots, numbered row by row from 0, in the given order. */
fun com.andrognito.patternlockview.PatternLockView.draw(vararg dots: Int) {
    fun event(action: Int, dot: Int) = android.view.MotionEvent.obtain(0, 0, action,
        (dot % 3 + 0.5f) * width / 3, (dot / 3 + 0.5f) * height / 3, 0)
    dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, dots.first()))
    dots.forEach { dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, it)) }
    dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, dots.last()))
}
