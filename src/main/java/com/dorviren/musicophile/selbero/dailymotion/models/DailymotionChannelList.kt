/*
 * Maps the response's "list" key to channels, beside the fields inherited from
 * DailymotionAPIBaseResponse; list stays null when absent.
 */
package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class DailymotionChannelList(
    @SerializedName("list")
    var list: List<DailymotionChannel>? = null,
) : DailymotionAPIBaseResponse()
