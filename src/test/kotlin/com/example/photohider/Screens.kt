/*
 * Provides the shared helpers for the Robolectric tests. They start activities through a full
 * lifecycle, run queued main-looper work, read which activity was started next, and read or write
 * shared preferences. They also draw on a `PatternLockView` with synthetic touches, answer the
 * latest `AlertDialog`, and read or operate folder rows in a `RecyclerView`. Row helpers see only
 * the children that are laid out, so callers scroll or lay out first.
 */
package com.example.photohider

import android.app.Activity
import android.content.Context
import android.os.Looper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Test helpers: start a screen as the app would, and see what it started next. */
fun <T : Activity> launch(screen: Class<T>): T = Robolectric.buildActivity(screen).setup().get()

/**
 * Runs everything queued on the main looper, including posted work and delayed tasks that are due.
 */
fun idleMain() = shadowOf(Looper.getMainLooper()).idle()

/**
 * Takes the next started intent off the activity's queue, so each call consumes one. Returns null
 * when nothing was started or the intent names no component.
 */
fun Activity.nextScreen(): String? = shadowOf(this).nextStartedActivity?.component?.className

fun prefs(name: String) = RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE)

/**
 * Stores the PIN under key `saved` in `SHARED_PREFS`. `commit` writes synchronously and returns
 * whether it succeeded.
 */
fun savePin(pin: String) = prefs("SHARED_PREFS").edit().putString("saved", pin).commit()

/** Drags across the pattern view's dots, numbered row by row from 0, in the given order. */
fun com.andrognito.patternlockview.PatternLockView.draw(vararg dots: Int) {
    // Each coordinate is the centre of a dot's cell in a 3-by-3 grid. For example, dot 5 lies in
    // column 5 % 3 = 2 and row 5 / 3 = 1, so x = 2.5 * width / 3 and y = 1.5 * height / 3.
    fun event(action: Int, dot: Int) = android.view.MotionEvent.obtain(0, 0, action,
        (dot % 3 + 0.5f) * width / 3, (dot / 3 + 0.5f) * height / 3, 0)
    // The drag goes down on the first dot, moves through every dot in order, and goes up on the
    // last. An empty `dots` array throws.
    dispatchTouchEvent(event(android.view.MotionEvent.ACTION_DOWN, dots.first()))
    dots.forEach { dispatchTouchEvent(event(android.view.MotionEvent.ACTION_MOVE, it)) }
    dispatchTouchEvent(event(android.view.MotionEvent.ACTION_UP, dots.last()))
}

/** Types the text into the latest dialog's field and presses its positive button. */
fun answer(text: String, input: () -> android.widget.EditText) {
    // The latest dialog must be an AppCompat `AlertDialog`, or the cast throws.
    val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
    // The field is looked up only now, after the dialog exists, because the caller's lambda reads
    // it from state that the dialog's creation set.
    input().setText(text)
    dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idleMain()
}

/** The folder rows' names, each with the count shown in the view with the given id. */
fun androidx.recyclerview.widget.RecyclerView.rowTexts(count: Int) = (0 until childCount).map {
    // Pairs each row's name with its count. They are returned as a set, so row order does not
    // matter and duplicate pairs merge.
    getChildAt(it).findViewById<android.widget.TextView>(R.id.textView).text.toString() to
        getChildAt(it).findViewById<android.widget.TextView>(count).text.toString()
}.toSet()

/** Picks an item of the menu of the folder row with the given name. */
fun androidx.recyclerview.widget.RecyclerView.menu(folder: String, item: Int) {
    // `first` throws when no laid-out row shows that name.
    val row = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<android.widget.TextView>(R.id.textView).text.toString() == folder }
    row.findViewById<android.widget.ImageButton>(R.id.open_layout).performClick()
    val popup = org.robolectric.shadows.ShadowPopupMenu.getLatestPopupMenu()
    // The menu item is delivered straight to the popup's click listener instead of by touching the
    // shown menu.
    shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(item))
}
