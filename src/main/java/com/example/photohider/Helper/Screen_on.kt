package com.example.photohider.Helper

import android.app.Activity
import android.view.LayoutInflater

class Screen_on {
    companion object {
        fun keep_screen_on_from_class(
            layoutInflater: LayoutInflater,
            layoutId: Int,
            context: Activity
        ) {
            // Inflating with no parent drops the layout root's own layout params; keepScreenOn
            // holds only while this view is shown.
            val view = layoutInflater.inflate(
                layoutId, // The layout resource ID of the view
                null      // The parent view (null if there is no parent)
            )
            view.keepScreenOn = true
            context.setContentView(view)
        }
    }
}
