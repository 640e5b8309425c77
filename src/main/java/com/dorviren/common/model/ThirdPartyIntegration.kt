/*
 * Gson-mapped wrapper whose only field is an optional Qureka entry.
 */
package com.dorviren.common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ThirdPartyIntegration(
    @SerializedName("qureka") val qureka: Qureka?
)
