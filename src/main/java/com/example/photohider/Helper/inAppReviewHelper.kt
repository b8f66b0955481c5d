/*
 * Asks Google Play for an in-app review prompt, and shows a Material dialog when the request
 * fails. showRateApp stores a new ReviewManager in a shared companion field and requests
 * ReviewInfo asynchronously. On success it launches the review flow on the given Activity, and the
 * flow's completion callback does nothing. The fallback dialog's buttons and dismiss listener have
 * empty handlers, so either button just closes it.
 */
package com.example.photohider.Helper

import android.app.Activity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.android.play.core.tasks.OnCompleteListener
import com.google.android.play.core.tasks.Task

class inAppReviewHelper {
    companion object {
        /**
         * Shared across calls. Each showRateApp call sets it before use, so the !! reads below see
         * a non-null value.
         */
        var reviewManager: ReviewManager? = null

        fun showRateApp(ctx: Activity) {

            reviewManager = ReviewManagerFactory.create(ctx)
            val request = reviewManager!!.requestReviewFlow()
            request.addOnCompleteListener(object :
                OnCompleteListener<ReviewInfo> {
                override fun onComplete(task: Task<ReviewInfo>) {
                    if (task.isSuccessful) {
                        val reviewInfo: ReviewInfo = task.result
                        // Play decides whether the prompt actually appears. Completion does not
                        // reveal whether the user rated.
                        val flow = reviewManager!!.launchReviewFlow(ctx, reviewInfo)
                        flow.addOnCompleteListener(object : OnCompleteListener<Void?> {
                            override fun onComplete(task: Task<Void?>) {

                                // The flow has finished.

                            }
                        })
                    } else {
                        // The review request failed; fall back to a plain dialog.

                        showRateAppFallbackDialog(ctx)
                    }
                }
            })

        }

        private fun showRateAppFallbackDialog(ctx: Activity) {

            MaterialAlertDialogBuilder(ctx).setTitle("Rate us")
                .setMessage("If you like our app kindly give us review")
                .setPositiveButton("Yes"
                ) { dialog, which -> }
                .setNegativeButton("No"
                ) { dialog, which -> }
                .setOnDismissListener {
                }.show()


        }
    }
}
