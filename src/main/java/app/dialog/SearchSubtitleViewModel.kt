/*
 * Searches the OpenSubtitles service for a title and language on a background coroutine,
 * publishing progress and outcome through two single-use LiveData streams. statusLiveData gets a
 * failure, running, empty, success or error state, while subtitlesLiveData receives the result
 * array only when it is non-empty, posted right after the success status. Title validation runs
 * before the network check, and both return early before any running state is posted.
 */
package app.dialog

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.SingleUseHolder
import app.ui.base.AppViewModel
import app.util.MediaHelper
import app.videos.api.NetworkState
import com.quararia.opensubtitlesandroid.OpenSubtitlesUrlBuilder
import com.quararia.opensubtitlesandroid.models.OpenSubtitleItem
import com.quararia.opensubtitlesandroid.services.OpenSubtitlesService
import com.dorviren.musicophile.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchSubtitleViewModel(application: Application) : AppViewModel(application) {
    // User agent sent with subtitle searches
    private val USER_AGENT = "YOUR_OPENSUBTITLES_USER_AGENT"

    val subtitlesLiveData = MutableLiveData<SingleUseHolder<Array<OpenSubtitleItem>>>()
    val statusLiveData = MutableLiveData<SingleUseHolder<NetworkState>>()

    fun searchSubtitles(
        fileNameOnly: String?,
        subLanguageId: String
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // A null or empty title fails as retryable so the caller can let the user correct it
            // and search again.
            if (fileNameOnly.isNullOrEmpty()) {
                val error = NetworkState.failed(
                    "Please provide video title",
                    true
                )
                statusLiveData.postValue(SingleUseHolder(error))
                return@launch
            }

            if (!MediaHelper.isNetworkConnected()) {
                statusLiveData.postValue(
                    SingleUseHolder(
                        NetworkState.failed(
                            getApplication<Application>().getString(R.string.text_error_please_check_internet),
                            true
                        )
                    )
                )
                return@launch
            }

            statusLiveData.postValue(SingleUseHolder(NetworkState.runningState()))

            try {
                val subtitleUrl = OpenSubtitlesUrlBuilder()
                    .query(fileNameOnly)
                    .subLanguageId(subLanguageId)
                    .build()

                val openSubtitleItems =
                    OpenSubtitlesService().search(USER_AGENT, subtitleUrl)
                // Null and empty results are both reported as the empty state, and nothing is
                // posted to subtitlesLiveData.
                if (openSubtitleItems.isNullOrEmpty()) {
                    statusLiveData.postValue(
                        SingleUseHolder(
                            NetworkState.emptyState()
                        )
                    )
                } else {
                    statusLiveData.postValue(
                        SingleUseHolder(
                            NetworkState.successState()
                        )
                    )
                    subtitlesLiveData.postValue(SingleUseHolder(openSubtitleItems))
                }
            } catch (e: Exception) {
                // Search errors are marked non-retryable, unlike the download view model's generic
                // error.
                statusLiveData.postValue(
                    SingleUseHolder(
                        NetworkState.failed(
                            getApplication<Application>().getString(R.string.text_error_something_went_wrong),
                            false
                        )
                    )
                )
            }

        }
    }
}
