/*
 * Wraps a single ijk player. Each player lives from one setUri to the next setUri, a release or a
 * null Uri. setUri builds a fresh player, routes every player callback to the PlayerListener,
 * reapplies the stored looping and speed, and prepares asynchronously. When preparation finishes,
 * the prepared listener starts playback if playWhenReady is still set. start and pause record the
 * wish in playWhenReady even when no player exists, so a later source obeys it, and they report
 * state codes only once the source is prepared.
 */
package app.player

import android.content.Context
import android.net.Uri
import tv.danmaku.ijk.media.player.IMediaPlayer
import tv.danmaku.ijk.media.player.IjkMediaPlayer
import tv.danmaku.ijk.media.player.misc.ITrackInfo

/**
 * Drives one ijk media player for [VideoPlayerController]: opens a Uri, plays it when prepared if
 * it should, and reports its states (the state* values) and events to the [PlayerListener].
 */
class PlayerController(private val context: Context, private val listener: PlayerListener) {
    /**
     * Codes passed to onStateChanged; this class never sends the code 1.
     */
    val stateIdle = 0
    val statePrepared = 2
    val stateStarted = 3
    val statePaused = 4
    val stateCompleted = 5

    private var mediaPlayer: IjkMediaPlayer? = null
    /**
     * Defaults to true, so a new source plays as soon as it is prepared unless pause or stop ran
     * first.
     */
    private var playWhenReady = true
    private var looping = false
    /**
     * True only between the prepared callback and the next release; start and pause skip their
     * reports while it is false.
     */
    private var prepared = false
    var bufferPercent = 0
        private set

    var speed: Float = 1.0f
        set(value) {
            field = value
            mediaPlayer?.setSpeed(value)
        }

    /**
     * Falls back to the stored speed when no player exists.
     */
    val playbackSpeed: Float
        get() = mediaPlayer?.getSpeed(speed) ?: speed

    val currentPosition: Long
        get() = mediaPlayer?.currentPosition ?: 0L

    val duration: Long
        get() = mediaPlayer?.duration ?: 0L

    val isPlaying: Boolean
        get() = mediaPlayer?.isPlaying ?: false

    val audioSessionId: Int
        get() = mediaPlayer?.audioSessionId ?: 0

    /** The audio tracks of the source: their indices in the player's track list and languages. */
    val audioTracks: List<Pair<Int, String>>
        get() {
            val tracks = mediaPlayer?.trackInfo ?: return emptyList()
            val list = ArrayList<Pair<Int, String>>()
            // Indices are positions in the full track list, which is what selectTrack takes: for
            // tracks video, audio en, audio fr the result is (1, en), (2, fr).
            tracks.forEachIndexed { index, track ->
                if (track.trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) list.add(Pair(index, track.language))
            }
            return list
        }

    val selectedTrack: Int
        get() = mediaPlayer?.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) ?: -1

    fun setUri(uri: Uri?) {
        // Releasing first keeps at most one player alive; a null Uri ends with none.
        releasePlayer()
        if (uri == null) return
        val player = IjkMediaPlayer()
        player.setOnPreparedListener { mp ->
            prepared = true
            listener.onPrepared(mp)
            listener.onStateChanged(statePrepared)
            // This start call is what reports stateStarted for a start requested before
            // preparation.
            if (playWhenReady) start()
        }
        player.setOnCompletionListener { mp ->
            listener.onStateChanged(stateCompleted)
            listener.onCompletion(mp)
        }
        player.setOnErrorListener { mp, what, extra ->
            listener.onError(mp, what, extra)
            // Returning true marks the error as handled by the listener.
            true
        }
        player.setOnBufferingUpdateListener { mp, percent ->
            bufferPercent = percent
            listener.onBufferingUpdate(mp, percent)
        }
        player.setOnInfoListener { mp, what, extra -> listener.onInfo(mp, what, extra) }
        player.setOnVideoSizeChangedListener { mp, width, height, sarNum, sarDen ->
            listener.onVideoSizeChanged(mp, width, height, sarNum, sarDen)
        }
        player.setLooping(looping)
        player.setSpeed(speed)
        player.setDataSource(context, uri)
        // Stored before prepareAsync so the callbacks and the getters see this player.
        mediaPlayer = player
        player.prepareAsync()
    }

    fun start() {
        playWhenReady = true
        val player = mediaPlayer ?: return
        player.start()
        // Before preparation player.start is still called, and the prepared callback's own start
        // produces the reports.
        if (prepared) {
            listener.onStateChanged(stateStarted)
            listener.onPlaybackStarted()
        }
    }

    fun pause() {
        playWhenReady = false
        val player = mediaPlayer ?: return
        player.pause()
        if (prepared) listener.onStateChanged(statePaused)
    }

    fun stop() {
        playWhenReady = false
        mediaPlayer?.stop()
        // Reported even when no player exists.
        listener.onStateChanged(stateIdle)
    }

    fun release() {
        releasePlayer()
    }

    fun seekTo(position: Long) {
        mediaPlayer?.seekTo(position)
    }

    fun setLooping2(looping: Boolean) {
        this.looping = looping
        mediaPlayer?.setLooping(looping)
    }

    fun setPlayWhenReady(playWhenReady: Boolean) {
        if (playWhenReady) start() else pause()
    }

    fun selectTrack(track: Int) {
        mediaPlayer?.selectTrack(track)
    }

    fun deselectTrack() {
        // With no player the call is skipped and selectedTrack is not read.
        mediaPlayer?.deselectTrack(selectedTrack)
    }

    private fun releasePlayer() {
        mediaPlayer?.release()
        mediaPlayer = null
        // Reset so the next source starts unprepared with no buffer progress.
        prepared = false
        bufferPercent = 0
    }

    interface PlayerListener {
        fun onStateChanged(state: Int)
        fun onError(mp: IMediaPlayer?, what: Int, extra: Int)
        fun onCompletion(mp: IMediaPlayer?)
        fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int)
        fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean
        fun onPrepared(mp: IMediaPlayer?)
        fun onVideoSizeChanged(mp: IMediaPlayer?, width: Int, height: Int, sarNum: Int, sarDen: Int)
        fun onPlaybackStarted()
    }
}
