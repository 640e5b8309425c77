/*
 * Gson-mapped Dailymotion settings holding two string fields, either of which may be null.
 */
package com.dorviren.musicophile.selbero.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DailymotionConfig(
    @field:SerializedName("excludeChannels")
    val excludeChannels: String?,
    @field:SerializedName("isApplicable")
    val isApplicable: String?
)
