/*
 * Tests the pictures screen for one hidden folder and the single picture viewer, on temporary
 * storage with a `DCIM` folder. Pictures come in through a picker result carrying clip data. They
 * go back to `DCIM` through multi-selection or through the viewer's unlock button. The screens
 * share state through companion fields (`opened_folder`, `f`, `arrayListDemo`, `opened_picture`),
 * so each test sets or clears them before it launches. On a name collision, both files must stay
 * where they are and the screen shows "Something went wrong".
 */
package com.example.photohider

import android.app.Activity
import android.content.ClipData
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.Photos.Adapters.Adapter_for_pictures
import com.example.photohider.Photos.Adapters.MyListAdapter
import com.example.photohider.Photos.Image_display_activity
import com.example.photohider.Photos.Show_pictures_activity
import com.jsibbold.zoomage.ZoomageView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PicturesTest {

    private val dcim = File(DeviceStorage.root, "DCIM")
    /**
     * The hidden folder that `opened_folder = "Trips"` selects for the pictures screen.
     */
    private val trips = File(DeviceStorage.root, ".ph/files/Photos/Trips")

    @Before
    fun storage() {
        DeviceStorage.open()
        trips.mkdirs()
        MyListAdapter.opened_folder = "Trips"
        // The selection list is companion state that survives from one test to the next, so it is
        // emptied here.
        Adapter_for_pictures.arrayListDemo.clear()
    }

    @After
    fun cleanUp() = DeviceStorage.close()

    /**
     * Covers the full round trip: pick two pictures into `Trips`, long-press to start selecting,
     * select all, confirm the move, and find both back in `DCIM`.
     */
    @Test
    fun picked_pictures_move_into_the_folder_and_select_all_moves_them_back_to_dcim() {
        val picked = listOf(DeviceStorage.picture(dcim, "a.png"), DeviceStorage.picture(dcim, "b.png"))
        val pictures = launch(Show_pictures_activity::class.java)
        val grid = pictures.findViewById<RecyclerView>(R.id.recyclerView)
        // The adapter is ready once its change listener is this screen and the grid has an
        // adapter.
        waitFor { Show_pictures_activity.adapter?.change_listener === pictures && grid.adapter != null }
        assertNull(pictures.supportActionBar)

        // The add button starts a picker for a result. The test answers it with a clip data
        // holding two file URIs, as a multi-select would return.
        pictures.findViewById<View>(R.id.fab2).performClick()
        val request = shadowOf(pictures).nextStartedActivityForResult.intent
        val result = Intent().apply {
            clipData = ClipData.newRawUri("", Uri.fromFile(picked[0])).apply { addItem(ClipData.Item(Uri.fromFile(picked[1]))) }
        }
        shadowOf(pictures).receiveResult(request, Activity.RESULT_OK, result)
        assertEquals(setOf("a.png", "b.png"), trips.list()!!.toSet())
        waitFor { Show_pictures_activity.f.size == 2 && grid.adapter === Show_pictures_activity.adapter }
        grid.layOut()
        assertEquals(2, grid.childCount)

        // A long press ticks the pressed row and shows the check boxes on the other rows.
        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        assertTrue(grid.getChildAt(0).findViewById<CheckBox>(R.id.checkbox22).isChecked)
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById<CheckBox>(R.id.checkbox22).visibility)

        pictures.findViewById<ImageView>(R.id.selectall).performClick()
        assertTrue(grid.getChildAt(1).findViewById<CheckBox>(R.id.checkbox22).isChecked)
        // The counter shows the number of selected pictures: 2 after select all.
        assertEquals("2", pictures.findViewById<TextView>(R.id.hidder_counter_for_pics).text.toString())

        // The move button only shows the confirmation panel. The files are moved by the yes
        // button, and the panel is hidden again afterwards.
        pictures.findViewById<View>(R.id.Move_btn).performClick()
        assertEquals(View.VISIBLE, pictures.findViewById<View>(R.id.confirmation).visibility)
        pictures.findViewById<View>(R.id.yes_photo).performClick()
        assertEquals(setOf("a.png", "b.png"), dcim.list()!!.toSet())
        assertEquals(0, trips.list()!!.size)
        assertTrue(Show_pictures_activity.f.isEmpty())
        assertEquals(View.GONE, pictures.findViewById<View>(R.id.confirmation).visibility)
    }

    private fun openTrips(): Pair<Show_pictures_activity, RecyclerView> {
        val pictures = launch(Show_pictures_activity::class.java)
        val grid = pictures.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { Show_pictures_activity.adapter?.change_listener === pictures && grid.adapter === Show_pictures_activity.adapter }
        idleMain()
        return pictures to grid
    }

    /**
     * Tick states of the rows that are laid out, in child order.
     */
    private fun RecyclerView.ticked() = (0 until childCount).map { getChildAt(it).findViewById<CheckBox>(R.id.checkbox22).isChecked }

    /**
     * Thirty pictures fill more than one screen, so select all must count rows that are not bound:
     * the counter reads 30. `1.png` already exists in `DCIM`, so 29 pictures move and `1.png`
     * stays hidden. `DCIM` then holds 30 files, its own `1.png` unchanged.
     */
    @Test
    fun select_all_moves_every_picture_back_to_dcim_but_keeps_a_dcim_picture_of_the_same_name() {
        (1..30).forEach { DeviceStorage.picture(trips, "$it.png") }
        File(dcim, "1.png").writeText("already in DCIM")
        val (pictures, grid) = openTrips()
        assertTrue(grid.childCount < 30)
        pictures.findViewById<ImageView>(R.id.selectall).performClick()
        assertEquals("30", pictures.findViewById<TextView>(R.id.hidder_counter_for_pics).text.toString())
        pictures.findViewById<View>(R.id.Move_btn).performClick()
        pictures.findViewById<View>(R.id.yes_photo).performClick()

        assertEquals(30, dcim.list()!!.size)
        assertEquals("already in DCIM", File(dcim, "1.png").readText())
        assertEquals(listOf("1.png"), trips.list()!!.toList())
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
    }

    /**
     * A long press on row 0 starts selecting and a click on row 1 adds that row. A second long
     * press leaves selection mode, untick every row and empties the selection list. After one
     * picture is moved, the two rows left show unticked.
     */
    @Test
    fun leaving_selection_mode_drops_every_selection_and_rows_left_after_a_move_show_unticked() {
        listOf("a.png", "b.png", "c.png").forEach { DeviceStorage.picture(trips, it) }
        val (pictures, grid) = openTrips()
        grid.layOut()
        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        grid.getChildAt(1).findViewById<RelativeLayout>(R.id.relativeLayout).performClick()
        grid.getChildAt(1).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        assertEquals(listOf(false, false, false), grid.ticked())
        assertTrue(Adapter_for_pictures.arrayListDemo.isEmpty())

        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        pictures.findViewById<View>(R.id.Move_btn).performClick()
        pictures.findViewById<View>(R.id.yes_photo).performClick()
        assertEquals(1, dcim.list()!!.size)
        assertEquals(listOf(false, false), grid.layOut().ticked())
    }

    /**
     * The hidden `a.png` keeps its content and the picked `a.png` is not removed from `DCIM`.
     */
    @Test
    fun a_picked_picture_whose_name_is_already_in_the_folder_leaves_both_in_place() {
        File(trips, "a.png").writeText("hidden before")
        val picked = DeviceStorage.picture(dcim, "a.png")
        val (pictures, _) = openTrips()
        pictures.findViewById<View>(R.id.fab2).performClick()
        val request = shadowOf(pictures).nextStartedActivityForResult.intent
        shadowOf(pictures).receiveResult(request, Activity.RESULT_OK, Intent().apply { clipData = ClipData.newRawUri("", Uri.fromFile(picked)) })
        assertEquals("hidden before", File(trips, "a.png").readText())
        assertTrue(picked.exists())
    }

    /**
     * The picture list and the opened picture are set directly rather than through the grid. The
     * viewer is ready once the zoom view has a drawable.
     */
    @Test
    fun unlocking_one_picture_asks_for_folder_access_then_moves_it_to_dcim_and_drops_it_from_the_list() {
        val kept = DeviceStorage.picture(trips, "a.png")
        val unlocked = DeviceStorage.picture(trips, "b.png")
        Show_pictures_activity.f = arrayListOf(kept.absolutePath, unlocked.absolutePath)
        Adapter_for_pictures.opened_picture = unlocked.absolutePath

        val picture = launch(Image_display_activity::class.java)
        waitFor { picture.findViewById<ZoomageView>(R.id.myZoomageView).drawable != null }

        // Unlocking first asks for confirmation. It then requests folder access through a
        // document-tree picker, and the test answers it with a tree URI for the primary volume's
        // `DCIM` folder.
        picture.findViewById<View>(R.id.unlock_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        val treePicker = shadowOf(picture).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, treePicker.action)
        val dcimTree = Uri.parse("content://com.android.externalstorage.documents/tree/primary%3ADCIM")
        shadowOf(picture).receiveResult(treePicker, Activity.RESULT_OK, Intent().setData(dcimTree))

        assertTrue(File(dcim, "b.png").exists())
        assertFalse(unlocked.exists())
        // The last broadcast carries the URI of the file now in `DCIM`.
        assertEquals(Uri.fromFile(File(dcim, "b.png")), shadowOf(picture.application).broadcastIntents.last().data)
        // The unlocked path is removed from the shared list, so only the kept picture remains.
        assertEquals(listOf(kept.absolutePath), Show_pictures_activity.f)
        assertTrue(picture.isFinishing)

        // a picture of the same name already in DCIM stays, and so does the hidden one
        Adapter_for_pictures.opened_picture = kept.absolutePath
        File(dcim, "a.png").writeText("already in DCIM")
        val again = launch(Image_display_activity::class.java)
        again.findViewById<View>(R.id.unlock_btn).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        shadowOf(again).receiveResult(shadowOf(again).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(dcimTree))
        assertTrue(kept.exists())
        assertEquals("already in DCIM", File(dcim, "a.png").readText())
        assertEquals("Something went wrong", ShadowToast.getTextOfLatestToast())
        // On a collision the viewer stays open.
        assertFalse(again.isFinishing)
    }
}
