/*
 * Collects a required query and an optional language id through chained setters, each keeping only
 * its latest value. build then joins them onto a base URL that it reads again from the system
 * property on every call.
 */
package com.quararia.opensubtitlesandroid

import com.quararia.opensubtitlesandroid.models.QueryParameters
import java.net.URLEncoder

/**
 * Builds the search URL of the subtitle REST API: base + "search/query-<words>[/sublanguageid-<id>]".
 * The base defaults to the public API; the system property "opensubtitles.base.url" points it at
 * another server.
 */
class OpenSubtitlesUrlBuilder {
    companion object {
        const val DEFAULT_BASE_URL = "https://rest.opensubtitles.org/"

        @JvmStatic
        fun resolveBaseUrl(): String {
            val base = System.getProperty("opensubtitles.base.url") ?: DEFAULT_BASE_URL
            return if (base.endsWith("/")) base else "$base/"
        }
    }

    private var queryParameters: QueryParameters? = null
    private var subLanguageId: String? = null

    fun query(query: String): OpenSubtitlesUrlBuilder {
        queryParameters = QueryParameters(query)
        return this
    }

    fun subLanguageId(subLanguageId: String): OpenSubtitlesUrlBuilder {
        this.subLanguageId = subLanguageId
        return this
    }

    fun build(): String {
        // Throws IllegalArgumentException when query was never called.
        val query = requireNotNull(queryParameters) { "query is required" }.query
        // Form encoding turns spaces into plus signs, so they are swapped for %20: "The Matrix"
        // becomes "query-the%20matrix".
        val url = StringBuilder(resolveBaseUrl()).append("search")
            .append("/query-").append(URLEncoder.encode(query.lowercase(), "UTF-8").replace("+", "%20"))
        if (!subLanguageId.isNullOrEmpty()) {
            url.append("/sublanguageid-").append(URLEncoder.encode(subLanguageId, "UTF-8"))
        }
        return url.toString()
    }
}
