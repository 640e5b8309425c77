/*
 * Gson-mapped settings that pair the nested Dailymotion config with the showSelbeRo flag.
 */
package com.dorviren.musicophile.selbero.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SelbeRoConfigurations(
    @field:SerializedName("dailymotion")
    val dailymotionConfig: DailymotionConfig?,
    @field:SerializedName("showSelbeRo")
    val showSelbeRo: Boolean
)
