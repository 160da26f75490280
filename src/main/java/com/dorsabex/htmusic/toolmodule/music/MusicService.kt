package com.dorsabex.htmusic.toolmodule.music

import android.app.Service
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Binder
import android.os.IBinder
import android.os.Message
import android.util.Log
import java.util.Timer
import java.util.TimerTask

/**
 * Plays a work's audio from its URL with MediaPlayer. It is started as well as bound, so it keeps playing after the
 * player screen unbinds; while a track is loaded it sends PlayerActivity.handler the track's duration and the current
 * position (ms) twice a second.
 */
class MusicService : Service() {
    private val player = MediaPlayer()
    private var prepared = false
    private var timer: Timer? = null

    override fun onCreate() {
        super.onCreate()
        running = true
        player.setOnPreparedListener {
            prepared = true
            it.start()
            report()
        }
    }

    override fun onBind(intent: Intent): IBinder = MusicControl()

    override fun onDestroy() {
        running = false
        timer?.cancel()
        player.release()
        super.onDestroy()
    }

    /** Sends the duration and position every 500 ms until the track is stopped. */
    private fun report() {
        timer?.cancel()
        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    if (!prepared) return
                    val msg = Message.obtain()
                    try {
                        msg.data.putInt("duration", player.duration)
                        msg.data.putInt("currentPosition", player.currentPosition)
                    } catch (e: IllegalStateException) {
                        return
                    }
                    PlayerActivity.handler.sendMessage(msg)
                }
            }, 0, 500)
        }
    }

    inner class MusicControl : Binder(), MusicInterface {
        override fun play(url: String?) {
            prepared = false
            try {
                player.reset()
                player.setDataSource(url)
                player.prepareAsync()
            } catch (e: Exception) {
                Log.e("MusicService", "cannot play $url", e)
            }
        }

        override fun pausePlay() {
            if (prepared && player.isPlaying) player.pause()
        }

        override fun continuePlay() {
            if (prepared) player.start()
        }

        override fun seekTo(ms: Int) {
            if (prepared) player.seekTo(ms)
        }

        override fun stop() {
            timer?.cancel()
            if (prepared) player.stop()
            prepared = false
        }
    }

    companion object {
        private var running = false

        /** Whether the service is alive (created and not yet destroyed) in this process. */
        @JvmStatic
        fun isServiceExisted(context: Context): Boolean = running
    }
}
