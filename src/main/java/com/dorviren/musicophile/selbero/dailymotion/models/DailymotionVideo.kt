package com.dorviren.musicophile.selbero.dailymotion.models

import android.text.format.DateUtils

import androidx.annotation.Keep

import formatting.formatCount

import mc.c_2

import util.Util

import java.util.concurrent.TimeUnit

@Keep
data class DailymotionVideo(
    @c_2("private")
    val private: Boolean = false,
    @c_2("channel")
    val channel: String? = null,
    @c_2("likes_total")
    val likesTotal: Int = 0,
    @c_2("views_total")
    val viewsTotal: Int = 0,
    @c_2("description")
    val description: String? = null,
    @c_2("geoblocking")
    val geoblocking: List<String>? = null,
    @c_2("thumbnail_720_url")
    val thumbnail720Url: String? = null,
    @c_2("title")
    val title: String? = null,
    @c_2("url")
    val url: String? = null,
    @c_2("duration")
    val duration: Int,
    @c_2("status")
    val status: String? = null,
    @c_2("user.screenname")
    val userScreenName: String? = null,
    @c_2("user.avatar_60_url")
    val userAvatar: String? = null,
    @c_2("updated_time")
    var updatedTime: String? = null,
    @c_2("explicit")
    var explicit: Boolean = false,
) : BaseDataResponse() {
    /**
     * updatedTime holds epoch seconds as text, so a non-numeric value throws here; the result is
     * relative to now, e.g. "5 min. ago".
     */
    val displayUpdatedTime: CharSequence?
        get() = updatedTime?.let {
            DateUtils.getRelativeTimeSpanString(
                TimeUnit.SECONDS.toMillis(it.toLong()),
                System.currentTimeMillis(),
                DateUtils.MINUTE_IN_MILLIS,
                DateUtils.FORMAT_ABBREV_RELATIVE
            )
        }

    /**
     * Joins name, likes, views and age with " | " separators; zero counts read "No", and a count
     * of one takes the singular word.
     */
    val insights: String
        get() = StringBuilder()
            .append(if (userScreenName.isNullOrEmpty()) "" else "$userScreenName | ")
            .append(' ')
            .append(if (likesTotal == 0) "No" else likesTotal.toLong().formatCount())
            .append(' ')
            .append(if (likesTotal == 1) " Like" else " Likes")
            .append(" | ")
            .append(if (viewsTotal == 0) "No" else viewsTotal.toLong().formatCount())
            .append(' ')
            .append(if (viewsTotal == 1) " View" else " Views")
            .append(' ')
            .append(if (displayUpdatedTime.isNullOrEmpty()) "" else " | $displayUpdatedTime".trim())
            .toString()

    /**
     * duration is in seconds and is passed on as a millisecond string, e.g. 90 becomes "90000".
     */
    val displayDuration: String?
        get() = Util.formatDurationString(TimeUnit.SECONDS.toMillis(duration.toLong()).toString())
}
