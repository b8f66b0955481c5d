/*
 * Exercises the photo folder list on temporary storage that `DeviceStorage` opens before and
 * closes after each test. Folders are directories under `.ph/files/Photos`. The screen scans them
 * into the companion list `hideFNamelist` and shows one row per folder, with the folder's picture
 * count. Tests wait for the scan before they read rows. They then use the row menus and dialogs
 * through the helpers in `Screens.kt`.
 */
package com.example.photohider

import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.Photos.Adapters.MyListAdapter
import com.example.photohider.Photos.Photo_vault_activity
import com.example.photohider.Photos.Show_pictures_activity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PhotoFoldersTest {

    /**
     * The vault's folders live here. Plain files in this directory are not listed as folders.
     */
    private val photos = File(DeviceStorage.root, ".ph/files/Photos")

    @Before
    fun storage() {
        DeviceStorage.open()
    }

    @After
    fun cleanUp() = DeviceStorage.close()

    /**
     * Launches the vault and returns it with its list laid out, so that row lookups find child
     * views.
     */
    private fun openVault(): Pair<Photo_vault_activity, RecyclerView> {
        val vault = launch(Photo_vault_activity::class.java)
        val list = vault.findViewById<RecyclerView>(R.id.recyclerView)
        // the folder list is shared by every photo screen: wait until this screen's scan holds what is on disk
        waitFor {
            (list.adapter as? MyListAdapter)?.context === vault &&
                Photo_vault_activity.hideFNamelist.sorted() == photos.listFiles()!!.filter { it.isDirectory }.map { it.name }.sorted()
        }
        return vault to list.layOut()
    }

    /**
     * The rows show their picture count in the view with id `numbers_data`.
     */
    private fun RecyclerView.rowTexts() = rowTexts(R.id.numbers_data)

    /**
     * `notes.txt` is a file, not a folder, so it gets no row. `Gallery` is created on the first
     * load with 0 pictures, and `Trips` counts its 2 pictures.
     */
    @Test
    fun the_first_load_makes_the_gallery_and_lists_the_folders_with_their_counts() {
        DeviceStorage.picture(File(photos, "Trips"), "a.png")
        DeviceStorage.picture(File(photos, "Trips"), "b.png")
        File(photos, "notes.txt").writeText("not a folder")
        val (_, list) = openVault()
        assertTrue(File(photos, "Gallery").isDirectory)
        assertEquals(setOf("Gallery" to "0", "Trips" to "2"), list.rowTexts())
    }

    /**
     * Twenty albums plus `Gallery` give 21 folders. Pausing and resuming while rows are bound
     * starts another scan, and scrolling binds more rows. The list must still hold exactly 21
     * names afterwards.
     */
    @Test
    fun returning_to_the_folders_while_they_are_listed_keeps_the_list_consistent() {
        (1..20).forEach { File(photos, "Album$it").mkdirs() }
        val controller = org.robolectric.Robolectric.buildActivity(Photo_vault_activity::class.java).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as? MyListAdapter)?.context === controller.get() && Photo_vault_activity.hideFNamelist.size == 21 }
        idleMain()
        controller.pause().resume()
        list.scrollBy(0, 400)
        idleMain()
        waitFor { Photo_vault_activity.hideFNamelist.size == 21 }
    }

    /**
     * The menu helper searches only the rows that are laid out, so the list is scrolled to
     * position 20 first to bring the last folder's row on screen.
     */
    @Test
    fun deleting_a_folder_from_further_down_the_list_removes_that_folder() {
        (1..20).forEach { File(photos, "Album$it").mkdirs() }
        val vault = launch(Photo_vault_activity::class.java)
        val list = vault.findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { (list.adapter as? MyListAdapter)?.context === vault && Photo_vault_activity.hideFNamelist.size == 21 }
        val last = Photo_vault_activity.hideFNamelist.last()
        list.scrollToPosition(20)
        idleMain()
        list.menu(last, R.id.three)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        assertFalse(File(photos, last).exists())
        // The count drops from 21 to 20 and the deleted name is gone from the shared list, not
        // only from disk.
        assertEquals(20, Photo_vault_activity.hideFNamelist.size)
        assertFalse(last in Photo_vault_activity.hideFNamelist)
    }

    /**
     * An empty name toasts and creates nothing. `Family` is created on disk and then appears as a
     * row with 0 pictures, next to `Gallery`.
     */
    @Test
    fun the_add_button_creates_a_folder_and_an_empty_name_toasts() {
        val (vault, list) = openVault()
        vault.findViewById<View>(R.id.fab).performClick()
        answer("") { Photo_vault_activity.input }
        assertEquals("Enter a valid name first!!", ShadowToast.getTextOfLatestToast())

        vault.findViewById<View>(R.id.fab).performClick()
        answer("Family") { Photo_vault_activity.input }
        assertTrue(File(photos, "Family").isDirectory)
        waitFor { Photo_vault_activity.hideFNamelist.contains("Family") }
        assertEquals(setOf("Family" to "0", "Gallery" to "0"), list.layOut().rowTexts())
    }

    /**
     * The menu items are tested in order: `one` opens the folder, `two` renames it and `three`
     * deletes it after confirmation. The rename keeps the pictures, so `Family` shows the 2 that
     * `Trips` had.
     */
    @Test
    fun a_folders_menu_opens_renames_and_deletes_it() {
        listOf("a.png", "b.png").forEach { DeviceStorage.picture(File(photos, "Trips"), it) }
        DeviceStorage.picture(File(photos, "Postcards"), "c.png")
        val (vault, list) = openVault()
        val adapter = list.adapter as MyListAdapter

        list.menu("Trips", R.id.one)
        assertEquals(Show_pictures_activity::class.java.name, vault.nextScreen())
        // The opened folder's name is handed to the pictures screen through this companion field.
        assertEquals("Trips", MyListAdapter.opened_folder)

        list.menu("Trips", R.id.two)
        answer("") { adapter.input }
        assertEquals("Enter a valid name", ShadowToast.getTextOfLatestToast())
        list.menu("Trips", R.id.two)
        answer("Family") { adapter.input }
        assertTrue(File(photos, "Family").isDirectory)
        assertFalse(File(photos, "Trips").exists())
        assertEquals(setOf("Gallery" to "0", "Family" to "2", "Postcards" to "1"), list.layOut().rowTexts())

        list.layOut().menu("Family", R.id.three)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idleMain()
        // The deletion can finish after the main looper is idle, so the test polls the disk before
        // it checks the list.
        waitFor { !File(photos, "Family").exists() }
        assertEquals(setOf("Gallery", "Postcards"), Photo_vault_activity.hideFNamelist.toSet())
    }
}
