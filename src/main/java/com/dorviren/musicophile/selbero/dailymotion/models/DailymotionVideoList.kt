/*
 * Maps the response's "list" key to videos, beside the fields inherited from
 * DailymotionAPIBaseResponse; list stays null when absent.
 */
package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DailymotionVideoList(
    @SerializedName("list")
    var list: List<DailymotionVideo>? = null,
) : DailymotionAPIBaseResponse()
