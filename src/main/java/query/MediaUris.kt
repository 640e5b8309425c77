package query

import android.net.Uri
import app.media.MediaQueries
import app.util.MediaHelper
import android.provider.MediaStore

/** The media store's content Uris for videos and images (external volume). */
object MediaUris {
    @JvmStatic
    fun getVideoUri(): Uri = MediaQueries.getVideoContentUri()

    @JvmStatic
    fun getExternalImagesUri(): Uri =
        if (MediaHelper.isQOrLater()) MediaStore.Images.Media.getContentUri("external") else MediaStore.Images.Media.EXTERNAL_CONTENT_URI
}
