/*
 * DAO whose writes are suspend functions seen from Java: each takes a Continuation and returns
 * either its result or a suspension marker. getAll is an observable read.
 */
package cytavo;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import playstate.LastPlayState;

/**
 * Access to the last_play_state rows (resume positions).
 */
public interface CytaVoDao {

    LiveData<List<LastPlayState>> getAll();

    /**
     * One row per media id: saving a position again replaces the stored one.
     */
    Object insert(LastPlayState lastPlayState, Continuation<? super Unit> continuation);

    Object deleteByMediaId(long mediaId, Continuation<? super Unit> continuation);
}
