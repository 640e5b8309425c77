/*
 * Keeps the bottom-navigation screen's small pieces of state and persistence. It stores the name
 * of the last shown fragment in AppPreferences, checks titles against the option list exposed by
 * titleStore, and sends a once-only report of media counts to Analytics. sendTotalCountTracking
 * reads a flag, logs two bucketed counts and sets the flag only after both are logged, so the
 * report repeats on later calls until one run reaches the end.
 */
package bottomnav

import android.app.Application
import android.os.Bundle
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.settings.ConnectionChecker
import prefs.AppPreferences
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import media.CountSummary
import analytics.Analytics

class BottomNavActivityViewModel(application: Application) : AndroidViewModel(application) {

    var pageIndex = 0
    var selectedIndex = -1
    var countIndex = -1
    val visibleLimit = 2

    private val scope = SupervisorJob()

    val titleLiveData = MutableLiveData<String?>()

    private val titleStore = ConnectionChecker()

    /**
     * Writes on a new thread so the caller does not wait for the preference store; getLastFragment
     * reads the same key.
     */
    fun saveLastFragmentAsync(simpleName: String) {
        val savingThread = Thread { saveLastFragment(simpleName) }
        savingThread.start()
    }

    /**
     * True when no option list is set or it holds any count other than one: two options give true,
     * one option gives false.
     */
    fun isNotSingleOption(): Boolean = titleStore.bottomNavOptions.let { options ->
        options.isNullOrEmpty() || options.size != 1
    }

    /**
     * A missing or empty list counts as no restriction, so every title is then available.
     */
    fun isOptionAvailable(bottomNavOptionTitle: String): Boolean = titleStore.bottomNavOptions.let { options ->
        options.isNullOrEmpty() || options.contains(bottomNavOptionTitle)
    }

    override fun onCleared() {
        super.onCleared()
        scope.cancel()
    }

    /**
     * Buckets a count by the first bound it falls under: 120 gives "< 150", a negative count gives
     * "INVALID", and 200 or more gives "> 200".
     */
    private fun countRange(count: Int): String {
        return when {
            count < 0 -> "INVALID"
            count < 50 -> "< 50"
            count < 100 -> "< 100"
            count < 150 -> "< 150"
            count < 200 -> "< 200"
            else -> "> 200"
        }
    }

    fun setSelectedFlag(value: Boolean) {
        titleStore.setNightModeTheme(value)
    }

    fun getLastFragment(): String {
        return AppPreferences.getString(
            "LAST_BOTTOM_NAV_FRAGMENT",
            ""
        )
    }

    fun hasStoredOptions(): Boolean = titleStore.isNightModeTheme

    fun logEvent(event: String, bundle: Bundle?) {
        Analytics.logEvent(event, bundle)
    }

    fun sendTotalCountTracking() {

        // Runs on IO in viewModelScope, so the work is cancelled once the ViewModel is cleared; an
        // exception before the flag is written leaves it false.
        viewModelScope.launch(Dispatchers.IO) {

            try {
                val totalTracked = AppPreferences.getBoolean(
                    "TOTAL_COUNT_TRACKING_STATUS",
                    false
                )

                if (!totalTracked) {

                    val summary = CountSummary()

                    val videoCount = summary.videoCount
                    val imageCount = summary.photoCount

                    Analytics.logEvent(
                        "VIDEO_COUNT",
                        Analytics.createValueBundle(countRange(videoCount))
                    )

                    Analytics.logEvent(
                        "PHOTO_COUNT",
                        Analytics.createValueBundle(countRange(imageCount))
                    )

                    AppPreferences.putValue(
                        "TOTAL_COUNT_TRACKING_STATUS",
                        true
                    )
                }

            } catch (e: Exception) {

            }
        }
    }

    companion object {
        private fun saveLastFragment(simpleName: String) {
            AppPreferences.putString(
                "LAST_BOTTOM_NAV_FRAGMENT",
                simpleName
            )
        }
    }
}
