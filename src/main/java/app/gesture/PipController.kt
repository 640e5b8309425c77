/*
 * Shows the player as a floating overlay window that can be dragged, switched between two fixed
 * sizes, closed or sent to full screen. Construction builds the layout parameters, computes drag
 * bounds, adds the root view to the WindowManager, attaches a DoubleTapTouchHandler and shows the
 * controls. The handler drives the gesture callbacks: onPress records the finger offset, onMove
 * repositions and clamps the window, and left, centre or right double taps seek back, toggle play
 * state or seek forward. Button clicks act through PipClickListener and log an analytics event.
 */
package app.gesture

import android.content.Context.WINDOW_SERVICE
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.PixelFormat.TRANSLUCENT
import android.graphics.Point
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
import android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
import android.view.WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
import android.view.WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
import android.view.WindowManager.LayoutParams.TYPE_SYSTEM_ALERT
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import analytics.Analytics
import app.util.Logger
import app.util.MediaHelper
import com.google.android.exoplayer2.ui.TimeBar
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R

class PipController(view: View, pipIListener: UiController.PlayerActions) : UiController(view, pipIListener),
    DoubleTapTouchHandler.GestureCallback {
    private val pipListener: UiController.PlayerActions
    /**
     * Window sizes in dp, converted to pixels with MediaHelper.dpToPx: 270x152 in normal mode and
     * 365x206 in full-screen mode.
     */
    private val smallWidth = 270.0f
    private val smallHeight = 152.0f
    private val fullWidth = 365.0f
    private val fullHeight = 206.0f
    /**
     * Values for currentMode, which toggleFullScreen flips between.
     */
    private val normalMode = 0
    private val fullScreenMode = 1
    private var windowManager: WindowManager? = null
    private lateinit var paramPlayer: WindowManager.LayoutParams
    private var touchListener: DoubleTapTouchHandler? = null
    private var windowType = 0
    private var currentMode = normalMode
    private var screenWidth = 0
    private var screenHeight = 0
    /**
     * Difference between the window position and the finger's raw position. It is set in onPress
     * and added back in onMove so the window does not jump under the finger.
     */
    private var touchOffsetX = 0f
    private var touchOffsetY = 0f
    /**
     * Drag limits that computeBounds derives from the screen size and the current window size.
     * onMove clamps against them.
     */
    private var minX = 0
    private var minY = 0
    private var maxX = 0
    private var maxY = 0
    /**
     * Looked up while the instance is built, before init runs. Any of them is null when the root
     * view lacks that id, and its click listener is then not attached.
     */
    private val sizeChangeButton: ImageView? = rootView?.findViewById(R.id.pip_size_change)
    private val fullScreenButton: AppCompatImageView? = rootView?.findViewById(R.id.pip_full_screen)
    private val closeButton: AppCompatImageView? = rootView?.findViewById(R.id.pip_close)

    /**
     * The popup does nothing on these controller callbacks: shown controls, scrubbing and
     * orientation locking are all ignored here.
     */
    override fun onControlsShown() {
    }

    override fun onScrubStart(timeBar: TimeBar, position: Long) {
    }

    override fun onScrubMove(timeBar: TimeBar, position: Long) {
    }

    override fun onScrubStop(timeBar: TimeBar, position: Long) {
    }

    override fun lockOrientation(locked: Boolean, orientation: Int) {}


    inner class PipClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            // An id other than the three buttons yields a null action, which is still passed to
            // Analytics.logEvent.
            val action: String? = when (view.id) {
                R.id.pip_close -> {
                    notifyClose()
                    "close"
                }
                R.id.pip_size_change -> {
                    onResize()
                    "resize"
                }
                R.id.pip_full_screen -> {
                    notifyFullScreen()
                    "full_screen"
                }
                else -> {
                    null
                }
            }
            Analytics.logEvent(action, this@PipController.javaClass.simpleName)
        }
    }

    private fun onResize() {
        toggleFullScreen()
    }

    private fun notifyClose() {
        // Close stops the popup play as the notification's Stop does; full screen goes through
        // openFullScreen.
        pipListener.stopPlayer()
    }

    private fun notifyFullScreen() {
        pipListener.openFullScreen()
    }

    /**
     * The order matters: showPip builds paramPlayer, which computeBounds and every later move
     * read, and it adds the window before the touch listener and controls are set up.
     */
    init {
        currentMode = normalMode
        pipListener = pipIListener

        Logger.log("Pip - PipController Initialized(), RootView: ${rootView} ")

        val pipClickListener = PipClickListener()

        closeButton?.setOnClickListener(pipClickListener)
        fullScreenButton?.setOnClickListener(pipClickListener)
        sizeChangeButton?.setOnClickListener(pipClickListener)
        windowManager = CommonApp.getContext().getSystemService(WINDOW_SERVICE) as WindowManager
        showPip()
        attachTouchListener()
        resetAndShowControls()
    }

    private fun showPip() {
        createLayoutParams()
        computeBounds()
        if (windowManager != null) windowManager!!.addView(rootView, paramPlayer)
    }

    private fun attachTouchListener() {
        Logger.log("playerControlRoot?.visibility: ${controlRoot?.visibility}")
        touchListener = DoubleTapTouchHandler(this, rootView)

        rootView?.setOnTouchListener(touchListener)
    }

    /**
     * In portrait, screenWidth and screenHeight take the display width and height; otherwise they
     * take them crossed. The bounds use the current paramPlayer size, so this must run again after
     * each resize. For example, a 1080-pixel width and an 810-pixel window give minX 135 and maxX
     * 270.
     */
    private fun computeBounds() {
        val display = windowManager?.defaultDisplay
        val size = Point()
        display?.getSize(size)
        if (CommonApp.getContext().resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            screenWidth = size.x
            screenHeight = size.y
        } else {
            screenWidth = size.y
            screenHeight = size.x
        }
        minX = (screenWidth - paramPlayer.width) / 2
        maxX = screenWidth - paramPlayer.width
        minY = (screenHeight - paramPlayer.height) / 2
        maxY = screenHeight - paramPlayer.height
    }

    /**
     * Both branches set the mode, swap the button icon and set the new pixel size. They then
     * recompute the bounds for that size, and only after that push the layout to the
     * WindowManager.
     */
    private fun toggleFullScreen() {
        val resources = CommonApp.getContext().resources
        if (currentMode == fullScreenMode) {
            currentMode = normalMode
            sizeChangeButton?.setImageResource(R.drawable.ic_enter_fullscreen)
            paramPlayer.run {
                width = MediaHelper.dpToPx(smallWidth, resources)
                height = MediaHelper.dpToPx(smallHeight, resources)
            }
            computeBounds()
            windowManager?.updateViewLayout(rootView, paramPlayer)
        } else {
            currentMode = fullScreenMode
            sizeChangeButton?.setImageResource(R.drawable.ic_exit_fullscreen)
            paramPlayer.run {
                width = MediaHelper.dpToPx(fullWidth, resources)
                height = MediaHelper.dpToPx(fullHeight, resources)
            }
            computeBounds()
            windowManager?.updateViewLayout(rootView, paramPlayer)
        }
    }

    /**
     * On Android O and later the overlay type is TYPE_APPLICATION_OVERLAY, and older releases use
     * TYPE_SYSTEM_ALERT. Not focusable leaves key input with the window behind, no-limits lets the
     * window be placed past the screen edges, and outside touches are reported. The WRAP_CONTENT
     * size is replaced at once by the small dp size, and x and y start at 0.
     */
    private fun createLayoutParams() {
        windowType =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) TYPE_APPLICATION_OVERLAY else TYPE_SYSTEM_ALERT
        paramPlayer = WindowManager.LayoutParams(
            WRAP_CONTENT, WRAP_CONTENT,
            windowType,
            FLAG_NOT_FOCUSABLE or
                    FLAG_LAYOUT_NO_LIMITS or
                    FLAG_WATCH_OUTSIDE_TOUCH, TRANSLUCENT
        )

        paramPlayer.run {
            width = MediaHelper.dpToPx(
                smallWidth,
                CommonApp.getContext().resources
            )
            height = (MediaHelper.dpToPx(
                smallHeight,
                CommonApp.getContext().resources
            ))
            x = 0
            y = 0
            screenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        }
    }


    /**
     * Calls showControls(0) when the control root is visible and resetAndShowControls otherwise.
     * The tap is always reported as consumed.
     */
    override fun onSingleTap(): Boolean {
        Logger.log("playerControlRoot?.visibility: ${controlRoot?.visibility}")
        if (controlRoot?.visibility == VISIBLE) {
            showControls(0)
        } else {
            resetAndShowControls()
        }
        return true
    }

    /**
     * Acts only once: clearing rootView makes later calls do nothing, and the WindowManager
     * reference is dropped with it.
     */
    override fun release() {
        if (rootView != null) {
            windowManager?.removeView(rootView)
            windowManager = null
            rootView = null
        }
    }

    /**
     * The new offset is the finger's raw position plus the offset stored in onPress. For example,
     * x 0 pressed at rawX 500 gives an offset of -500, and moving to rawX 600 sets x to 100.
     */
    override fun onMove(view: View?, event: MotionEvent) {
        paramPlayer.run {
            y = (event.rawY + touchOffsetY).toInt()
            x = (event.rawX + touchOffsetX).toInt()
        }

        // currentX is minX plus the offset, so an offset of 0 gives minX, half the free width.
        // With minX 135 and maxX 270, x -200 gives currentX -65, so x snaps to -135 and currentX
        // becomes 0. An x of 150 gives 285, so x is set to 135 and currentX becomes 270.
        // Vertically the same clamp keeps a 30-pixel margin at each end.
        val currentX = minX + paramPlayer.x
        val currentY = minY + paramPlayer.y

        //handling horizontal edge detection
        if (currentX <= 0) paramPlayer.x = -minX
        else if (currentX >= maxX) paramPlayer.x = minX

        //handling vertical edge detection
        if (currentY <= 30) paramPlayer.y = -minY + 30
        else if (currentY >= (maxY - 30)) paramPlayer.y = minY - 30

        windowManager?.updateViewLayout(rootView, paramPlayer)
    }

    /**
     * Must run before onMove for each drag, and event must not be null.
     */
    override fun onPress(view: View?, event: MotionEvent?) {
        touchOffsetX = paramPlayer.x - event!!.rawX
        touchOffsetY = paramPlayer.y - event.rawY
    }

    override fun onLeftDoubleTap() {
        fastRewind()
    }

    override fun onCenterDoubleTap() {
        syncPlayPauseState()
    }

    override fun onRightDoubleTap() {
        fastForward()
    }
}
