/*
 * Bridges the UI and a repository of last play states: reads come back as LiveData, while saves
 * and deletes run in coroutines that are cancelled along with the view model.
 */
package cytavo

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import playstate.LastPlayState

/**
 * view model for managing last play state
 */
class CytaVoViewModel(application: Application) : AndroidViewModel(application) {

    private val repository: CytaVoRepository = CytaVoRepository(application)

    fun delete(id: Long) {
        viewModelScope.launch {
            repository.delete(id)
        }
    }

    /**
     * Observers receive the repository's LiveData as is.
     */
    fun getLastPlayStates(): LiveData<List<LastPlayState>> {
        return repository.getAll()
    }

    fun save(lastPlayState: LastPlayState) {
        viewModelScope.launch {
            repository.insert(lastPlayState)
        }
    }
}
