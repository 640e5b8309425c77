/*
 * Adapts a PlayerController to the PlaybackControls interface and reports its events back to an
 * optional PlaybackCallback. The init block creates the player with an inner PlayerListener, which
 * turns player events into integer state codes, duration and audio session updates for the
 * callback. Track changes take URIs from the PlaylistNavigator set through setPlaylist; with no
 * playlist the player receives a null URI. Lifecycle hooks attach the player to the IjkVideoView
 * and restore resume state on start or resume, and pause on stop or pause, choosing the pair by
 * SDK_INT. The flags wasPlaying and resumeWhenStarted are shared by the player listener, the
 * lifecycle hooks and the resume-state methods.
 */
package app.player

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.media3.PlaylistNavigator
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.util.Util as PlatformUtil
import app.player2.PlaybackControls
import app.util.Logger
import app.util.MediaHelper
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.player.ijk.IjkException
import com.dorviren.musicophile.player.ijk.IjkVideoView
import com.dorviren.musicophile.videolist.model.VideoSong
import tv.danmaku.ijk.media.player.IMediaPlayer

/**
 * A video playback controller which drives a [PlayerController]
 * on behalf of [PlaybackControls] and reports the player's state
 * to the given [PlaybackControls.PlaybackCallback].
 */
class VideoPlayerController(
    private val playbackCallback: PlaybackControls.PlaybackCallback?
) : PlaybackControls, PlaylistNavigator.NavigationListener {
    /**
     * Assigned by initPlayer from the init block, so it is set before any other method can run.
     */
    private lateinit var ijkPlayer: PlayerController
    private var playlist: PlaylistNavigator<VideoSong>? = null
    private var videoView: IjkVideoView? = null
    /**
     * Copied from ijkPlayer.isPlaying by syncPlayingState, onPrepared and onError, and returned by
     * isPlayWhenReady.
     */
    private var wasPlaying = true
    /**
     * Captured by saveResumeState in pause and stop and applied by restoreResumeState; it starts
     * as true, so a restore before any pause asks the player to play when ready.
     */
    private var resumeWhenStarted = true

    init {
        initPlayer()
    }

    override fun attachView(pView: View) {
        Logger.log("")
        // The cast throws ClassCastException if the view is not an IjkVideoView; once the player
        // is bound, the aspect mode is reset to 0.
        videoView = pView as IjkVideoView
        videoView?.setPlayer(ijkPlayer)
        setAspectRatioMode(0)
    }

    override fun prepare() {
        ijkPlayer.start()
    }

    override fun next() {
        moveToNext(false)
    }

    override fun seekForward() {
        // The offset is added to currentPosition as it stands, e.g. 5000 becomes 15000.
        ijkPlayer.seekTo(ijkPlayer.currentPosition + 10000L)
    }

    override fun seekBackward() {
        // No bound is applied here, so at 4000 the request is for -6000.
        ijkPlayer.seekTo(ijkPlayer.currentPosition - 10000L)
    }

    override fun previous() {
        // If there is no playlist, or movePrevious returns null, setUri receives null.
        ijkPlayer.setUri(playlist?.movePrevious()?.uri)
    }

    override fun stop() {
        // Resume state is read before stopping, so it records whether playback was running at the
        // moment of the call.
        saveResumeState()
        ijkPlayer.stop()
        playlist?.clearListener()
    }

    override fun pausePlayback() {
        Logger.log("")
        // Stops playback through the view, whereas pause acts on the player and saves resume
        // state.
        videoView?.stopPlayback()
    }

    override fun pause() {
        saveResumeState()
        ijkPlayer.pause()
    }

    override fun release() {
        ijkPlayer.release()
        playlist?.clearListener()
    }

    override fun seekTo(position: Long) {
        ijkPlayer.seekTo(position)
    }

    override fun getCurrentPosition(): Long = ijkPlayer.currentPosition

    override fun getDuration(): Long = ijkPlayer.duration

    override fun onViewDetached() {

    }

    override fun onDetach() {

    }

    override fun setPlaylist(playlist: PlaylistNavigator<VideoSong>?) {
        Logger.log("")
        this.playlist = playlist
        this.playlist?.setListener(this)
    }

    override fun getIndex(): Int {
        return getCurrentIndex()
    }

    override fun getCurrentIndex(): Int {
        // With no playlist this returns 0, the same value as the first item.
        playlist?.let {
            return it.position
        } ?: kotlin.run {
            Logger.log("PlaylistManager is NULL when getting current video index")
            return 0
        }
    }

    override fun getNextIndex(): Int {
        playlist?.let {
            return it.nextIndex()
        } ?: kotlin.run {
            Logger.log("PlaylistManager is NULL when getting next video index")
            return 0
        }
    }

    override fun getPreviousIndex(): Int {
        playlist?.let {
            return it.previousIndex()
        } ?: kotlin.run {
            Logger.log("PlaylistManager is NULL when getting previous video index")
            return 0
        }
    }

    override fun onIndexChanged(position: Int) {

    }

    /**
     * The navigator's state value is used directly as a completion mode: 1 reports state 4, 2
     * rewinds to 0, and any other value does nothing.
     */
    override fun onStateChanged(playbackState: Int) = onPlaylistCompleted(playbackState)

    // Mode 1 reports state 4 to the callback, mode 2 rewinds to the start.
    override fun onPlaylistCompleted(mode: Int) {
        if (mode == 1) {
            playbackCallback?.onStateChanged(4)
        } else if (mode == 2) {
            ijkPlayer.seekTo(0L)
        }
    }

    override fun playSongAt(
        position: Int,
        forcePlayImmediately: Boolean
    ) {
        Logger.log("")
        ijkPlayer.setUri(playlist?.getItemAt(position)?.uri)
    }

    override fun onVideoReady() {

    }

    fun moveToNext(isAutoSwitch: Boolean) {
        // next passes false for isAutoSwitch; the navigator receives the flag and the returned
        // item's URI is loaded.
        ijkPlayer.setUri(playlist?.moveNextNotifying(isAutoSwitch)?.uri)
    }

    override fun onStart() {
        // Above SDK 23, attach and restore happen here and pausing happens in onStop; at 23 and
        // below, onResume and onPause do the same, so each device uses only one pair.
        if (PlatformUtil.SDK_INT > 23) {
            videoView?.attachPlayer(ijkPlayer)
            restoreResumeState()
        }
    }

    override fun onPause() {
        if (PlatformUtil.SDK_INT <= 23) {
            pause()
        }
    }

    override fun onResume() {
        if (PlatformUtil.SDK_INT <= 23) {
            videoView?.attachPlayer(ijkPlayer)
            restoreResumeState()
        }
    }

    override fun onStop() {
        if (PlatformUtil.SDK_INT > 23) {
            pause()
        }
    }

    override fun setRepeatMode(repeatMode: Int) {
        // Only repeat mode one loops; every other value turns looping off.
        val looping = repeatMode == Player.REPEAT_MODE_ONE
        ijkPlayer.setLooping2(looping)
    }

    override fun setPlaybackSpeed(speed: Float) {
        ijkPlayer.speed = speed
    }

    override fun getPlaybackSpeed(): Float {
        return ijkPlayer.playbackSpeed
    }

    override fun showAudioTrackDialog(activity: Activity?) {
        // This snapshot of the selected track is what the listener compares against after the
        // dialog closes.
        val currentSelectedTrack = ijkPlayer.selectedTrack
        val audioTracks = ijkPlayer.audioTracks
        if (audioTracks.isNullOrEmpty()) {
            MediaHelper.showToastMessage("Audio tracks not found")
            return
        }
        val listener = object : AudioTrackDialog.OnTrackSelectedListener {
            override fun onTrackSelected(trackIndex: Int) {
                // -1 deselects the track, picking the already selected index does nothing, and any
                // other index selects it and reports the new audio session id.
                if (trackIndex == -1) {
                    ijkPlayer.deselectTrack()
                } else if (currentSelectedTrack != trackIndex) {
                    ijkPlayer.selectTrack(trackIndex)
                    playbackCallback?.onAudioSessionIdChanged(ijkPlayer.audioSessionId)
                }
            }
        }
        val audioSelectionDialog =
            AudioTrackDialog(currentSelectedTrack, audioTracks, listener)
        audioSelectionDialog.show(
            (activity as FragmentActivity).supportFragmentManager,
            "AudioSelectionDialog"
        )
    }

    inner class PlayerListener : PlayerController.PlayerListener {
        override fun onStateChanged(state: Int) {


            Logger.log("PlabackState: $state")
            // Syncing first makes isPlayWhenReady match the player before the callback hears of
            // the new state.
            syncPlayingState()

            // Translate the player's internal state into the callback's state codes.
            val pbState = if (state == ijkPlayer.statePrepared) {
                2
            } else if (state == ijkPlayer.stateStarted) {
                Logger.log("on player state: ${ijkPlayer.isPlaying}")
                // A started player that is playing reports 5 and one that is not reports 6; paused
                // also maps to 5, and any unlisted state falls through to 5.
                if (ijkPlayer.isPlaying) 5 else 6
            } else if (state == ijkPlayer.statePaused) {
                5
            } else if (state == ijkPlayer.stateCompleted) {
                6
            } else if (state == ijkPlayer.stateIdle) {
                1
            } else {
                5
            }
            playbackCallback?.onStateChanged(pbState)
            // The audio session id is sent again after every state change, not only after a track
            // change.
            playbackCallback?.onAudioSessionIdChanged(ijkPlayer.audioSessionId)
        }

        override fun onError(mp: IMediaPlayer?, what: Int, extra: Int) {
            Logger.log("")
            // Records whether the player was still playing when the error arrived.
            wasPlaying = ijkPlayer.isPlaying
            playbackCallback?.onError(IjkException(what))
        }

        override fun onCompletion(mp: IMediaPlayer?) {
            Logger.log("")
            syncPlayingState()
            playbackCallback?.onCompletion()
        }

        override fun onBufferingUpdate(mp: IMediaPlayer?, percent: Int) {

        }

        override fun onInfo(mp: IMediaPlayer?, what: Int, extra: Int): Boolean {
            return false
        }

        override fun onPrepared(mp: IMediaPlayer?) {
            Logger.log("Prev: $wasPlaying, Now: ${ijkPlayer.isPlaying}")
            wasPlaying = ijkPlayer.isPlaying
        }

        override fun onVideoSizeChanged(
            mp: IMediaPlayer?,
            width: Int,
            height: Int,
            sarNum: Int,
            sarDen: Int
        ) {
            Logger.log("")
        }

        override fun onPlaybackStarted() {
            val item = playlist?.let {
                it.getItemAt(it.position)
            }
            // Duration comes from the playlist item, not from the player; with no playlist or
            // item it is 0.
            val duration: Long = item?.duration ?: 0L
            playbackCallback?.onDurationChanged(duration)
        }
    }

    override fun getBufferedPosition(): Long {
        // Multiplying before dividing avoids an integer percentage truncating to 0, e.g. 40 *
        // 200000 / 100 gives 80000.
        return ijkPlayer.bufferPercent * ijkPlayer.duration / 100
    }

    override fun syncPlayingState() {
        Logger.log("Prev: $wasPlaying, Now: ${ijkPlayer.isPlaying}")
        wasPlaying = ijkPlayer.isPlaying
    }

    override fun isPlayWhenReady(): Boolean {
        return wasPlaying
    }

    override fun saveResumeState() {
        // Read later by restoreResumeState, which passes it to setPlayWhenReady.
        resumeWhenStarted = ijkPlayer.isPlaying
    }

    override fun restoreResumeState() {
        ijkPlayer.setPlayWhenReady(resumeWhenStarted)
    }

    // Maps the UI aspect ratio mode to the video view's render mode.
    override fun setAspectRatioMode(mode: Int) {
        // Modes 2 and 3 are swapped on the way to the view, so mode 2 becomes render mode 3, while
        // any value outside 0 to 5 falls back to 0.
        val ijkMode = when (mode) {
            0 -> 0
            1 -> 1
            2 -> 3
            3 -> 2
            4 -> 4
            5 -> 5
            else -> 0
        }

        videoView?.setAspectRatio(ijkMode)
    }

    private fun initPlayer() {
        val context: Context = CommonApp.getContext()
        // PlayerListener is an inner class, so its callbacks read and write this controller's
        // ijkPlayer, playlist and wasPlaying.
        ijkPlayer = PlayerController(context, PlayerListener())
    }
}
