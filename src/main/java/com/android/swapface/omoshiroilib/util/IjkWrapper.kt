package com.android.swapface.omoshiroilib.util

import android.media.MediaPlayer
import android.view.Surface

import java.io.IOException

/**
 * The video player behind VideoViewFragment, over the platform's MediaPlayer. It starts playing
 * once prepared, unless it was paused meanwhile, and loops.
 */
class IjkWrapper {
    lateinit var player: MediaPlayer
    private var prepared = false
    private var playing = true

    fun init() {
        player = MediaPlayer()
        player.isLooping = true
        player.setOnPreparedListener {
            prepared = true
            if (playing) it.start()
        }
    }

    fun openRemoteFile(path: String) {
        try {
            player.setDataSource(path)
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    fun prepare() {
        try {
            player.prepareAsync()
        } catch (e: IllegalStateException) {
            // No data source was set.
            e.printStackTrace()
        }
    }

    fun resume() {
        playing = true
        if (prepared) player.start()
    }

    fun pause() {
        playing = false
        if (prepared) player.pause()
    }

    fun destroy() {
        prepared = false
        player.release()
    }

    fun setSurface(surface: Surface?) {
        player.setSurface(surface)
    }
}
