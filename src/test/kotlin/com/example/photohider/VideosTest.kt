/*
 * Drives the video vault screens under Robolectric against files under DeviceStorage.root. It
 * covers the folder list (create, open, rename, delete and per-folder counts) and one folder's
 * grid (picking a video in, playing it, selecting, and moving videos back to DCIM). Screens and
 * adapters share state held on their classes, which the tests read and set directly: hideFNamelist
 * and numbers, opened_folder, arrayListDemo, opened_video, and the grid's adapter and f. Each test
 * builds its files first, then launches a screen, and waits until that launch's adapter is on the
 * RecyclerView before acting, since these fields outlive a single launch.
 */
package com.example.photohider

import android.app.Activity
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
import com.example.photohider.Videos.Adapters.Adapter_for_videos
import com.example.photohider.Videos.Adapters.adapter_for_all_vids
import com.example.photohider.Videos.All_videos_activity_n
import com.example.photohider.Videos.Video_folder_activity
import com.example.photohider.Videos.Video_player_view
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
class VideosTest {

    /**
     * Videos moved out of the vault are expected here; the tests count its entries.
     */
    private val dcim = File(DeviceStorage.root, "DCIM")
    /**
     * The vault's video root; each subdirectory is one folder row.
     */
    private val videos = File(DeviceStorage.root, ".ph/files/Videos")

    @Before
    fun storage() {
        DeviceStorage.open()
        // The selection list lives on the adapter class, not an instance, so it is emptied before
        // each test to keep an earlier test's picks out.
        adapter_for_all_vids.arrayListDemo.clear()
    }

    @After
    fun cleanUp() = DeviceStorage.close()

    @Test
    fun video_folders_are_made_listed_created_renamed_and_deleted() {
        // The test makes only Clips; the Gallery folder asserted below must come from the screen
        // itself.
        DeviceStorage.picture(File(videos, "Clips"), "v.mp4")
        val folders = launch(Video_folder_activity::class.java)
        val list = folders.findViewById<RecyclerView>(R.id.recyclerView)
        // Two names means Clips plus Gallery; the adapter check waits until an Adapter_for_videos
        // is set on the list.
        waitFor { (list.adapter as? Adapter_for_videos)?.context === folders.applicationContext && Video_folder_activity.hideFNamelist.size == 2 }
        assertTrue(File(videos, "Gallery").isDirectory)
        // Each pair is a folder name with its row's count text: Clips shows 1 video, Gallery 0. A
        // set ignores row order.
        assertEquals(setOf("Clips" to "1", "Gallery" to "0"), list.layOut().rowTexts(R.id.numbers_data_vid))

        val adapter = list.layOut().adapter as Adapter_for_videos
        // Menu item one opens the folder: the next screen is the video grid, and opened_folder
        // names the folder tapped.
        list.menu("Clips", R.id.one)
        assertEquals(All_videos_activity_n::class.java.name, shadowOf(folders.application).nextStartedActivity.component!!.className)
        assertEquals("Clips", Adapter_for_videos.opened_folder)
        list.menu("Clips", R.id.two)
        // An empty new name is refused with a toast, and the row is still called Clips for the
        // next attempt.
        answer("") { adapter.input }
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast())
        list.menu("Clips", R.id.two)
        answer("Travel") { adapter.input }
        // Renaming moves the contents: the video is now under Travel, and the row shows Travel
        // with the same count of 1.
        assertTrue(File(videos, "Travel/v.mp4").exists())
        assertEquals(setOf("Gallery" to "0", "Travel" to "1"), list.layOut().rowTexts(R.id.numbers_data_vid))

        // Item three asks for confirmation. The positive button deletes, and the test waits for
        // the directory to go before checking the name list.
        list.layOut().menu("Travel", R.id.three)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        waitFor { !File(videos, "Travel").exists() }
        assertFalse(Video_folder_activity.hideFNamelist.contains("Travel"))

        // The add button creates a folder from the dialog's text. The directory exists at once,
        // while the name list is waited for.
        folders.findViewById<View>(R.id.fab).performClick()
        answer("Family") { folders.input }
        assertTrue(File(videos, "Family").isDirectory)
        waitFor { Video_folder_activity.hideFNamelist.contains("Family") }

