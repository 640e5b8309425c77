package com.quararia.opensubtitlesandroid.models

import com.google.gson.annotations.SerializedName

/**
 * One search result of the subtitle REST API, with the JSON keys the API sends.
 */
data class OpenSubtitleItem(
    @SerializedName("SubFileName")
    val subFileName: String? = null,
    @SerializedName("SubFormat")
    val subFormat: String? = null,
    @SerializedName("LanguageName")
    val languageName: String? = null,
    @SerializedName("SubDownloadLink")
    val subDownloadLink: String? = null
) : java.io.Serializable
