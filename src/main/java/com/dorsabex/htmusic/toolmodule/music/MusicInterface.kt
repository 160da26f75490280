package com.dorsabex.htmusic.toolmodule.music

/**
 * The player's hold on MusicService: what the bound service's binder lets it do.
 */
interface MusicInterface {
    fun play(url: String?)
    fun pausePlay()
    fun continuePlay()
    fun seekTo(ms: Int)
    fun stop()
}
