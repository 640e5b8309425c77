/*
 * Turns incoming Firebase cloud messages into system notifications. handleRemoteMessage picks the
 * path. If the data map holds "KEY_DATA", that JSON is parsed with Gson into a NotificationModel,
 * tracked as delivered, and shown on the channel its payload names. Otherwise a notification
 * payload is shown through showNotification, or a data-only stale-config signal starts an
 * expedited remote config fetch. Both display paths create the channel, build a shared
 * NotificationCompat builder, attach a landing-page PendingIntent, hide the right icon below API
 * 24 and post by id. DeleteNotificationReceiver tracks a cancel event when a notification carrying
 * its delete intent is dismissed.
 */
package com.dorviren.musicophile.notification

import analytics.AnalyticsParams
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import androidx.annotation.Keep
import androidx.annotation.VisibleForTesting
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import androidx.work.workDataOf
import app.util.Logger
import app.util.MediaHelper
import com.bumptech.glide.Glide
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.Gson
import com.dorviren.common.workmanager.workers.RemoteConfigWorker
import com.dorviren.musicophile.R
import com.dorviren.musicophile.notification.model.NotificationData
import com.dorviren.musicophile.notification.model.NotificationModel
import work.WorkScheduler
import analytics.Analytics
import app.extensions.BooleanUtils
import java.util.Random

class NotificationUtil {

    companion object {
        /**
         * Used as the log tag for the big-picture messages, read through getTag.
         */
        val TAG = "NOTIFICATION_TEST"

        fun getConfigStateKey(): String {
            return CONFIG_STATE_KEY
        }

        fun getTag() = TAG
        /**
         * Held in an internal var so tests can replace the key. getConfigStateKey reads the
         * current value on each call.
         */
        @VisibleForTesting
        internal var CONFIG_STATE_KEY = "CONFIG_STATE"

        /**
         * Compared ignoring case against the config state value, so "stale" also matches the
         * default.
         */
        @VisibleForTesting
        internal var STALE_VALUE = "STALE"

        fun getStaleValue(): String {
            return STALE_VALUE
        }

        /**
         * The delivered event is tracked before any checks. So a message that is later dropped for
         * lacking a payload or channel info is still counted as delivered.
         */
        private fun handleDataPayload(context: Context, messageData: Map<String, String>) {
            //dev: Parse the notification model
            val notificationModel = Gson().fromJson(messageData["KEY_DATA"], NotificationModel::class.java)

            //dev: Track the "notification:delivered" event
            trackDeliveredEvent(notificationModel)

            val notificationPayload = notificationModel.notificationPayload

            //dev: Not-null check
            if (notificationPayload == null) {
                Logger.warn("notification payload should not be null in case of handleNotificationWithDataPayload only")
                return
            }

            //dev: Now check if notificationPayload has channel information. If not, ignore it.
            val channelInfo = notificationPayload.channelInfo ?: return

            //dev: The channel information has valid data. Create notification based on this information.
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Once channelInfo exists, both its id and name must be non-null. A null throws a
            // NullPointerException out to the caller before anything is shown.
            val channelId = channelInfo.channelId!!
            val channelName = channelInfo.channelName!!
            createNotificationChannel(channelId, channelName, notificationManager)

            val title = notificationPayload.title
            val body = notificationPayload.body
            // The channel id goes into the builder's channelId parameter. The analytics
            // uniqueIdentifier becomes the delete-intent extra, and the notificationData id
            // becomes its request code.
            val uniqueIdentifier = channelInfo.channelId

            //dev: Build notificationBuilder with the given values (We now have uniqueIdentifier also, to use it for notification:cancel event)
            val notificationBuilder = buildNotificationBuilder(context, title, body, uniqueIdentifier, notificationModel.analyticsData?.uniqueIdentifier, notificationModel.notificationData?.notificationId)

            // isNullOrEmpty is negated, so the image is fetched only for a non-empty URL.
            // loadBigPicture blocks on the download and catches its own failures, leaving a plain
            // notification.
            if (!BooleanUtils.isTrue(notificationPayload.imageUrl.isNullOrEmpty())) {
                //dev: Create BigPictureNotification if the imageUrl has any specific url
                loadBigPicture(context, notificationBuilder, notificationPayload.imageUrl)
            }

            //dev: Create PendingIntent
            val landingIntent = createLandingIntent(context, messageData["KEY_DATA"])

            // The request code is random in 0..999, so most taps get their own PendingIntent. On a
            // collision, FLAG_UPDATE_CURRENT replaces the older extras. FLAG_IMMUTABLE is added on
            // S and later, where a mutability flag is required.
            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, Random().nextInt(1000), landingIntent, if (MediaHelper.isSOrLater()) (PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) else PendingIntent.FLAG_UPDATE_CURRENT))

            //dev: Build the notification
            val notification = notificationBuilder.build()

