/*
 * Holds one Dailymotion video as Gson reads it, with raw counts, seconds and timestamps, plus
 * computed properties that turn them into display text. No getter caches its result: each read
 * recomputes it, and insights reads displayUpdatedTime, so both follow the current clock.
 */
package com.dorviren.musicophile.selbero.dailymotion.models

import android.text.format.DateUtils

import androidx.annotation.Keep

import app.util.MediaHelper

import com.google.gson.annotations.SerializedName


import java.util.concurrent.TimeUnit

/**
 * Gson matches dotted names such as "user.screenname" as literal flat keys of the video object.
 */
@Keep
data class DailymotionVideo(
    @SerializedName("private")
    val private: Boolean = false,
    @SerializedName("channel")
    val channel: String? = null,
    @SerializedName("likes_total")
    val likesTotal: Int = 0,
    @SerializedName("views_total")
    val viewsTotal: Int = 0,
    @SerializedName("description")
    val description: String? = null,
    @SerializedName("geoblocking")
    val geoblocking: List<String>? = null,
    @SerializedName("thumbnail_720_url")
    val thumbnail720Url: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url")
    val url: String? = null,
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("status")
    val status: String? = null,
    @SerializedName("user.screenname")
    val userScreenName: String? = null,
    @SerializedName("user.avatar_60_url")
    val userAvatar: String? = null,
    @SerializedName("updated_time")
    var updatedTime: String? = null,
    @SerializedName("explicit")
    var explicit: Boolean = false,
) : BaseDataResponse() {
    val displayUpdatedTime: CharSequence?
        get() = updatedTime?.let {
            // updatedTime must hold whole epoch seconds, since toLong throws on other text; the
            // span is measured from now, rounded to minutes.
            DateUtils.getRelativeTimeSpanString(
                TimeUnit.SECONDS.toMillis(it.toLong()),
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
        }

    /**
     * With an empty screen name, no likes, no views and no time, this yields " No Likes | No Views
     * ", leading and trailing spaces kept.
     */
    val insights: String
        get() = StringBuilder()
            .append(if (userScreenName.isNullOrEmpty()) "" else "$userScreenName | ")
            .append(' ')
            .append(if (likesTotal == 0) "No" else MediaHelper.formatCount(likesTotal.toLong()))
            .append(' ')
            .append(if (likesTotal == 1) "Like" else "Likes")
            .append(" | ")
            .append(if (viewsTotal == 0) "No" else MediaHelper.formatCount(viewsTotal.toLong()))
            .append(' ')
            .append(if (viewsTotal == 1) "View" else "Views")
            .append(' ')
            .append(if (displayUpdatedTime.isNullOrEmpty()) "" else " | $displayUpdatedTime".trim())
            .toString()

    /**
     * Duration arrives in seconds and is passed to MediaHelper as milliseconds in decimal text, so
     * 90 becomes "90000".
     */
    val displayDuration: String?
        get() = MediaHelper.formatDuration(TimeUnit.SECONDS.toMillis(duration.toLong()).toString())
}
