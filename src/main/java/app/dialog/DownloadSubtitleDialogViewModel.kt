/*
 * Downloads one chosen subtitle into the public Downloads folder on a background coroutine and
 * reports each stage as a single-use NetworkState through resultLiveData. It posts running first,
 * then fails early with a retryable error when offline. The file name gets the subtitle's format
 * appended when its extension is missing or not a known subtitle type. On Android Q and later the
 * file is created through MediaStore as a pending entry, written, then published; on older
 * versions it is written straight to a File path after checking the name stays inside the folder.
 * Successes carry the destination Uri under DESTINATION_URI.
 */
package app.dialog

import android.app.Application
import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.text.TextUtils
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.player2.SubtitleFormats
import app.state.SingleUseHolder
import app.ui.base.AppViewModel
import app.util.MediaHelper
import app.videos.api.NetworkState
import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem
import com.quararia.opensubtitlesandroid.services.OpenSubtitlesService
import com.dorviren.musicophile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

class DownloadSubtitleDialogViewModel(application: Application) : AppViewModel(application) {
    companion object {
        /**
         * Bundle key the dialog fragment reads to get the saved file's Uri.
         */
        const val DESTINATION_URI = "DESTINATION_URI"
    }

    /**
     * Values are set with postValue throughout because the work runs on the IO dispatcher, not the
     * main thread.
     */
    val resultLiveData = MutableLiveData<SingleUseHolder<NetworkState>>()

    fun downloadSubtitle(selectedSubtitle: OpenSubtitleItem) {
        // Tied to viewModelScope, so the download is cancelled when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            resultLiveData.postValue(SingleUseHolder(NetworkState.runningState()))

            if (!MediaHelper.isNetworkConnected()) {
                resultLiveData.postValue(
                    SingleUseHolder(
                        NetworkState.failed(
                            getApplication<Application>().getString(R.string.text_error_please_check_internet),
                            true
                        )
                    )
                )
                return@launch
            }

            try {
                var selectedSubtitleName = selectedSubtitle.subFileName
                val fileExtension = MediaHelper.getFileExtension(selectedSubtitleName)

                // Example: if getFileExtension yields "en" for "movie.en" and subFormat is srt,
                // the name becomes "movie.en.srt"; "movie.srt" stays unchanged.
                if (TextUtils.isEmpty(fileExtension) || !SubtitleFormats.getSubtitleExtensions().contains(fileExtension)) {
                    selectedSubtitleName = selectedSubtitleName + ".${selectedSubtitle.subFormat}"
                }

                if (MediaHelper.isQOrLater()) {
                    val contentValues = ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, selectedSubtitleName)
                        // IS_PENDING 1 keeps the new entry hidden from other apps while it is
                        // written; it is set back to 0 after the download.
                        put(MediaStore.MediaColumns.IS_PENDING, 1)
                        put(MediaStore.MediaColumns.MIME_TYPE, "text/srt")
                        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS)
                    }

                    val destinationUri = getApplication<Application>().contentResolver.insert(
                        MediaStore.Files.getContentUri("external"), contentValues
                    )

                    // A null insert result means MediaStore did not create the entry, reported as
                    // a non-retryable failure.
                    if (destinationUri != null) {
                        OpenSubtitlesService().downloadSubtitle(
                            getApplication(),
                            selectedSubtitle,
                            destinationUri
                        )

                        // Clearing the values leaves only IS_PENDING 0 in the update, which
                        // publishes the file without rewriting the other columns.
                        contentValues.clear()
                        contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
                        getApplication<Application>().contentResolver.update(
                            destinationUri,
                            contentValues,
                            null,
                            null
                        )
                        resultLiveData.postValue(
                            SingleUseHolder(
                                NetworkState.successWithBundle(
                                    bundleOf(DESTINATION_URI to destinationUri)
                                )
                            )
                        )
                    } else {
                        resultLiveData.postValue(
                            SingleUseHolder(NetworkState.failed("Failed to save subtitle", false))
                        )
                    }
                } else {
                    val destinationFolderPath =
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path
                    val destinationFile = File(destinationFolderPath, selectedSubtitleName)
                    val destinationFolderCanonical = File(destinationFolderPath).canonicalPath
                    // Rejects names that resolve outside Downloads, e.g. "../x.srt" canonicalises
                    // into the parent folder and fails the prefix test; the appended separator
                    // stops a sibling folder such as "Downloads2" from matching.
                    if (!destinationFile.canonicalPath.startsWith(destinationFolderCanonical + File.separator)) {
                        resultLiveData.postValue(
                            SingleUseHolder(NetworkState.failed("Failed to save subtitle", false))
                        )
                        return@launch
                    }
                    val destinationUri = Uri.fromFile(destinationFile)

                    OpenSubtitlesService().downloadSubtitle(
                        getApplication(),
                        selectedSubtitle,
                        destinationUri
                    )
                    resultLiveData.postValue(
                        SingleUseHolder(
                            NetworkState.successWithBundle(
                                bundleOf(DESTINATION_URI to destinationUri)
                            )
                        )
                    )
                }
            } catch (e: Exception) {
                // Any exception from the download or the MediaStore calls becomes a retryable
                // generic error, so the dialog stays open.
                resultLiveData.postValue(
                    SingleUseHolder(
                        NetworkState.failed(
                            getApplication<Application>().getString(R.string.text_error_something_wrong_try_again),
                            true
                        )
                    )
                )
            }
        }
    }
}
