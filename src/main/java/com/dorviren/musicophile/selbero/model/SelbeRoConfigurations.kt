package com.dorviren.musicophile.selbero.model

import androidx.annotation.Keep
import json.JsonField

/**
 * Kept whole so the annotated fields still match their JSON keys after shrinking.
 */
@Keep
data class SelbeRoConfigurations(
    @field:JsonField("dailymotion")
    val dailymotionConfig: DailymotionConfig?,
    @field:JsonField("showSelbeRo")
    val showSelbeRo: Boolean
)