            //...here is the logic "Hide right Icon if the OS version is below 24
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                // getIdentifier returns 0 when the framework layout has no such id, and the guard
                // below then skips hiding. Visibility 4 is View.INVISIBLE, which keeps the icon's
                // layout space.
                val rightIconId = context.resources.getIdentifier("right_icon", "id", android.R::class.java.`package`!!.name)
                if (rightIconId != 0) {
                    if (notification.contentIntent != null) {
                        notification.contentView.setViewVisibility(rightIconId, 4)
                    }
                    notification.headsUpContentView?.setViewVisibility(rightIconId, 4)
                    notification.bigContentView?.setViewVisibility(rightIconId, 4)
                }
            }
            //...so from here we hide the image from the right side of notification card

            varyNotificationId(notificationModel.notificationData, notificationManager, notification)
        }

        /**
         * Reached only when the data map lacks "KEY_DATA". A message with neither a notification
         * payload nor the config-state key is ignored.
         */
        private fun handleNotificationPayload(context: Context, notificationPayload: RemoteMessage.Notification?, messageData: Map<String, String>) {
            if (notificationPayload != null) {
                //dev: Everything looks perfect. Show notification
                showNotification(context, notificationPayload, messageData)
            } else if (messageData.containsKey(getConfigStateKey())) {
                val configState = messageData[getConfigStateKey()]
                // A missing value gives false, while "STALE" or "stale" gives true.
                val isStale = getStaleValue().equals(configState, true)

                if (isStale) {
                    // The flag and expedited scheduling ask the worker to fetch now rather than
                    // wait for its normal interval.
                    val workerData = workDataOf(
                            "remote_config_fetch_immediately" to true
                    )

                    //Enqueue the remote config fetch.
                    WorkScheduler.enqueue(RemoteConfigWorker::class.java, "RemoteConfigWorker", workerData, expedited = true)
                }

            }
        }

        /**
         * An empty or null channelId falls back to the channel-less constructor. A delete intent
         * is attached only when notificationId parses as an Int. A null or non-numeric id throws
         * inside the try and leaves it unset. The id doubles as the broadcast request code, so
         * each id keeps its own delete PendingIntent.
         */
        private fun buildNotificationBuilder(context: Context, title: String?, body: String?, channelId: String?, uniqueIdentifier: String?, notificationId: String?): NotificationCompat.Builder {
            val builder = if (channelId.isNullOrEmpty()) {
                NotificationCompat.Builder(context)
            } else {
                NotificationCompat.Builder(context, channelId)
            }
            var deleteNotificationPendingIntent: PendingIntent? = null

            try {
                //Create delete-intent!
                val deleteNotificationIntent = Intent(context, DeleteNotificationReceiver::class.java)
                deleteNotificationIntent.putExtra("UNIQUE_IDENTIFIER", uniqueIdentifier)
                // Before S the flags are 0; from S on FLAG_IMMUTABLE satisfies the required
                // mutability flag.
                deleteNotificationPendingIntent = PendingIntent.getBroadcast(context, notificationId!!.toInt(), deleteNotificationIntent, if (MediaHelper.isSOrLater()) PendingIntent.FLAG_IMMUTABLE else 0)
            } catch (e: Exception) {

            }

            // dev: now finalize the notification builder and return!
            builder
                    .setSmallIcon(R.drawable.ic_notification)
                    .setColor(ContextCompat.getColor(context, R.color.notif_small_icon_bg))
                    .setAutoCancel(true)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setOnlyAlertOnce(true)

            // Without a delete intent, dismissal sends no cancel event. This is always the case
            // for showNotification, which passes null ids.
            if (null != deleteNotificationPendingIntent) {
                builder.setDeleteIntent(deleteNotificationPendingIntent)
            }

            return builder
        }

        /**
         * Channels exist only from O. Calling this again with an existing id does not reset the
         * importance or other settings the user may have changed.
         */
        private fun createNotificationChannel(channelId: String, channelName: String, notificationManager: NotificationManager) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val notificationChannel = NotificationChannel(
                        channelId,
                        channelName,
                        NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationChannel.enableLights(true)
                notificationChannel.enableVibration(true)
                notificationChannel.lightColor = Color.GREEN
                notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(notificationChannel)
            }
        }

        /**
         * submit().get() blocks the calling thread until Glide delivers the bitmap. Glide refuses
         * this on the main thread, and that exception lands in the catch below.
         */
        private fun loadBigPicture(context: Context, notificationBuilder: NotificationCompat.Builder, imageUrl: String?) {
            try {
                val bitmap = Glide.with(context)
                        .asBitmap()
                        .load(imageUrl)
                        .submit()
                        .get()

                if (bitmap != null) {
                    Logger.log(getTag(), "createBigPictureNotification success")
                    // bigLargeIcon(null) hides the thumbnail when expanded, while setLargeIcon
                    // still shows it collapsed.
                    notificationBuilder.setStyle(NotificationCompat.BigPictureStyle()
                            .bigPicture(bitmap)
                            .bigLargeIcon(null))
                    notificationBuilder.setLargeIcon(bitmap)
                } else {
                    Logger.log(getTag(), "createBigPictureNotification failed bitmap null")
                }
            } catch (exception: Exception) {
                Logger.log(getTag(), "createBigPictureNotification failed due to ${exception.message}")
            }
        }

        /**
         * A numeric id such as "42" posts as 42, and a non-numeric one throws
         * NumberFormatException uncaught. A missing or empty id uses Int.MAX_VALUE, so such
         * notifications replace one another.
         */
        private fun varyNotificationId(notificationData: NotificationData?, notificationManager: NotificationManager, notification: Notification) {
            val rawNotificationId = notificationData?.notificationId
            val notificationId = if (MediaHelper.isNotNullOrEmpty(rawNotificationId)) rawNotificationId!!.toInt() else 0x7fffffff
            notificationManager.notify(notificationId, notification)
        }

        /**
         * The raw JSON string is forwarded unchanged under "KEY_DATA" for the landing page to
         * read.
         */
        private fun createLandingIntent(context: Context, notificationModelString: String?): Intent {
            val intent = Intent(context, NotificationLandingPage::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val bundle = Bundle()
            bundle.putString("KEY_DATA", notificationModelString)
            intent.putExtras(bundle)
            return intent
        }

        /**
         * Only "LANDING_TYPE" and "PURPOSE" are forwarded; a missing key is stored as a null
         * extra.
         */
        private fun createLandingIntentWithData(context: Context, messageData: Map<String, String>): Intent {
            val landingIntent = Intent(context, NotificationLandingPage::class.java)
            landingIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            val intentBundle = Bundle()
            intentBundle.putString("LANDING_TYPE", messageData["LANDING_TYPE"])
            intentBundle.putString("PURPOSE", messageData["PURPOSE"])
            landingIntent.putExtras(intentBundle)
            return landingIntent
        }

        /**
         * AnalyticsParams.create may return null, in which case nothing is tracked.
         */
        private fun trackDeliveredEvent(notificationModel: NotificationModel?) {
            val bundle = AnalyticsParams.create("delivered", notificationModel?.analyticsData?.uniqueIdentifier)
            if (bundle != null) Analytics.track("notification", bundle)
        }

        //External class usage
        @JvmStatic
        fun handleRemoteMessage(remoteMessage: RemoteMessage, context: Context) {
            // The "KEY_DATA" key alone decides the path, so a message carrying both it and a
            // notification payload takes the data path.
            val messageData = remoteMessage.data
            if (messageData.containsKey("KEY_DATA")) {
                handleDataPayload(context, messageData)
            } else {
                handleNotificationPayload(context, remoteMessage.notification, messageData)
            }
        }

        /**
         * Public so callers can show a plain notification payload directly and get back the posted
         * Notification. Empty or missing channel keys fall back to fixed defaults, so the later
         * non-null assertions cannot fail.
         */
        fun showNotification(context: Context, notificationPayload: RemoteMessage.Notification, messageData: Map<String, String>): Notification {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channelId = if (TextUtils.isEmpty(messageData["KEY_CHANNEL_ID"])) "ch01" else messageData["KEY_CHANNEL_ID"]
            val channelName = if (TextUtils.isEmpty(messageData["KEY_CHANNEL_NAME"])) "Important communication" else messageData["KEY_CHANNEL_NAME"]
            createNotificationChannel(channelId!!, channelName!!, notificationManager)

            // Passing null ids means this path never gets a delete intent.
            val notificationBuilder: NotificationCompat.Builder = buildNotificationBuilder(context, notificationPayload.title, notificationPayload.body, channelId, null, null)

            //dev: Create PendingIntent
            val landingIntent: Intent = createLandingIntentWithData(context, messageData)

            notificationBuilder.setContentIntent(PendingIntent.getActivity(context, Random().nextInt(1000), landingIntent, if (MediaHelper.isSOrLater()) (PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE) else PendingIntent.FLAG_UPDATE_CURRENT))

            //dev: Build the notification
            val notification = notificationBuilder.build()

            //...here is the logic "Hide right Icon if the OS version is below 24
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                val rightIconId = context.resources.getIdentifier("right_icon", "id", android.R::class.java.`package`!!.name)
                if (rightIconId != 0) {
                    if (notification.contentIntent != null) {
                        notification.contentView.setViewVisibility(rightIconId, 4)
                    }
                    notification.headsUpContentView?.setViewVisibility(rightIconId, 4)
                    notification.bigContentView?.setViewVisibility(rightIconId, 4)
                }
            }

            //dev: Show the notification
            val rawNotificationId = messageData["KEY_NOTIFICATION_ID"]
            // Same id rule as varyNotificationId: numeric text is used as is, and missing or empty
            // becomes Int.MAX_VALUE.
            val notificationId = if (MediaHelper.isNotNullOrEmpty(rawNotificationId)) rawNotificationId!!.toInt() else 0x7fffffff
            notificationManager.notify(notificationId, notification)

            return notification
        }
    }

    @Keep
    class DeleteNotificationReceiver : BroadcastReceiver() {
        /**
         * The extra is the analytics uniqueIdentifier set in buildNotificationBuilder, so the
         * cancel event pairs with the delivered event.
         */
        override fun onReceive(context: Context, intent: Intent) {
            //The notification was dismissed, so track the "notification:cancel" event
            Analytics.track("notification", AnalyticsParams.create("cancel", intent.getStringExtra("UNIQUE_IDENTIFIER")))
        }
    }
}
