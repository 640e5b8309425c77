/*
 * Drives the playback control overlay of a player screen: it looks up buttons, the time bar and
 * labels under rootView, routes taps and scrubs to a PlayerActions listener, and logs each tap as
 * an analytics event. Progress labels and the time bar are refreshed by a self-reposting runnable
 * on handler, whose delay follows media time. Visibility is timer-driven: resetAndShowControls
 * shows the overlay and posts a HideControlsTask on rootView after timeoutMs, and each new show
 * cancels the previous timer first. Quick seeks add up 10 s steps and are issued by a coroutine
 * only 500 ms after the last step. Subclasses supply the scrub hooks and onControlsShown.
 */
package app.gesture

import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.DefaultTimeBar
import com.google.android.exoplayer2.ui.TimeBar
import com.google.android.exoplayer2.util.Util
import com.mopub.mobileads.R as MopubR
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import analytics.Analytics
import app.settings.ConnectionChecker
import app.media3.VolumeController
import app.extensions.BooleanUtils
import app.extensions.ViewVisibility
import java.util.Formatter
import java.util.Locale
import java.util.concurrent.TimeUnit

abstract class UiController(
    protected var rootView: View?,
    iListener: PlayerActions
) : PlayerControls {

    /**
     * All commands and queries below go through this; it is open, so a subclass may override it.
     */
    protected open val listener: PlayerActions = iListener
    private val tag = "UiEventHandler"
    /**
     * The default auto-hide delay. setControlsVisible(true) replaces it with 5 minutes.
     */
    private val defaultTimeoutMs = 3000L
    /**
     * Wait after the last fast-forward or rewind step before the combined seek is issued.
     */
    protected val seekDelayMs = 500
    /**
     * Delay before the step labels and the seek label are hidden again.
     */
    protected val hideDelayMs = 1000
    private val fastForwardStepMs = 10000 //10 sec
    private val rewindStepMs = 10000 //10 sec
    /**
     * Auto-hide delay used by every showControls call made here; only setControlsVisible changes
     * it.
     */
    protected var timeoutMs = defaultTimeoutMs
        private set
    val stateHolder = ConnectionChecker()
    protected var audioHelper = VolumeController(CommonApp.getContext())
        private set
    /**
     * Runs the delayed seeks on the main thread; the SupervisorJob keeps one failed launch from
     * cancelling the scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main.immediate + SupervisorJob())
    /**
     * Posts progressRunnable; hideControls sets it to null, after which updateProgress returns at
     * once and no further refresh is scheduled.
     */
    private var handler: Handler? = Handler()
    private val timeBuilder = StringBuilder()
    /**
     * Writes into the shared timeBuilder, so every time string reuses one buffer and formatting
     * must stay on one thread.
     */
    private val timeFormatter = Formatter(timeBuilder, Locale.getDefault())
    protected var isControlsLocked = false
    private var hideControlsRunnable: Runnable? = null
    /**
     * Subclasses may post this on rootView; cancelHideTasks removes it together with the hide
     * timer.
     */
    protected var pendingRunnable: Runnable? = null
    private var hideButtonTask: Runnable? = null
    protected lateinit var gestureListener: SwipeGestureHandler
    /**
     * Running forward step in ms since the last issued seek; reset to 0 after that seek.
     */
    private var forwardOffset = 0
    private var rewindOffset = 0
    /**
     * Absolute position in ms that the pending quick seek will go to.
     */
    private var seekTarget = 0L
    /**
     * Pending delayed seek; replaced on each step so only the newest one runs.
     */
    private var seekJob: Job? = null
    protected var lockButton: ImageButton? = null

    /**
     * Every view lookup here is null when rootView is null or the id is absent from the layout,
     * and each later use is null-safe.
     */
    protected val controlRoot: View? = rootView?.findViewById(R.id.playerControlRoot)
    private val mainControls: View? = rootView?.findViewById(R.id.playerMainControl)
    private val forwardText: TextView? = rootView?.findViewById(R.id.forward_text)
    private val backwardText: TextView? = rootView?.findViewById(R.id.backward_text)
    private val seekBarText: TextView? = rootView?.findViewById(R.id.seekBarText)

    private val rewindButton: ImageButton? = rootView?.findViewById(MopubR.id.rew)
    private val fastForwardButton: ImageButton? = rootView?.findViewById(MopubR.id.ffwd)
    private val previousButton: ImageButton? = rootView?.findViewById(R.id.previous)
    private val nextButton: ImageButton? = rootView?.findViewById(MopubR.id.next)
    private val playButton: ImageButton? = rootView?.findViewById(R.id.play)
    private val pauseButton: ImageButton? = rootView?.findViewById(MopubR.id.pause)
    private val repeatButton: ImageButton? = rootView?.findViewById(R.id.repeat_toggle)
    private val equalizerButton: ImageButton? = rootView?.findViewById(R.id.equalizer)
    private val playbackSpeedText: TextView? = rootView?.findViewById(R.id.playbackSpeed)
    protected val volumeOffButton: ImageButton? = rootView?.findViewById(R.id.vol_off)
    private val durationText: TextView? =
        rootView?.findViewById(R.id.duration)

    private val positionText: TextView? =
        rootView?.findViewById(R.id.position)
    private val progressBar: DefaultTimeBar? =
        rootView?.findViewById(MopubR.id.progress)

    /**
     * Runs after the view lookups above, which these calls read; the play/pause pair starts in the
     * state the listener reports.
     */
    init {
        registerButtonListeners()
        registerProgressListener()
        syncPlayPauseUi()
    }

    /**
     * One instance serves every control button; each click first reshows the controls and restarts
     * the hide timer, then dispatches on the view id and logs an event named by the tag with this
     * class's simple name.
     */
    private inner class ControlClickListener : View.OnClickListener {
        override fun onClick(view: View?) {
            resetAndShowControls()
            var tag: String? = null
            when (view?.id) {
                MopubR.id.rew -> {
                    handleRewind()
                    tag = "rewind"
                }

                MopubR.id.ffwd -> {
                    handleFastForward()
                    tag = "forward"
                }

                R.id.previous -> {
                    handlePrevious()
                    tag = "previous"
                }

                MopubR.id.next -> {
                    handleNext()
                    tag = "next"
                }

                R.id.play -> {
                    handlePlay()
                    tag = "play"
                }

                MopubR.id.pause -> {
                    handlePause()
                    tag = "pause"
                }

                R.id.playbackSpeed -> {
                    handlePlaybackSpeed()
                    tag = "playback_speed"
                }

                R.id.repeat_toggle -> {
                    handleRepeatToggle()
                    tag = "repeat_toggle"
                }

                R.id.equalizer -> {
                    openEqualizer()
                    tag = "EQUALIZER"
                }
            }
            // Logged for every click, after its action has run.
            Analytics.logEvent(
                Analytics.createEvent(
                    tag,
                    this@UiController.javaClass.simpleName
                )
            )
        }

        private fun handleNext() = listener.next()
        /**
         * Play and pause swap the two buttons before the listener is told, through
         * setPlayPauseVisible.
         */
        private fun handlePlay() = setPlayPauseVisible(true)
        private fun handlePause() = setPlayPauseVisible(false)
        private fun handlePrevious() = listener.previous()
        private fun handleRewind() = listener.rewind()
        private fun handleFastForward() = listener.fastForward()
        private fun handleRepeatToggle() = listener.toggleRepeat()

        private fun handlePlaybackSpeed() = listener.cycleSpeed()

        private fun openEqualizer() = listener.toggleEqualizer()
    }

    /**
     * The buttons share one listener, whose onClick tells them apart by id.
     */
    private fun registerButtonListeners() {
        val clickListener = ControlClickListener()
        rewindButton?.setOnClickListener(clickListener)
        fastForwardButton?.setOnClickListener(clickListener)
        previousButton?.setOnClickListener(clickListener)
        nextButton?.setOnClickListener(clickListener)
        playButton?.setOnClickListener(clickListener)
        pauseButton?.setOnClickListener(clickListener)
        repeatButton?.setOnClickListener(clickListener)
        equalizerButton?.setOnClickListener(clickListener)
        playbackSpeedText?.setOnClickListener(clickListener)
    }

    /**
     * Tracks whether a scrub is in progress and forwards each phase to the subclass hooks.
     */
    inner class TimeBarListener : TimeBar.OnScrubListener {
        private var scrubbing = false

        override fun onScrubStart(timeBar: TimeBar, position: Long) {
            scrubbing = true
            this@UiController.onScrubStart(timeBar, position)
        }

        /**
         * The seek is issued only when canceled is false. onScrubStop still runs in either case.
         */
        override fun onScrubStop(timeBar: TimeBar, position: Long, canceled: Boolean) {
            scrubbing = false
            if (!canceled) listener.seekTo(position)
            // Resolves to the outer abstract two-argument onScrubStop, since this override takes
            // three arguments.
            onScrubStop(timeBar, position)
        }

        override fun onScrubMove(timeBar: TimeBar, position: Long) {
            // The position label follows the thumb while dragging, before the subclass sees the
            // move.
            updatePositionText(position)
            this@UiController.onScrubMove(timeBar, position)
        }
    }

    abstract fun onControlsShown()

    private fun registerProgressListener() {
        progressBar?.addListener(TimeBarListener())
    }

    /**
     * Posted on forwardText, so nothing is scheduled when that view is missing; all three labels
     * hide together after hideDelayMs.
     */
    private fun scheduleHideSeekTexts() {
        forwardText?.postDelayed({
            ViewVisibility.hide(forwardText)
            ViewVisibility.hide(backwardText)
            ViewVisibility.hide(seekBarText)
        }, hideDelayMs.toLong())
    }

    /**
     * Shows the running step in whole seconds, e.g. offset 20000 gives [+20] or [-20], and hides
     * the label of the other direction.
     */
    private fun showSeekStep(offset: Int, forward: Boolean) {
        if (forward) {
            val seconds = "[+${offset / 1000}]"
            ViewVisibility.hide(backwardText)
            ViewVisibility.show(forwardText)
            forwardText?.text = seconds
        } else {
            val seconds = "[-${offset / 1000}]"
            ViewVisibility.hide(forwardText)
            ViewVisibility.show(backwardText)
            backwardText?.text = seconds
        }
    }

    private fun updatePositionText(position: Long) {
        positionText?.text = Util.getStringForTime(timeBuilder, timeFormatter, position)
    }

    /**
     * Reposted by updateProgress itself, which forms the refresh loop.
     */
    private val progressRunnable: Runnable = Runnable { updateProgress() }

    /**
     * Refreshes the duration and position labels, then the time bar, and schedules the next run.
     * Removing any queued run first keeps a single loop even when this is called repeatedly.
     */
    private fun updateProgress() {
        val handler = handler ?: return
        handler.removeCallbacks(progressRunnable)

        val duration = listener.getVideoDuration()
        val position = listener.getPosition()
        val bufferedPosition = listener.getBufferedPosition()

        durationText?.text = Util.getStringForTime(timeBuilder, timeFormatter, duration)
        updatePositionText(position)

        // Labels are updated even when the time bar is hidden, but the loop stops here and is not
        // rescheduled.
        if (progressBar == null || progressBar.visibility != View.VISIBLE) {
            return
        }
        progressBar.setPosition(position)
        progressBar.setBufferedPosition(bufferedPosition)
        progressBar.setDuration(duration)

        val playbackState = listener.getPlaybackState()
        // Idle and ended states stop the loop; onPlay starts it again.
        if (playbackState == Player.STATE_IDLE
            || playbackState == Player.STATE_ENDED
        ) {
            return
        }

        // Kept when paused, buffering, or at speeds of 0.1 or below.
        var delayMs = 1000L

        if (listener.isPlaying() && playbackState == Player.STATE_READY) {
            val playbackSpeed = listener.getPlaybackSpeed()
            if (!(playbackSpeed <= 0.1f)) {
                if (playbackSpeed <= 5.0f) {
                    // Aim the next update at the next full second of media time
                    val mediaTimeDelayMs =
                        1000L / Math.max(1, Math.round(1 / playbackSpeed))
                    // At speed 1.0 the step is 1000, so position 12345 gives 1000 - 345 = 655 ms.
                    // At speed 0.5, round(2) makes the step 500, 12345 % 500 = 345 leaves 155, and
                    // dividing by 0.5 gives 310 ms of wall time.
                    var delayUntilNextFullSecondMs =
                        mediaTimeDelayMs - (position % mediaTimeDelayMs)

                    // A wait shorter than a fifth of the step moves one step later: position 12900
                    // at speed 1.0 gives 100, which becomes 1100.
                    if (delayUntilNextFullSecondMs < mediaTimeDelayMs / 5) {
                        delayUntilNextFullSecondMs += mediaTimeDelayMs
                    }

                    delayMs = if (playbackSpeed == 1.0f) {
                        delayUntilNextFullSecondMs
                    } else {
                        (delayUntilNextFullSecondMs / playbackSpeed).toLong()
                    }
                } else {
                    // Above 5x the labels refresh every 200 ms whatever the position.
                    delayMs = 200
                }
            }
        }

        handler.postDelayed(progressRunnable, delayMs)
    }

    /**
     * Suspends first, so cancelling seekJob during this delay drops the seek; only the last of
     * several quick steps reaches seekTo.
     */
    private suspend fun updateSeekBarFromFasForwardRewind() {
        delay(seekDelayMs.toLong())
        // A target below zero seeks to the start. The offsets and seekTarget are reset after each
        // seek.
        listener.seekTo(seekTarget.coerceAtLeast(0L))
        seekTarget = 0L
        forwardOffset = 0
        rewindOffset = 0
        // Restarts the auto-hide timer with the current timeout after the seek.
        showControls(timeoutMs)
    }

    /**
     * Each call adds 10 s to the running offset and recomputes the target from the current
     * position, e.g. two taps at 60000 ms aim at 80000 ms, issued 500 ms after the second tap.
     */
    protected fun fastForward() {
        forwardOffset += fastForwardStepMs
        showSeekStep(forwardOffset, true)
        seekTarget = listener.getPosition() + forwardOffset
        seekJob?.cancel()
        seekJob = scope.launch {
            try {
                updateSeekBarFromFasForwardRewind()
            } catch (e: Exception) {
                // Failures of the delayed seek are ignored
            }
        }
    }

    /**
     * Mirrors fastForward, subtracting the running rewind offset from the current position; the
     * forward offset is kept apart and does not cancel it out.
     */
    protected fun fastRewind() {
        rewindOffset += rewindStepMs
        showSeekStep(rewindOffset, false)
        seekTarget = listener.getPosition() - rewindOffset
        seekJob?.cancel()
        seekJob = scope.launch {
            try {
                updateSeekBarFromFasForwardRewind()
            } catch (e: Exception) {
                // Failures of the delayed seek are ignored
            }
        }
    }

    override fun showControls() {
    }

    /**
     * Replaces any pending hide timer and posted subclass task with a new HideControlsTask after
     * timeoutMs, and also schedules the seek labels to hide and calls the subclass hook.
     */
    protected fun showControls(timeoutMs: Long) {
        cancelHideTasks()
        scheduleHideSeekTexts()
        onControlsShown()
        hideControlsRunnable = HideControlsTask()

        rootView?.postDelayed(hideControlsRunnable, timeoutMs)
    }

    /**
     * Hides the whole control root and the lock button, then reports GONE to the listener.
     */
    inner class HideControlsTask : Runnable {
        override fun run() {
             controlRoot?.let {
                ViewVisibility.hide(it)
            }
             lockButton?.let {
                ViewVisibility.hide(it)
            }
            listener.setControlsVisibility(View.GONE)
        }
    }

    /**
     * Removing the earlier task first means only the latest timeout hides the lock button.
     */
    fun scheduleHideButton(timeoutMs: Long) {
        rootView?.removeCallbacks(hideButtonTask)
        hideButtonTask = HideButtonTask()
        rootView?.postDelayed(hideButtonTask, timeoutMs)
    }

    /**
     * Hides only the lock button, leaving controlRoot as it is.
     */
    inner class HideButtonTask : Runnable {
        override fun run() {
            lockButton?.visibility = View.GONE
            listener.setControlsVisibility(View.GONE)
        }
    }

    /**
     * Ends the progress loop for this instance, since nothing here sets handler again.
     */
    override fun hideControls() {
        handler?.removeCallbacks(progressRunnable)
        handler = null

    }

    /**
     * With nothing posted, both removals do nothing.
     */
    protected fun cancelHideTasks() {
        rootView?.removeCallbacks(hideControlsRunnable)
        hideControlsRunnable = null

        rootView?.removeCallbacks(pendingRunnable)
        pendingRunnable = null
    }

    /**
     * The same flag mutes audio and tints the volume-off button; only when isLock is true is it
     * also passed to the listener.
     */
    override fun setPlaybackState(playPauseVisible: Boolean, isLock: Boolean) {
        audioHelper.setMuted(playPauseVisible)
        if (isLock) {
            listener.setLocked(playPauseVisible)
        }
        setLocked(playPauseVisible)

    }

     /**
      * When keepShown is true, controls stay up for 5 minutes (300000 ms) instead of 3 s. The new timeout
      * applies at once because the controls are reshown.
      */
     override fun setControlsVisible(keepShown: Boolean) {
        timeoutMs = if (keepShown) {
            TimeUnit.MINUTES.toMillis(5)
        } else {
            defaultTimeoutMs
        }
        resetAndShowControls()
    }

   /**
    * Reports every key as unhandled.
    */
   override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    /**
     * Restarts the progress loop unless hideControls has already cleared handler.
     */
    override fun onPlay() {
        updateProgress()
    }

    override fun applyDefaultOrientation() {}

    override fun onPause() {}

    protected fun showSeekText(text: String) {
        seekBarText?.visibility = View.VISIBLE
        seekBarText?.text = text
    }

    /**
     * Entry point for user interaction: makes the root and lock button visible, tells the
     * listener, and restarts the hide timer with timeoutMs.
     */
    protected fun resetAndShowControls() {
        controlRoot?.let { ViewVisibility.show(it) }
        lockButton?.let { ViewVisibility.show(it) }
        listener.setControlsVisibility(View.VISIBLE)
        // Cancel any existing hide timers
        showControls(timeoutMs)
    }

    override fun showMessage(msg: String, iconRes: Int) {
    }

    protected fun setVolume(volume: Int) {
        audioHelper.setVolume(volume)
    }

    override fun setBackgroundPlay(backgroundPlay: Boolean) {  }

    /**
     * Shows the lock button alone and hides it again after timeoutMs, without touching
     * controlRoot.
     */
    fun scheduleLockButtonHide() {
        lockButton?.let {
            ViewVisibility.show(it)
        }
        scheduleHideButton(timeoutMs)
    }

    /**
     * Tints the volume-off button red when locked and white otherwise, resolving the color with
     * the app context theme.
     */
    override fun setLocked(locked: Boolean) {
        val colorRes = if (locked)
            R.color.red_accent
        else
            android.R.color.white
        volumeOffButton?.setColorFilter(
            ResourcesCompat.getColor(
                CommonApp.getContext().resources,
                colorRes,
                CommonApp.getContext().theme
            )
        )
    }

    /**
     * Matches the button pair to the listener's current state without issuing any command.
     */
    override fun syncPlayPauseUi() {
        setPlaying(listener.isPlaying())
    }

    /**
     * Updates the buttons before commanding the listener, so the UI changes even before playback
     * does.
     */
    protected fun setPlayPauseVisible(visible: Boolean) {
        if (visible) {
            setPlaying(visible)
            listener.play()
        } else {
            setPlaying(visible)
            listener.pause()
        }
    }

    /**
     * Toggles: while playing it pauses, while paused it plays.
     */
    protected fun syncPlayPauseState() {
        setPlayPauseVisible(BooleanUtils.invert(listener.isPlaying()))
    }

    /**
     * Only updates the repeat icon. Modes other than off, one and all leave
     * the icon as it is.
     */
    override fun setRepeatMode(mode: Int) {
        when (mode) {
            Player.REPEAT_MODE_OFF -> {
                repeatButton?.setImageDrawable(
                    CommonApp.getContext().getDrawable(R.drawable.repeat_off)
                )
            }

            Player.REPEAT_MODE_ONE -> {
                repeatButton?.setImageDrawable(
                    CommonApp.getContext().getDrawable(R.drawable.repeat_one)
                )
            }

            Player.REPEAT_MODE_ALL -> {
                repeatButton?.setImageDrawable(
                    CommonApp.getContext().getDrawable(R.drawable.repeat_all)
                )
            }
        }
    }

    /**
     * When playing is true, pause is shown and play is hidden; when false, the reverse.
     */
    override fun setPlaying(playing: Boolean) {

        if (playing) {
            playButton?.let { ViewVisibility.hide(it) }
            pauseButton?.let { ViewVisibility.show(it) }
        } else {
            pauseButton?.let { ViewVisibility.hide(it) }
            playButton?.let { ViewVisibility.show(it) }
        }
    }

    /**
     * Formats speed with Float.toString, e.g. 1.5f goes into the multiplier string resource as
     * 1.5.
     */
    override fun setSpeed(speed: Float) {
        playbackSpeedText?.text = CommonApp.getContext()
            .getString(R.string.text_playback_speed_multiplier, speed.toString())
    }

    /**
     * Everything the controller needs from the player: commands such as play and seekTo, and
     * queries such as getPosition and getPlaybackState read by the progress loop.
     */
    interface PlayerActions {
        fun toggleEqualizer()
        fun fastForward()
        fun rewind()
        fun previous()
        fun next()
        fun cycleSpeed()
        fun stopPlayer()
        fun pause()
        fun play()
        fun getBufferedPosition(): Long
        fun toggleFullscreen()
        fun getPlaybackState(): Int
        fun isLoading(): Boolean
        fun getPosition(): Long
        fun getVideoDuration(): Long
        fun seekTo(position: Long)
        fun getPlaybackSpeed(): Float
        fun getSavedOrientationLock(): Boolean?
        fun isPlaying(): Boolean
        fun toggleRepeat()
        fun setControlsVisibility(visibility: Int)
        fun setLocked(lock: Boolean)
        fun toggleShuffle()
        fun toggleBuffering()
        fun release()
        fun openFullScreen()
        fun saveOrientationLock(locked: Boolean, orientation: Int)
    }

    /**
     * The actions of the full-screen controls ([PlayerControls2]) on top of [PlayerActions].
     */
    interface Listener : PlayerActions {
        fun onOrientationLockChanged(locked: Boolean, orientation: Int)
        fun isOrientationLocked(): Boolean?
        fun onMuteChanged(muted: Boolean)
        fun changeAspectRatio()
        fun playAsAudio()
        fun toggleFavourite()
        fun enterPip()
        fun isMuted(): Boolean
    }

    /**
     * Called after the local scrubbing flag is set.
     */
    abstract fun onScrubStart(timeBar: TimeBar, position: Long)

    abstract fun onScrubMove(timeBar: TimeBar, position: Long)

    /**
     * Called after any seek from a finished, uncancelled scrub has been requested.
     */
    abstract fun onScrubStop(timeBar: TimeBar, position: Long)


}
