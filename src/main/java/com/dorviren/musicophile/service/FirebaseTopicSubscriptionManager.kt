/*
 * Manages Firebase Cloud Messaging topic subscriptions and mirrors each topic's state in
 * AppPreferences, with the topic name as the key. subscribe() first drops the topic built from the
 * locale's three-letter country code, then joins "ALL", then joins the topic built from the
 * network's country code on a background dispatcher. A request is skipped when the stored flag
 * already matches. The completion callbacks in the companion object update the flag, so a failed
 * request is tried again on the next call.
 */
package com.dorviren.musicophile.service

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.annotation.Keep
import app.util.Logger
import prefs.AppPreferences
import com.google.android.gms.tasks.Task
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.annotations.SerializedName
import com.dorviren.common.application.CommonApp
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class FirebaseTopicSubscriptionManager {

    private fun getCountryCodeTopic(): String? {
        return try {
            // getISO3Country gives a three-letter code such as "USA", making "USA_USER"; it throws
            // when the locale has no such code, and the method then returns null.
            val country = Locale.getDefault().getISO3Country()
            if (!TextUtils.isEmpty(country)) country + "_USER" else null
        } catch (e: Exception) {
            Logger.error("Error getting country code", e)
            null
        }
    }

    // Function to subscribe to a list of topics, ensuring they aren't already subscribed
    private fun subscribeTopics(topics: kotlin.Array<out String?>?) {
        if (topics != null) {
            val firebaseMessaging = FirebaseMessaging.getInstance()
            for (topic in topics) {
                if (topic != null && !topic.isEmpty()) {
                    // Only topics not flagged true are sent, so a topic whose earlier subscribe
                    // failed and was flagged false is requested again.
                    if (!AppPreferences.getBoolean(topic, false)) {
                        firebaseMessaging.subscribeToTopic(topic)
                            .addOnCompleteListener({ task: Task<Void?> ->
                                handleSubscribeResult(
                                    topic,
                                    task
                                )
                            })
                    }
                }
            }
        }
    }

    // Function to unsubscribe from the given topics that are stored as subscribed
    private fun unsubscribeTopics(topics: kotlin.Array<out String?>?) {
        val firebaseMessaging = FirebaseMessaging.getInstance()
        if (topics != null) {
            for (topic in topics) {
                if (topic != null && !topic.isEmpty()) {
                    // Only topics flagged true are sent; a failed unsubscribe leaves the flag set,
                    // so the next call retries it.
                    if (AppPreferences.getBoolean(topic, false)) {
                        firebaseMessaging.unsubscribeFromTopic(topic)
                            .addOnCompleteListener({ task: Task<Void?> ->
                                handleUnsubscribeResult(
                                    topic,
                                    task
                                )
                            })
                    }
                }
            }
        }
    }

    // Main function to manage subscriptions and unsubscriptions for topics
    fun subscribe() {
        // Unsubscribe from the country topic if it exists
        val countryTopic = getCountryCodeTopic()
        // The locale topic and the network topic differ in form, such as "USA_USER" from the
        // locale against "US_USER" from the network.
        if (!TextUtils.isEmpty(countryTopic)) {
            unsubscribeTopics(arrayOf<String?>(countryTopic))
        }

        // Subscribe to the "ALL" topic
        subscribeTopics(arrayOf<String?>("ALL"))

        // Subscribe to the network country topic in a coroutine
        CoroutineScope(Dispatchers.Main).launch {
            subscribeCountryName()
        }
    }

    // Suspend function to handle subscription to a country-specific topic
    private suspend fun subscribeCountryName() {
        return withContext(Dispatchers.IO + Job()) {
            try {
                // A null TelephonyManager makes the !! throw, and the catch below logs it like any
                // other failure.
                val telManager = CommonApp.getContext()
                    .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
                val countryIso = telManager!!.getNetworkCountryIso()
                // An empty code is logged and no topic is joined; otherwise a code such as "us"
                // becomes the topic "US_USER".
                if (!countryIso.isEmpty()) {
                    val countryCode = countryIso.uppercase(Locale.getDefault())
                    val topic = countryCode + "_USER"
                    subscribeTopics(arrayOf<String?>(topic))
                } else {
                    Logger.warn("Subscription to country name is failed due to countryCodeValue is empty")
                }
            } catch (e: Exception) {
                Logger.error("Subscription to country name is failed", e)
            }
        }
    }

    @Keep
    class CountryCode {
        @SerializedName("countryCode")
        var country: String? = null
            private set
    }

    companion object {
        /**
         * Stores true on success and false on failure; false reads the same as an absent key,
         * since the lookups here default to false.
         */
        private fun handleSubscribeResult(topic: String, task: Task<*>) {
            if (task.isSuccessful()) {
                AppPreferences.putValue(topic, true)
            } else {
                AppPreferences.putValue(topic, false)
            }
        }

        /**
         * A successful unsubscribe removes the key, leaving the topic free to be subscribed again.
         */
        private fun handleUnsubscribeResult(topic: String, task: Task<*>) {
            if (task.isSuccessful()) {
                AppPreferences.remove(topic)
            }
        }
    }
}
