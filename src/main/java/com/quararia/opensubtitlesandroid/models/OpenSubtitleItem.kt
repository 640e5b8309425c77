package com.quararia.opensubtitlesandroid.models

import com.google.gson.annotations.SerializedName

/**
 * One search result of the subtitle REST API, with the JSON keys the API sends.
 */
data class OpenSubtitleItem(
    @SerializedName("IDSubtitleFile")
    val idSubtitleFile: String? = null,
    @SerializedName("SubFileName")
    val subFileName: String? = null,
    @SerializedName("SubFormat")
    val subFormat: String? = null,
    @SerializedName("SubLanguageID")
    val subLanguageId: String? = null,
    @SerializedName("LanguageName")
    val languageName: String? = null,
    @SerializedName("MovieReleaseName")
    val movieReleaseName: String? = null,
    @SerializedName("SubDownloadLink")
    val subDownloadLink: String? = null
)
