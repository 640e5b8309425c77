package app.util

import android.net.Uri

/** A Uri of the content scheme. */
fun Uri.isContentUri(): Boolean = "content".equals(scheme, ignoreCase = true)

/** A Uri of the file scheme. */
fun Uri.isFileUri(): Boolean = "file".equals(scheme, ignoreCase = true)
