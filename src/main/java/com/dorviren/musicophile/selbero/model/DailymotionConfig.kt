package com.dorviren.musicophile.selbero.model

import androidx.annotation.Keep
import json.JsonField

/**
 * Both fields come in as strings, isApplicable included, so callers must parse them themselves.
 */
@Keep
data class DailymotionConfig(
    @field:JsonField("excludeChannels")
    val excludeChannels: String?,
    @field:JsonField("isApplicable")
    val isApplicable: String?
)