        folders.findViewById<View>(R.id.fab).performClick()
        answer("") { folders.input }
        // An empty name here gives a different toast text from the rename dialog's.
        assertEquals("Enter a valid name first!!", ShadowToast.getTextOfLatestToast())
    }

    /**
     * Launches the folder list and waits until its adapter is set and it lists count names,
     * Gallery included. A caller with Clips and Extra therefore passes 3.
     */
    private fun openFolders(count: Int): Pair<Video_folder_activity, RecyclerView> {
        val folders = launch(Video_folder_activity::class.java)
        val list = folders.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as? Adapter_for_videos)?.context === folders.applicationContext && Video_folder_activity.hideFNamelist.size == count }
        idleMain()
        return folders to list
    }

    @Test
    fun counts_stay_with_their_folders_after_a_create_or_a_delete() {
        DeviceStorage.picture(File(videos, "Clips"), "v.mp4")
        // Extra holds two videos, so the three folders Clips, Extra and Gallery have counts 1, 2
        // and 0.
        listOf("a.mp4", "b.mp4").forEach { DeviceStorage.picture(File(videos, "Extra"), it) }
        val (folders, list) = openFolders(3)
        folders.findViewById<View>(R.id.fab).performClick()
        answer("Family") { folders.input }
        waitFor { Video_folder_activity.hideFNamelist.size == 4 }
        // numbers holds one count per name; the test expects it to grow with hideFNamelist to 4.
        assertEquals(4, Video_folder_activity.numbers.size)

        // Deleting Clips must remove its count along with its name. Each remaining row keeps its
        // own count (Extra 2, Family 0, Gallery 0) rather than taking a neighbour's.
        list.layOut().menu("Clips", R.id.three)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertFalse(File(videos, "Clips").exists())
        assertEquals(setOf("Extra" to "2", "Family" to "0", "Gallery" to "0"), list.layOut().rowTexts(R.id.numbers_data_vid))
    }

    @Test
    fun deleting_a_folder_from_further_down_the_list_removes_that_folder() {
        (1..20).forEach { File(videos, "Album$it").mkdirs() }
        // Twenty Album folders plus Gallery make 21 names.
        val (_, list) = openFolders(21)
        val last = Video_folder_activity.hideFNamelist.last()
        // Position 20 is the last of 21 rows, so the tapped row lies far below the first
        // screenful.
        list.scrollToPosition(20)
        idleMain()
        // The test expects exactly the tapped folder to go: its directory is removed, and 20 names
        // are left without it.
        list.menu(last, R.id.three)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertFalse(File(videos, last).exists())
        assertEquals(20, Video_folder_activity.hideFNamelist.size)
        assertFalse(last in Video_folder_activity.hideFNamelist)
    }

    @Test
    fun select_all_moves_every_video_and_leaving_selection_mode_drops_the_selection() {
        (1..30).forEach { DeviceStorage.picture(File(videos, "Clips"), "$it.mp4") }
        // Sets the folder the grid opens, as the folder menu's first item does before starting
        // this screen.
        Adapter_for_videos.opened_folder = "Clips"
        val clips = launch(All_videos_activity_n::class.java)
        val grid = clips.findViewById<RecyclerView>(R.id.recyclerView)
        // Waits until the adapter held on the class belongs to this launch and is the one on the
        // grid.
        waitFor { All_videos_activity_n.adapter?.video === clips && grid.adapter === All_videos_activity_n.adapter }
        idleMain()
        // Fewer than 30 rows are laid out, so select-all below must reach videos whose rows were
        // never bound.
        assertTrue(grid.childCount < 30)

        // A long press enters selection mode, and a tap checks a second video. A second long press
        // leaves the mode, and the test expects the selection emptied and the first box cleared.
        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        grid.getChildAt(1).findViewById<CheckBox>(R.id.checkbox22).performClick()
        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        assertTrue(adapter_for_all_vids.arrayListDemo.isEmpty())
        assertFalse(grid.getChildAt(0).findViewById<CheckBox>(R.id.checkbox22).isChecked)

        // Selects only the first video, then moves it out and confirms. DCIM gets one file, and
        // the box is cleared after the move.
        grid.getChildAt(0).findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        clips.findViewById<View>(R.id.move_vids).performClick()
        clips.findViewById<View>(R.id.yes_video).performClick()
        idleMain()
        assertEquals(1, dcim.list()!!.size)
        assertFalse(grid.getChildAt(0).findViewById<CheckBox>(R.id.checkbox22).isChecked)

        // Select-all counts the 29 videos left after one of the 30 moved out.
        clips.findViewById<ImageView>(R.id.check_all_videos).performClick()
        assertEquals("29", clips.findViewById<TextView>(R.id.hidder_counter).text.toString())
        clips.findViewById<View>(R.id.move_vids).performClick()
        clips.findViewById<View>(R.id.yes_video).performClick()
        // There is no idleMain here: the test expects all 30 in DCIM, Clips empty and no failure
        // toast as soon as the confirm click returns.
        assertEquals(30, dcim.list()!!.size)
        assertEquals(0, File(videos, "Clips").list()!!.size)
        assertFalse(ShadowToast.showedToast("Something went wrong"))
    }

    @Test
    fun picked_videos_move_into_the_folder_play_on_a_tap_and_go_back_to_dcim() {
        // Clips starts empty and the only video is in DCIM, so the grid gains its first entry from
        // the picker.
        File(videos, "Clips").mkdirs()
        Adapter_for_videos.opened_folder = "Clips"
        val picked = DeviceStorage.picture(dcim, "v.mp4")
        val clips = launch(All_videos_activity_n::class.java)
        val grid = clips.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { All_videos_activity_n.adapter?.video === clips && grid.adapter === All_videos_activity_n.adapter }
        // The grid screen is expected to show no action bar.
        assertNull(clips.supportActionBar)

        clips.findViewById<View>(R.id.fab).performClick()
        // The add button must start a document picker for a result. The test answers it with the
        // DCIM file's Uri as if the user had picked it.
        val picker = shadowOf(clips).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        shadowOf(clips).receiveResult(picker, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        val hidden = File(videos, "Clips/v.mp4")
        // The file is moved as soon as the result arrives, while the grid's path list f and its
        // adapter are waited for.
        assertTrue(hidden.exists())
        waitFor { All_videos_activity_n.f == listOf(hidden.absolutePath) && grid.adapter === All_videos_activity_n.adapter }

        val row = grid.layOut().getChildAt(0)
        row.findViewById<RelativeLayout>(R.id.relativeLayout).performClick()
        // Tapping a row opens the player. If nextScreen gives null, the application's next started
        // activity is checked instead, and opened_video must hold the tapped path.
        assertEquals(Video_player_view::class.java.name, clips.nextScreen() ?: shadowOf(clips.application).nextStartedActivity.component!!.className)
        assertEquals(hidden.absolutePath, adapter_for_all_vids.opened_video)
        // Starts the player with opened_video set; nothing is asserted, so this only expects the
        // launch not to throw.
        launch(Video_player_view::class.java)

        // A long press checks the row, and select-all then shows 1, the one video in the folder.
        row.findViewById<RelativeLayout>(R.id.relativeLayout).performLongClick()
        assertTrue(row.findViewById<CheckBox>(R.id.checkbox22).isChecked)
        clips.findViewById<ImageView>(R.id.check_all_videos).performClick()
        assertEquals("1", clips.findViewById<TextView>(R.id.hidder_counter).text.toString())
        clips.findViewById<View>(R.id.move_vids).performClick()
        // Moving out first shows a confirmation panel. Yes moves the video back to DCIM under its
        // own name and empties f.
        assertEquals(View.VISIBLE, clips.findViewById<View>(R.id.confirmation).visibility)
        clips.findViewById<View>(R.id.yes_video).performClick()
        assertTrue(File(dcim, "v.mp4").exists())
        assertFalse(hidden.exists())
        assertTrue(All_videos_activity_n.f.isEmpty())
    }
}
