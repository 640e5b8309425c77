/*
 * Holds a single search query string as an immutable value.
 */
package com.quararia.opensubtitlesandroid.models

internal data class QueryParameters(
        val query: String
)
