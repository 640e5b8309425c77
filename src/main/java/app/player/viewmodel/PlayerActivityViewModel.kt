/*
 * Resolves a bucket id for a media Uri through BucketIdRepository and exposes the outcome as
 * single-use ViewState events. Each call creates its own LiveData. A coroutine posts Idle first,
 * then Success with the repository's Pair, or Error if any exception is thrown.
 */
package app.player.viewmodel

import android.app.Application
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.state.SingleUseHolder
import app.ui.base.ViewState
import app.player3.BucketIdRepository
import kotlinx.coroutines.launch

class PlayerActivityViewModel(app: Application) : AndroidViewModel(app) {

    private val application = app
    private val repository = BucketIdRepository(application)

    fun getBucketIdFromUri(uri: Uri): LiveData<SingleUseHolder<ViewState<Pair<String, Int>>>> {

        val result = MutableLiveData<SingleUseHolder<ViewState<Pair<String, Int>>>>()

        // viewModelScope runs on the main dispatcher, which direct value assignment needs, and
        // cancels the work once the ViewModel is cleared.
        viewModelScope.launch {
            try {
                // The cast is needed because the shared Idle instance is not typed with this Pair
                // result.
                result.value = SingleUseHolder(ViewState.Idle.instance as ViewState<Pair<String, Int>>)
                val bucketId = repository.getBucketIdFromUri(uri)
                result.value = SingleUseHolder(ViewState.Success(bucketId))
            } catch (e: Exception) {
                result.value = SingleUseHolder(ViewState.Error("", false, null, null) as ViewState<Pair<String, Int>>)
            }
        }

        return result

    }

}
