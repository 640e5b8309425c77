/*
 * Makes one HTTP GET per call through open, which rejects any status but 200, and always
 * disconnects in a finally block. search reads the whole body as text before Gson parses it.
 * downloadSubtitle streams the body into the content resolver's output, choosing plain or gzip
 * reading by peeking at the first two bytes.
 */
package com.quararia.opensubtitlesandroid.services

import android.content.Context
import android.net.Uri
import com.google.gson.Gson
import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream

/**
 * Blocking client of the subtitle REST API: [search] reads the JSON result list of a search URL,
 * [downloadSubtitle] writes an item's file (gunzipped when the server sends it compressed) to a Uri.
 */
class OpenSubtitlesService {

    fun search(userAgent: String, url: String): Array<OpenSubtitleItem>? {
        val connection = open(url, userAgent)
        try {
            val body = connection.inputStream.bufferedReader().use { it.readText() }
            // Gson gives null for an empty body, hence the nullable return.
            return Gson().fromJson(body, Array<OpenSubtitleItem>::class.java)
        } finally {
            connection.disconnect()
        }
    }

    fun downloadSubtitle(context: Context, item: OpenSubtitleItem, destinationUri: Uri) {
        // A missing link fails before any connection is opened.
        val link = item.subDownloadLink ?: throw IOException("No download link")
        val connection = open(link, null)
        try {
            val input = BufferedInputStream(connection.inputStream)
            val output = context.contentResolver.openOutputStream(destinationUri)
                ?: throw IOException("Cannot open $destinationUri")
            // Both use blocks close the destination and the source stream, even when copying
            // throws.
            output.use { unzipped(input).use { source -> source.copyTo(output) } }
        } finally {
            connection.disconnect()
        }
    }

    private fun open(url: String, userAgent: String?): HttpURLConnection {
        val connection = URL(url).openConnection() as HttpURLConnection
        connection.connectTimeout = 15000
        connection.readTimeout = 15000
        if (userAgent != null) {
            connection.setRequestProperty("X-User-Agent", userAgent)
        }
        // Reading responseCode sends the request; a non-200 answer disconnects here because the
        // caller never receives the connection to close.
        if (connection.responseCode != HttpURLConnection.HTTP_OK) {
            val code = connection.responseCode
            connection.disconnect()
            throw IOException("HTTP $code for $url")
        }
        return connection
    }

    private fun unzipped(input: BufferedInputStream): InputStream {
        // Mark and reset replay the two peeked bytes, so the returned stream still starts at the
        // first byte; an empty body reads -1 twice and passes through unchanged.
        input.mark(2)
        val first = input.read()
        val second = input.read()
        input.reset()
        return if (first == 0x1f && second == 0x8b) GZIPInputStream(input) else input
    }
}
