/*
 * Builds a media-style playback notification from a PlayerState and turns taps on its buttons into
 * NotificationListener callbacks. Construction creates one broadcast action per button name and
 * adds each action string to an intent filter. startNotification builds the first notification on
 * a coroutine, posts it, registers the receiver and only then marks the instance started. Later
 * changes go through scheduleUpdate, which merges requests into one delayed main-looper message
 * whose handler rebuilds and reposts under the same id. stopNotification cancels the notification,
 * unregisters the receiver and nulls context, listener and handler, so a later start finds no
 * context and posts nothing.
 */
package app.media3

import android.app.Notification
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.annotation.ColorInt
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import analytics.Analytics
import app.extensions.isFalseSafe
import app.extensions.isTrueSafe

import com.bumptech.glide.Glide
import app.util.Logger
import app.util.MediaHelper
import com.dorviren.common.application.CommonApp
import com.dorviren.musicophile.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

/**
 * context and listener are vars because stopNotification clears them; a null player gives a
 * notification without title, artist, timing or content intent, and ongoing starts false.
 */
class PlayerNotificationManager(
    private var context: Context?,
    private val channelId: String,
    private val notificationId: Int,
    private val player: PlayerState?,
    private var listener: NotificationListener?,
) {
    /**
     * Set only when the first notification is posted and cleared on stop; updates repost without
     * storing here.
     */
    private var notification: Notification? = null
    /**
     * Used both as the PendingIntent request code and as the extra the receiver compares against;
     * nothing shown changes it from 0.
     */
    private var instanceId: Int = 0

    /**
     * isStarted turns true only after the first notification is posted and the receiver
     * registered; isStarting covers the coroutine in between.
     */
    private var isStarted = false
    private var isStarting = false

    @ColorInt
    private var color = 0

    /**
     * Passed to setBadgeIconType on each build and changed only through setMode.
     */
    private var notificationMode = 0
    /**
     * Keyed by action name; button order comes from getActions, not from insertion order here.
     */
    private val actions: MutableMap<String, NotificationCompat.Action> = LinkedHashMap()
    /**
     * Stays null when the constructor gets a null context, and is cleared on stop, so notify and
     * cancel calls become no-ops.
     */
    private var notificationManagerCompat = context?.let { NotificationManagerCompat.from(it) }
    /**
     * The single message code for pending updates; scheduleUpdate tests hasMessages on it to avoid
     * queuing a second one.
     */
    private val updateMessageId = 100
    private val logTag = "MyPlayerNotificationManager"

    /**
     * Every message that reaches this main-looper handler triggers a rebuild; returning true marks
     * it handled.
     */
    private var handler: Handler? = Handler(Looper.getMainLooper()) {
        startUpdatingNotification()
        true
    }

    private var priority = 0

    private var defaults = 0

    /**
     * Replaced by VISIBILITY_PUBLIC in the init block before any build.
     */
    private var visibility = NotificationCompat.VISIBILITY_PRIVATE
    private var ongoing = false


    /**
     * The explicit package keeps the broadcast inside this app; FLAG_CANCEL_CURRENT replaces an
     * earlier intent with the same action and request code, and the seven actions stay distinct
     * because their action strings differ.
     */
    private fun createActionPendingIntent(action: String, context: Context, instanceId: Int): PendingIntent {
        val intent = Intent(action).setPackage(context.packageName)
        intent.putExtra(EXTRA_INSTANCE_ID, instanceId)

        // API level 31 or later need to use PendingIntent::FLAG_IMMUTABLE
        val flags =
            if (MediaHelper.isSOrLater()) PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            else PendingIntent.FLAG_CANCEL_CURRENT
        return PendingIntent.getBroadcast(context, instanceId, intent, flags)
    }

    /**
     * Returns null only when context is gone; otherwise assembles buttons, compact view, timing,
     * text and artwork from the current player state.
     */
    private fun createNotification(artworkBitmap: Bitmap?): Notification? {
        val context: Context = context ?: return null

        val builder = NotificationCompat.Builder(context, channelId)

        val actionNames = getActions()
        // Buttons are added in getActions order, and a name without an entry in actions is
        // skipped.
        for (actionName in actionNames) {
            val action = if (actions.containsKey(actionName)) actions[actionName] else null
            if (action != null) {
                builder.addAction(action)
            }
        }

        val mediaStyle = androidx.media.app.NotificationCompat.MediaStyle()
        // Indices are computed from the same list used for addAction, so they point at the right
        // buttons: playing with a next item gives [prev, rewind, pause, ffwd, next, stop] and
        // compact indices [0, 2, 4].
        val actionIndices = getActionIndices(actionNames)
        mediaStyle.setShowActionsInCompactView(*actionIndices)
        builder.setStyle(mediaStyle)

        // Swiping the notification away fires the stop broadcast, which the receiver handles like
        // the stop button.
        builder.setDeleteIntent(stopIntent)

        builder.setBadgeIconType(notificationMode)

        builder.setOngoing(ongoing)
        builder.setColor(color)

        builder.setSmallIcon(R.drawable.ic_notification)

        builder.setVisibility(visibility)
        builder.setPriority(priority)
        builder.setDefaults(defaults)

        // The chronometer runs only while playing; when is set to now minus the position, so at
        // 30000 ms played it reads 0:30.
        builder.setUsesChronometer(player?.isPlaying().isTrueSafe())
        builder.setShowWhen(false)
        if (player != null) builder.setWhen(System.currentTimeMillis() - player.getCurrentPosition())

        builder.setContentTitle(player?.getTitle())
        builder.setContentText(player?.getArtist())
        builder.setSubText(player?.getSubtitle())
        // Without a bitmap the large icon is left unset.
        if (artworkBitmap != null) builder.setLargeIcon(artworkBitmap)

        val contentIntent = player?.getContentIntent()
        if (contentIntent != null) builder.setContentIntent(contentIntent)

        return builder.build()
    }


    /**
     * Loads the artwork as a bitmap of at most 400x400 on the IO dispatcher, blocking that thread
     * in get() while the caller suspends in await; any exception during the load falls back to a
     * build without artwork.
     */
    private suspend fun createNotification(): Notification? {
        val videoUri: Uri? = player?.getArtworkUri()
        Logger.d(logTag, "createNotification for video $videoUri")
        try {

            // A null artwork URI skips the load and builds without a large icon.
            val bitmap = if (videoUri == null) null else CoroutineScope(SupervisorJob() + Dispatchers.IO).async {
                return@async Glide.with(CommonApp.getContext())
                    .asBitmap()
                    .load(videoUri)
                    .override(400, 400)
                    .submit().get()
            }.await()

            return createNotification(bitmap)

        } catch (e: Exception) {
            return createNotification(null)
        }
    }

    /**
     * Picks up to three compact-view buttons: prev, then pause or play if pause is absent, then
     * next; names missing from the list are dropped, so a list without next yields two indices.
     */
    private fun getActionIndices(actionNames: List<String?>): IntArray {
        val actionSet = IntArray(3)
        actionSet[0] = actionNames.indexOf("prev")
        actionSet[1] = actionNames.indexOf("pause")
        if (actionSet[1] == -1) {
            actionSet[1] = actionNames.indexOf("play")
        }
        actionSet[2] = actionNames.indexOf("next")
        val actionIndices: MutableList<Int> = java.util.ArrayList()
        for (actionIndex in actionSet) {
            if (actionIndex >= 0) {
                actionIndices.add(actionIndex)
            }
        }
        return actionIndices.toIntArray()
    }

    /**
     * rewind, ffwd, stop and prev are always listed; play or pause follows isPlaying.
     */
    private fun getActions(): List<String> {
        val actionNames: MutableList<String> = java.util.ArrayList()
        actionNames.add("prev")
        actionNames.add("rewind")

        if (player?.isPlaying().isTrueSafe()) actionNames.add("pause")
        else actionNames.add("play")

        actionNames.add("ffwd")
        // next is left out when getNextMediaIndex returns -1; with a null player the comparison is
        // null != -1, so next is included.
        if (player?.getNextMediaIndex() != -1) {
            actionNames.add("next")
        }
        actionNames.add("stop")

        return actionNames
    }


    /**
     * Creates all seven actions regardless of player state; getActions decides which ones appear.
     */
    private fun populateActions(context: Context, instanceId: Int) {
        actions["play"] = NotificationCompat.Action(
            R.drawable.play,
            context.getString(R.string.exo_controls_play_description),
            createActionPendingIntent(play, context, instanceId)
        )

        actions["pause"] = NotificationCompat.Action(
            R.drawable.exo_icon_pause,
            context.getString(R.string.exo_controls_pause_description),
            createActionPendingIntent(pause, context, instanceId)
        )

        actions["stop"] = NotificationCompat.Action(
            R.drawable.exo_icon_stop,
            context.getString(R.string.exo_controls_stop_description),
            createActionPendingIntent(stop, context, instanceId)
        )

        actions["rewind"] = NotificationCompat.Action(
            R.drawable.exo_notification_rewind,
            context.getString(R.string.exo_controls_rewind_description),
            createActionPendingIntent(rewind, context, instanceId)
        )

        actions["ffwd"] = NotificationCompat.Action(
            R.drawable.exo_notification_fastforward,
            context.getString(R.string.exo_controls_fastforward_description),
            createActionPendingIntent(fastForward, context, instanceId)
        )

        actions["prev"] = NotificationCompat.Action(
            R.drawable.exo_notification_previous,
            context.getString(R.string.exo_controls_previous_description),
            createActionPendingIntent(previous, context, instanceId)
        )

        actions["next"] = NotificationCompat.Action(
            R.drawable.exo_notification_next,
            context.getString(R.string.exo_controls_next_description),
            createActionPendingIntent(next, context, instanceId)
        )
    }

    /**
     * Changes the badge icon type of the notification and schedules an update.
     * Throws [IllegalArgumentException] if the current type is not one of
     * [NotificationCompat.BADGE_ICON_NONE], [NotificationCompat.BADGE_ICON_SMALL]
     * or [NotificationCompat.BADGE_ICON_LARGE].
     */
    private fun setMode(mode: Int) {
        // Returning on an unchanged mode means no update is queued; in the init block isStarted is
        // false, so scheduleUpdate queues nothing there.
        if (notificationMode == mode) {
            return
        }
        when (mode) {
            NotificationCompat.BADGE_ICON_NONE, NotificationCompat.BADGE_ICON_SMALL, NotificationCompat.BADGE_ICON_LARGE -> {
                this.notificationMode = mode
                scheduleUpdate()
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }

    /**
     * Runs from the handler message and rechecks isStarted, since a stop may arrive after the
     * message was queued; the rebuild replaces the posted notification because it uses the same
     * id.
     */
    private fun startUpdatingNotification() {
        Logger.d(logTag, "startUpdatingNotification")
        if (isStarted) {
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                val notification = createNotification()
                if (notification != null) {
                    Logger.d(logTag, "notifying")
                    notificationManagerCompat?.notify(this@PlayerNotificationManager.notificationId, notification)
                    listener?.onNotificationUpdated(this@PlayerNotificationManager.notificationId, notification)
                } else {
                    listener?.onNotificationUpdateFailed(this@PlayerNotificationManager.notificationId)
                }
            }
        }
    }

    fun setOngoing(ongoing: Boolean) {
        if (this.ongoing != ongoing) {
            Logger.d(logTag, "setOngoing $ongoing")
            // The ongoing flag is always recorded; a pending update or the first build picks it
            // up, and an update is queued here if none is pending.
            this.ongoing = ongoing
            if (scheduleUpdate()) {
                Logger.d(logTag, "setting Ongoing $ongoing")
            }
        }
    }

    /**
     * Intended to be called once before updates; scheduleUpdate does nothing until this start has
     * posted.
     */
    fun startNotification() {
        // A start still building its first notification counts as started, so a second call
        // cannot post twice and register the receiver twice.
        if (!isStarted && !isStarting) {
            Logger.d(logTag, "startNotification")
            isStarting = true
            CoroutineScope(SupervisorJob() + Dispatchers.Main).launch {
                val notification = createNotification()
                // Cleared before the null check so a failed build leaves the instance free to try
                // startNotification again.
                isStarting = false
                if (notification != null) {
                    notificationManagerCompat?.notify(notificationId, notification)
                    this@PlayerNotificationManager.notification = notification
                    isStarted = true
                    // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so only
                    // broadcasts from this app reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        context!!.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
                    else context!!.registerReceiver(receiver, intentFilter)
                    listener?.onNotificationStarted(this@PlayerNotificationManager.notificationId, notification)
                } else {
                    listener?.onNotificationStartFailed(this@PlayerNotificationManager.notificationId)
                }
            }
        }
    }

    /**
     * Only a started instance is torn down, so the receiver is unregistered only after it was
     * registered.
     */
    fun stopNotification() {
        if (isStarted) {
            Logger.d(logTag, "stopNotification")
            // Removing the pending message first keeps a queued rebuild from reposting after the
            // cancel.
            handler?.removeMessages(updateMessageId)
            isStarted = false
            ongoing = false
            notificationManagerCompat?.cancel(notificationId)
            context?.unregisterReceiver(receiver)
            listener?.onNotificationStopped(notificationId)
            notificationManagerCompat = null
            notification = null
            listener = null
            context = null
            handler = null
        }
    }

    /**
     * Schedules a delayed notification update unless one is already pending.
     *
     * @return True if an update was scheduled, false otherwise.
     */

    fun scheduleUpdate(): Boolean {
        // Returns false when not started or when an update is already pending; three calls within
        // 200 ms produce one rebuild.
        var result = false
        if (isStarted) {
            Logger.d(logTag, "updateNotification")
            if (handler?.hasMessages(updateMessageId).isFalseSafe()) {
                Logger.d(logTag, "send delay msg to handler")
                handler?.sendEmptyMessageDelayed(updateMessageId, 200)
                result = true
            } else {
                result = false
                Logger.d(logTag, "handler already have msg")
            }
        }
        return result
    }

    /**
     * Created with the manager and registered only by startNotification.
     */
    private val receiver:  NotificationActionReceiver = NotificationActionReceiver()

    private val intentFilter = IntentFilter()
    private var stopIntent: PendingIntent? = null



    /**
     * Property initializers and init blocks run in text order, so actions, receiver, intentFilter
     * and stopIntent are all set up before these blocks use them.
     */
    init {

        // Throws NullPointerException if the manager is built with a null context.
        populateActions(context!!, instanceId)

        setMode(NotificationCompat.BADGE_ICON_SMALL)

        visibility = NotificationCompat.VISIBILITY_PUBLIC
        priority = NotificationCompat.PRIORITY_LOW
        color = 0
        // The initial ongoing flag follows the play state at construction time.
        ongoing = player?.isPlaying().isTrueSafe()
    }

    // Registers every populated action so the receiver gets its broadcasts.
    init {
        for (action: String in actions.keys) {
            intentFilter.addAction(action)
        }
        // The stop action's PendingIntent doubles as the delete intent set on every build.
        stopIntent = actions["stop"]?.actionIntent
    }


    /**
     * A listener for changes to the notification.
     */
    interface NotificationListener {
        /**
         * Called when the notification starts.
         *
         * @param notificationId The id with which the notification was started.
         * @param notification The [Notification] of the playback notification.
         */
        fun onNotificationStarted(notificationId: Int,  notification: Notification?)

        /**
         * Called when the first build returns null, which happens once context is gone.
         */
        fun onNotificationStartFailed(notificationId: Int)

        /**
         * Called when a notification update occurs.
         *
         * @param notificationId The id with which the notification was started.
         * @param notification The [Notification] of the playback notification.
         */
        fun onNotificationUpdated(
            notificationId: Int,
            notification: Notification?
        )

        /**
         * Called when a rebuild returns null after start.
         */
        fun onNotificationUpdateFailed(notificationId: Int)

        /**
         * Called when the notification is stopped.
         *
         * @param notificationId The id with which the notification was started.
         */
        fun onNotificationStopped(notificationId: Int)

        /**
         * The receiver calls these button callbacks; onStop is followed by stopNotification.
         */
        fun onStop()
        fun onNext()
        fun onPrevious()
        fun onPlay()
        fun onPause()
        fun onRewind()
        fun onFastForward()
    }

    /**
     * Source of everything shown; getNextMediaIndex returning -1 hides the next button.
     */
    interface PlayerState  {
        fun getTitle(): String?
        fun getArtworkUri(): Uri?
        fun getContentIntent(): PendingIntent?
        fun getNextMediaIndex(): Int
        fun getSubtitle(): String?
        fun getArtist(): String?
        fun getCurrentPosition(): Long
        fun isPlaying(): Boolean
    }


    /**
     * These strings are both the broadcast actions and the keys of the action map, so they must
     * stay in step with populateActions.
     */
    companion object {
        const val play = "play"
        const val pause = "pause"
        const val stop = "stop"
        const val rewind = "rewind"
        const val fastForward = "ffwd"
        const val previous = "prev"
        const val next = "next"
        /**
         * The key used to lookup the instance id from the extras of the notification [Intent]. To
         * obtain the instance id from the intent, use [Intent.getIntExtra] and provide
         * the instance id as the second argument.
         */
        const val EXTRA_INSTANCE_ID = "INSTANCE_ID"
    }

    /**
     * Handles only the actions in intentFilter and runs on the main thread.
     */
    private inner class NotificationActionReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Broadcasts arriving after stop are ignored.
            if (!isStarted) return
            // An intent without the extra falls back to this instance's id and is accepted.
            val instanceId = intent.getIntExtra(EXTRA_INSTANCE_ID, this@PlayerNotificationManager.instanceId)
            if (instanceId != this@PlayerNotificationManager.instanceId) {
                return
            }

            var event: String? = null
            when (intent.action) {
                play -> {
                    listener?.onPlay()
                    event = play
                }
                pause -> {
                    listener?.onPause()
                    event = "pause"
                }
                stop -> {
                    listener?.onStop()
                    // The listener hears onStop before stopNotification unregisters this receiver
                    // and nulls the listener.
                    stopNotification()
                    event = "STOP"
                }
                rewind -> {
                    listener?.onRewind()
                    event = "rewind"
                }
                fastForward -> {
                    listener?.onFastForward()
                    event = "forward"
                }
                next -> {
                    listener?.onNext()
                    event = "next"
                }
                previous -> {
                    listener?.onPrevious()
                    event = "previous"
                }
                else -> {
                }
            }
            // Every accepted broadcast is logged; event is null only for an action outside the
            // seven branches.
            Analytics.log(event, this@PlayerNotificationManager.javaClass.simpleName)
        }

    }
}
