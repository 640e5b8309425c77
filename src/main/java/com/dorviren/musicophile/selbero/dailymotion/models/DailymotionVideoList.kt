package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import mc.c_2

/**
 * Holds one page of videos; list stays null when the response has no "list" key.
 */
@Keep
data class DailymotionVideoList(
    @c_2("list")
    var list: List<DailymotionVideo>? = null,
) : DailymotionAPIBaseResponse()
