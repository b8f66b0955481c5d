/*
 * Tests the intruder picture grid and its full-screen viewer on real files in the app's external
 * temp/ph/Intruders folder, which DeviceStorage makes fresh for each test. The screen keeps its
 * paths in the static list Intruder_activity.f and its adapter in Intruder_activity.adapter. The
 * adapter keeps row checkboxes in a static list, and tests assert on these alongside the views.
 * Deletes happen in two ways: from the viewer's delete bar, or by ticking rows, pressing move_intr
 * and confirming with yesBtn.
 */
package com.example.photohider

import android.view.MotionEvent
import android.view.View
import android.widget.CheckBox
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.Intruders.Adapter.Adapter_intruder_kotlin
import com.example.photohider.Intruders.Intruder_activity
import com.example.photohider.Intruders.Intruder_image_view
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IntrudersTest {

    private lateinit var intruders: File

    @Before
    fun storage() {
        DeviceStorage.open()
        intruders = RuntimeEnvironment.getApplication().getExternalFilesDir("temp/ph/Intruders")!!
        listOf("1.png", "2.png", "3.png").forEach { DeviceStorage.picture(intruders, it) }
        // checkBoxes is shared across screens, so boxes from an earlier test could otherwise be
        // counted.
        Adapter_intruder_kotlin.checkBoxes.clear()
    }

    @After
    fun cleanUp() = DeviceStorage.close()

    private fun openIntruders(): Pair<Intruder_activity, RecyclerView> {
        val screen = launch(Intruder_activity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView23)
        // Waiting for the static adapter to be this grid's adapter, and not just any adapter,
        // ensures this screen's own load has finished.
        waitFor { grid.adapter != null && grid.adapter === Intruder_activity.adapter }
        return screen to grid.layOut()
    }

    private fun RecyclerView.labels() = (0 until childCount).map { getChildAt(it).findViewById<TextView>(R.id.textView).text.toString() }

    /** Touches the screen at the middle of the view, as a finger would. */
    private fun Intruder_activity.touch(view: View) {
        // For example, a 100 by 40 view at window position (20, 300) gets a down event and then an
        // up event at (70, 320). Both are sent through the decor view, so they take the same
        // dispatch path as a finger.
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        fun event(action: Int) = MotionEvent.obtain(0, 0, action, at[0] + view.width / 2f, at[1] + view.height / 2f, 0)
        window.decorView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN))
        window.decorView.dispatchTouchEvent(event(MotionEvent.ACTION_UP))
        idleMain()
    }

    @Test
    fun the_pictures_are_listed_in_reverse_and_a_tap_opens_one_whose_delete_removes_it() {
        val (screen, grid) = openIntruders()
        assertNull(screen.supportActionBar)
        // The grid is expected to list files in the reverse of listFiles order: if listFiles gives
        // 1, 2, 3, the grid shows 3, 2, 1.
        val listed = intruders.listFiles()!!.map { it.absolutePath }.reversed()
        assertEquals(listed, Intruder_activity.f)
        assertEquals(listed.map { File(it).name }, grid.labels())

        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performClick()
        // The tile starts the viewer through the application, so the intent is read from the
        // application's shadow. The viewer is then launched separately.
        assertEquals(Intruder_image_view::class.java.name, shadowOf(screen.application).nextStartedActivity.component!!.className)
        val picture = launch(Intruder_image_view::class.java)
        picture.findViewById<View>(R.id.bar_delete).performClick()
        assertFalse(File(listed[0]).exists())
        assertEquals(listed.drop(1), Intruder_activity.f)
        assertTrue(picture.isFinishing)
        // Lets the grid's posted update run before the grid is laid out again and reread.
        idleMain()
        assertEquals(listed.drop(1).map { File(it).name }, grid.layOut().labels())

        screen.findViewById<View>(R.id.check_all_videos_intr).performClick()
        // Select all now counts two, the files left after the delete.
        assertEquals("2", screen.findViewById<TextView>(R.id.hidder_counter_intr).text.toString())
    }

    @Test
    fun deleting_a_picture_from_further_down_the_grid_removes_that_picture() {
        (4..30).forEach { DeviceStorage.picture(intruders, "$it.png") }
        val screen = launch(Intruder_activity::class.java)
        val grid = screen.findViewById<RecyclerView>(R.id.recyclerView23)
        waitFor { grid.adapter != null && grid.adapter === Intruder_activity.adapter }
        val last = Intruder_activity.f.last()
        grid.scrollToPosition(Intruder_activity.f.size - 1)
        idleMain()
        (0 until grid.childCount).map { grid.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.textView).text.toString() == File(last).name }
            .findViewById<RelativeLayout>(R.id.relativeLayout).performClick()
        val picture = launch(Intruder_image_view::class.java)
        picture.findViewById<View>(R.id.bar_delete).performClick()
        assertFalse(File(last).exists())
        // 30 files, less the one deleted, leaves 29; the deleted path must be the tapped row's
        // own.
        assertEquals(29, Intruder_activity.f.size)
        assertFalse(last in Intruder_activity.f)
        assertTrue(picture.isFinishing)
    }

    @Test
    fun a_reopened_grid_keeps_only_its_own_boxes_and_rows_left_after_a_delete_show_unticked() {
        // The first screen is opened only to put its checkboxes into the shared list. The second
        // grid's count must still equal its own bound rows.
        openIntruders()
        val (screen, grid) = openIntruders()
        assertEquals(grid.childCount, Adapter_intruder_kotlin.checkBoxes.size)
        grid.getChildAt(0).findViewById<CheckBox>(R.id.checkbox22).performClick()
        screen.findViewById<View>(R.id.move_intr).performClick()
        idleMain()
        // The idleMain before this lets the warning panel appear and lay out, so its yes button
        // can be touched at its on-screen position.
        screen.touch(screen.findViewById(R.id.yesBtn))
        // Three pictures, less the ticked one, leaves two. Both remaining rows must be unticked
        // and must not inherit the deleted row's tick.
        assertEquals(2, intruders.list()!!.size)
        assertEquals(listOf(false, false), (0 until grid.layOut().childCount)
            .map { grid.getChildAt(it).findViewById<CheckBox>(R.id.checkbox22).isChecked })
    }

    @Test
    fun select_all_and_the_confirmed_delete_remove_every_picture() {
        val (screen, _) = openIntruders()
        // Select all ticks all three, and the counter shows 3. move_intr then only shows the
        // deleteWarning panel; nothing is removed until yesBtn is touched.
        screen.findViewById<View>(R.id.check_all_videos_intr).performClick()
        assertEquals("3", screen.findViewById<TextView>(R.id.hidder_counter_intr).text.toString())
        screen.findViewById<View>(R.id.move_intr).performClick()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.deleteWarning).visibility)
        idleMain()
        screen.touch(screen.findViewById(R.id.yesBtn))

        // After confirming, the files, the static list and the counter are all empty, and the
        // panel is hidden again.
        assertEquals(0, intruders.list()!!.size)
        assertTrue(Intruder_activity.f.isEmpty())
        assertEquals(View.GONE, screen.findViewById<View>(R.id.deleteWarning).visibility)
        assertEquals("0", screen.findViewById<TextView>(R.id.hidder_counter_intr).text.toString())
    }
}
