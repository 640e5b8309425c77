/*
 * Checks on the IO dispatcher whether the gallery database holds any search images. It passes true
 * to the callback only if it does, and the callback runs on that IO thread.
 */
package bottomnav

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.dorviren.gallery.db.GalleryDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BottomNavGalleryViewModel(application: Application) : AndroidViewModel(application) {

    suspend fun shouldShowSearchOption(callback: (Boolean) -> Unit) {
        withContext(Dispatchers.IO) {
            val database = GalleryDatabase.companion.getDatabase(getApplication())
            // A missing database or DAO counts as zero images, so the option stays hidden.
            val imageCount = database?.imageSearchDao()?.countImages() ?: 0L
            val showSearchOption = imageCount > 0L
            callback(showSearchOption)
        }
    }
}
