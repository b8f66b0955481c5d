package com.example.photohider

import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/**
 * Plays the device's part for the vault's tests: the code reaches shared storage both through
 * Environment and through the literal /storage/emulated/0, so Robolectric's external storage is
 * pointed there. What a test makes is removed afterwards.
 */
object DeviceStorage {
    val root = File("/storage/emulated/0")
    private val made = listOf(File(root, ".ph"), File(root, "DCIM"), File(root, "Android"))

    fun open(): File {
        root.mkdirs()
        ShadowEnvironment.setExternalStorageDirectory(root.toPath())
        made.forEach { it.deleteRecursively() }
        File(root, "DCIM").mkdirs()
        return root
    }

    fun close() {
        made.forEach { it.deleteRecursively() }
        if (root.list().isNullOrEmpty()) {
            root.delete()
            root.parentFile.delete()
            root.parentFile.parentFile.delete()
        }
    }

    /** Makes a small picture file (a PNG's header is enough for the file manager's part). */
    fun picture(dir: File, name: String): File = File(dir, name).also {
        dir.mkdirs()
        it.writeBytes(byteArrayOf(0x89.toByte(), 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A))
    }
}

/** Runs the main looper until the condition holds, while the app's background work goes on. */
fun waitFor(condition: () -> Boolean) {
    val until = System.currentTimeMillis() + 10_000
    while (!condition()) {
        check(System.currentTimeMillis() < until) { "timed out" }
        Thread.sleep(50)
        idleMain()
    }
}
