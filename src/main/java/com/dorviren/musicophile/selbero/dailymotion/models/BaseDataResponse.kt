/*
 * Gson maps the JSON keys id and name onto these fields, which stay null when a key is missing.
 */
package com.dorviren.musicophile.selbero.dailymotion.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * The id and name every channel and video entry of the API carries.
 */
@Keep
open class BaseDataResponse {
    @SerializedName("id")
    var id: String? = null

    @SerializedName("name")
    var name: String? = null
}
