// Replacement for Anko's doAsync and uiThread, which no registry here serves, written from the
// app's calls: doAsync runs its block on a background thread, uiThread posts its block to the
// main thread.
package org.jetbrains.anko

import android.os.Handler
import android.os.Looper
import kotlin.concurrent.thread

/** The receiver of a doAsync block, through which it reaches uiThread. */
class PhotoHiderBackgroundWork

/**
 * Starts a new thread per call and returns Unit, while Anko's doAsync returns a Future.
 */
fun Any.doAsync(block: PhotoHiderBackgroundWork.() -> Unit) {
    thread { PhotoHiderBackgroundWork().block() }
}

fun PhotoHiderBackgroundWork.uiThread(block: () -> Unit) {
    Handler(Looper.getMainLooper()).post(block)
}
