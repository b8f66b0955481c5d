/*
 * Also holds helpers that every vault test shares. open and close bracket each test, picture makes
 * sample files, layOut binds every row of a list, and waitFor polls a condition while draining the
 * main looper. DeviceStorage is a singleton, so its file list and the init-time check on the root
 * are shared by every test in the run.
 */
package com.example.photohider

import android.os.Environment
import android.os.UserHandle
import android.os.storage.StorageManager
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.StorageVolumeBuilder
import java.io.File

/**
 * Plays the device's part for the vault's tests: the code reaches shared storage both through
 * Environment and through the literal /storage/emulated/0, so Robolectric's external storage is
 * pointed there. What a test makes is removed afterwards.
 */
object DeviceStorage {
    val root = File("/storage/emulated/0")
    /**
     * Only these entries under the root are deleted by open and close; anything else there is left
     * alone.
     */
    private val made = listOf(".ph", "DCIM", "Android", "com.example.photohider-cache").map { File(root, it) }
    /**
     * Captured once, when the object is first used. It is true only if the root did not exist
     * then, and that is what lets close remove the directories again.
     */
    private val madeRoot = !root.exists()

    init {
        // the app's background work may still write there after the last test
        Runtime.getRuntime().addShutdownHook(Thread { close() })
    }

    fun open(): File {
        // vault screens that earlier tests opened scan storage a second after they start, into
        // lists every screen shares: let them finish before there is anything to find
        val settled = System.currentTimeMillis() + 1500
        // Polls every 50 ms for 1.5 s, draining the main looper each time so that work posted by
        // those screens runs.
        while (System.currentTimeMillis() < settled) {
            Thread.sleep(50)
            idleMain()
        }
        root.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        val storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager::class.java)
        // Registers the root as the mounted primary emulated volume, so StorageManager lookups
        // find the same directory that Environment returns.
        shadowOf(storage).addStorageVolume(StorageVolumeBuilder("primary", root, "Internal storage",
            UserHandle.getUserHandleForUid(0), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build())
        // Cleared only after the wait, so anything that late scans or writes left behind is gone
        // before the test makes its own files. DCIM is then recreated empty.
        made.forEach { it.deleteRecursively() }
        File(root, "DCIM").mkdirs()
        return root
    }

    fun close() {
        made.forEach { it.deleteRecursively() }
        // File.delete removes only empty directories, so /storage/emulated and /storage are
        // removed only if nothing else is in them.
        if (madeRoot && root.list().isNullOrEmpty()) {
            root.delete()
            root.parentFile.delete()
            root.parentFile.parentFile.delete()
        }
    }

    /** Makes a one-pixel picture file. */
    fun picture(dir: File, name: String): File = File(dir, name).also {
        dir.mkdirs()
        it.writeBytes(java.util.Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGP4z8AAAAMBAQDJ/pLvAAAAAElFTkSuQmCC"))
    }
}

/** Lays a list out on a tall screen, so that every row is bound. */
fun androidx.recyclerview.widget.RecyclerView.layOut(): androidx.recyclerview.widget.RecyclerView {
    // 0 as a measure spec is UNSPECIFIED with size zero. The layout bounds of 1080 by 5000 then
    // decide how many rows fit.
    measure(0, 0)
    layout(0, 0, 1080, 5000)
    return this
}

/** Runs the main looper until the condition holds, while the app's background work goes on. */
fun waitFor(condition: () -> Boolean) {
    // Allows ten seconds in all, checked every 50 ms. check throws IllegalStateException with the
    // message timed out once the deadline passes. A condition that is already true returns at
    // once, without idling.
    val until = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < until) { "timed out" }
        Thread.sleep(50)
        idleMain()
    }
}
