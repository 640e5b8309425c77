package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from renaming these fields, which are matched to response keys by their
 * @SerializedName names.
 */
@Keep
data class DailymotionChannel(
    @SerializedName("description")
    var description: String?
) : BaseDataResponse()
