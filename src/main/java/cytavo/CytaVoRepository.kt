/*
 * Thin layer over the DAO from AppDatabase.getInstance. getAll hands back the observable list
 * unchanged, and the suspend writes forward to the DAO, which runs them on Room's executor.
 */
package cytavo

import android.app.Application
import androidx.lifecycle.LiveData
import com.dorviren.musicophile.db.AppDatabase
import playstate.LastPlayState

/**
 * Resume positions kept in the last_play_state table.
 */
class CytaVoRepository(application: Application) {
    private val cytaVoDao: CytaVoDao = AppDatabase.getInstance(application).cytaVoDao

    fun getAll(): LiveData<List<LastPlayState>> = cytaVoDao.getAll()

    suspend fun insert(lastPlayState: LastPlayState) {
        cytaVoDao.insert(lastPlayState)
    }

    suspend fun delete(mediaId: Long) {
        cytaVoDao.deleteByMediaId(mediaId)
    }
}
