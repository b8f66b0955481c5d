/*
 * Drives the app locker screen under Robolectric with two fake launchable apps, Notes and Chat,
 * and checks the list it builds, the lock state it stores and the permission sheets it shows.
 * Before each test, both apps are installed with a launcher entry, usage access is granted and the
 * adapter's shared list is emptied. Lock state is read from two places: the Name preferences,
 * whose key set holds the locked packages, and the status preferences, which hold one flag per
 * package.
 */
package com.example.photohider

import android.app.AppOpsManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Process
import android.provider.Settings
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.example.photohider.Applocker.AppsAdapterkotlin
import com.example.photohider.Applocker.Service.LockerService
import com.example.photohider.Applocker.locker_using_rec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings

@RunWith(RobolectricTestRunner::class)
class AppLockerTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun install_apps_and_grant_usage_access() {
        // Each app gets both a package and an activity with a MAIN/LAUNCHER filter, so a launcher
        // activity query, like the one in ApkInfoExtractor, finds it.
        for ((pkg, label) in listOf("com.example.notes" to "Notes", "com.example.chat" to "Chat")) {
            shadowOf(app.packageManager).installPackage(PackageInfo().apply {
                packageName = pkg
                applicationInfo = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = label }
            })
            val main = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(main)
            shadowOf(app.packageManager).addIntentFilterForActivity(main,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        usageAccess(true)
        // sList is held on the adapter class and shared by every screen, so rows left from an
        // earlier test could otherwise be counted again.
        AppsAdapterkotlin.sList.clear()
    }

    /**
     * MODE_IGNORED stands for usage access refused. The mode is set for this app's own uid and
     * package, the pair an app-ops check for the app itself looks up.
     */
    private fun usageAccess(allowed: Boolean) {
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName,
            if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_IGNORED)
    }

    /** Opens the app list and waits for it to load off the main thread. */
    private fun openList(): Pair<locker_using_rec, RecyclerView> {
        val locker = launch(locker_using_rec::class.java)
        val list = locker.findViewById<RecyclerView>(R.id.recycleView)
        waitFor { list.adapter != null }
        return locker to list.layOut()
    }

    /**
     * Searches only the bound child views. first throws NoSuchElementException when no row shows
     * pkg, which fails the test.
     */
    private fun RecyclerView.row(pkg: String) = (0 until childCount).map { getChildAt(it) }
        .first { it.findViewById<TextView>(R.id.Apk_Package_Name).text.toString() == pkg }

    @Test
    fun the_list_shows_every_launchable_app_and_opening_it_starts_the_locker_service() {
        val (locker, list) = openList()
        // Opening the list is expected to start LockerService, read back as the next started
        // service.
        assertEquals(LockerService::class.java.name, shadowOf(locker).nextStartedService.component!!.className)
        // There are three rows: Notes, Chat, and this app's own launcher activity, which the last
        // check also finds.
        assertEquals(3, list.adapter!!.itemCount)
        val notes = list.row("com.example.notes")
        assertEquals("Notes", notes.findViewById<TextView>(R.id.Apk_Name).text.toString())
        assertNotNull(notes.findViewById<ImageView>(R.id.imageview).drawable)
        assertNotNull(list.row(app.packageName))
    }

    @Test
    fun checking_an_app_locks_it_and_unchecking_unlocks_it() {
        ShadowSettings.setCanDrawOverlays(true)
        // locked in an earlier run of the app
        prefs("Name").edit().putStringSet("key", setOf("com.example.notes")).commit()
        val (_, list) = openList()
        val chat = list.row("com.example.chat")
        // With overlay permission granted, checking Chat adds it to the key set, sets its status
        // flag and swaps the row's lock icon; unchecking reverses all three.
        chat.findViewById<CheckBox>(R.id.checkboxer).performClick()

        assertEquals(setOf("com.example.notes", "com.example.chat"), prefs("Name").getStringSet("key", null))
        assertTrue(prefs("status").getBoolean("com.example.chat", false))
        assertEquals(R.drawable.ic_close_lock_g, shadowOf(chat.findViewById<ImageView>(R.id.tala).drawable).createdFromResId)

        chat.findViewById<CheckBox>(R.id.checkboxer).performClick()
        assertEquals(setOf("com.example.notes"), prefs("Name").getStringSet("key", null))
        assertFalse(prefs("status").getBoolean("com.example.chat", true))
        assertEquals(R.drawable.ic_open_lock_g, shadowOf(chat.findViewById<ImageView>(R.id.tala).drawable).createdFromResId)
    }

    @Test
    fun without_overlay_permission_checking_opens_the_permission_sheet_and_stores_nothing() {
        // Without overlay permission, the click raises a sheet instead of locking. The box stays
        // unchecked and the key is never written, not even as an empty set.
        ShadowSettings.setCanDrawOverlays(false)
        val (_, list) = openList()
        val box = list.row("com.example.chat").findViewById<CheckBox>(R.id.checkboxer)
        box.performClick()
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        assertFalse(box.isChecked)
        assertNotNull(sheet.findViewById<Button>(R.id.button10))
        assertFalse(prefs("Name").contains("key"))
    }

    @Test
    fun a_locked_app_stays_ticked_after_an_app_above_it_is_removed() {
        ShadowSettings.setCanDrawOverlays(true)
        val (_, list) = openList()
        // Takes the two non-self rows in screen order; destructuring throws if fewer than two are
        // bound. The lower row is locked and the upper package removed, so after reopening, the
        // locked app sits one row higher than before.
        val (above, lockedApp) = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.Apk_Package_Name).text.toString() }
            .filter { it != app.packageName }
        list.row(lockedApp).findViewById<CheckBox>(R.id.checkboxer).performClick()
        shadowOf(app.packageManager).removeActivity(ComponentName(above, "$above.Main"))
        shadowOf(app.packageManager).removePackage(above)

        val (_, again) = openList()
        // Exactly one ticked row, showing the locked package, proves that the tick follows the
        // package and not the row position it had before.
        assertEquals(listOf(lockedApp), (0 until again.childCount).map { again.getChildAt(it) }
            .filter { it.findViewById<CheckBox>(R.id.checkboxer).isChecked }
            .map { it.findViewById<TextView>(R.id.Apk_Package_Name).text.toString() })
    }

    @Test
    fun usage_access_taken_away_while_away_shows_the_usage_sheet_on_return() {
        // setup() resumes with access granted. Revoking access during the pause means the check on
        // resume sees the refusal and shows the sheet.
        val locker = Robolectric.buildActivity(locker_using_rec::class.java).setup()
        locker.pause()
        usageAccess(false)
        locker.resume()
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun without_usage_access_the_usage_sheet_shows_and_its_button_opens_usage_access_settings() {
        usageAccess(false)
        val locker = launch(locker_using_rec::class.java)
        val sheet = ShadowDialog.getLatestDialog()
        assertTrue(sheet.isShowing)
        sheet.findViewById<Button>(R.id.button10).performClick()
        // The sheet's button is expected to open the system usage-access settings page.
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(locker).nextStartedActivity.action)
    }

    @Test
    fun the_help_item_shows_the_info_dialog() {
        val locker = launch(locker_using_rec::class.java)
        // clickMenuItem presses the options item moree as a user would. confirm_btn then dismisses
        // the dialog it shows.
        shadowOf(locker).clickMenuItem(R.id.moree)
        val info = ShadowDialog.getLatestDialog()
        assertTrue(info.isShowing)
        info.findViewById<Button>(R.id.confirm_btn).performClick()
        assertFalse(info.isShowing)
    }
}
