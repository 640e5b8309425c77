/*
 * Gson-mapped holder for a game link and a nullable enable flag.
 */
package com.dorviren.common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Qureka(
    @SerializedName("gameLink") val gameLink: String?,
    @SerializedName("enable") val enable: Boolean?
)
