/*
 * Plays a single video in a VideoView with a MediaController, taking its path from
 * adapter_for_all_vids.opened_video, which must be set before this activity starts. onCreate keeps
 * the screen on and sets up the player. onPause stores the playback position, and onResume seeks
 * back to it and restarts. The position lives only in a field, so a recreated activity starts
 * again from zero.
 */
package com.example.photohider.Videos

import android.os.Bundle
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.net.Uri
import android.util.Log
import android.widget.MediaController
import android.widget.Toast
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import com.example.photohider.Helper.Screen_on
import com.example.photohider.R
import com.example.photohider.Videos.Adapters.adapter_for_all_vids

/**
 * Plays the one video whose path is held in adapter_for_all_vids.opened_video. Playback begins only once the
 * view reports that it is prepared.
 */
class Video_player_view : AppCompatActivity() {
    /**
     * This is assigned only in load_media_player, so onPause checks isInitialized because setup
     * may fail before it is reached.
     */
    lateinit var  mediaController: MediaController
    /**
     * This holds the position in milliseconds and starts at 0, so the first onResume seeks to the
     * start.
     */
    private var  current_pos : Int =0
    /**
     * The default "video" stays in place unless opened_video supplies a path.
     */
    var path: String = "video"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player_view)
        Screen_on.keep_screen_on_from_class(layoutInflater, R.layout.activity_video_player_view,this)
        // Any setup failure is only logged, and the activity stays open with an empty player.
        try {
            load_media_player()
        } catch (e: Exception) {
            Log.d("errorr", "onCreate: ")
        }

    }

    private fun load_media_player() {
        val view1 = findViewById<VideoView>(R.id.videoView1)
        if (adapter_for_all_vids.opened_video != null) {
            try {
                path = adapter_for_all_vids.opened_video
                mediaController = MediaController(this)
                mediaController.setAnchorView(view1)
                val uri = Uri.parse(path)
                view1.setMediaController(mediaController)
                view1.setVideoURI(uri)
                view1.requestFocus()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            view1.setOnPreparedListener {
                try {
                    // An IllegalStateException from start is reported to the user as an
                    // unsupported format.
                    it.start()
                } catch (e: IllegalStateException) {
                    Toast.makeText(
                        this,
                        "Error: Format not supported",
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The activity is locked to whichever orientation was just reported, landscape or
        // portrait; other values leave the request unchanged.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    override fun onPause() {
        val view1 = findViewById<VideoView>(R.id.videoView1)
        view1.pause()
        // remember the playback position so onResume can continue from it
        if (::mediaController.isInitialized) {
            try {
                current_pos = view1.currentPosition
                mediaController.hide()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        super.onPause()
    }

    override fun onResume() {
        val view1 = findViewById<VideoView>(R.id.videoView1)
        // This also runs right after onCreate, when current_pos is still 0, so a first launch
        // seeks to the beginning before starting.
        view1.seekTo(current_pos)
        view1.start()
        super.onResume()
    }

    private fun rename_title_bar() {
        val action_bar = supportActionBar
        action_bar!!.title = "Video Player"
    }
}
