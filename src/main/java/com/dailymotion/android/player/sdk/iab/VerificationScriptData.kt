/*
 * Groups a verification script's URL, vendor key and parameter string into one immutable value.
 */
package com.dailymotion.android.player.sdk.iab

internal data class VerificationScriptData(
    val url: String,
    val vendorKey: String,
    val parameters: String
)
