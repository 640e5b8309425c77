/*
 * Room data access contract for favourites: suspend-style insert, delete by media id and one-shot
 * read, plus a LiveData stream of all rows.
 */
package app.db.favourite;

import androidx.lifecycle.LiveData;

import java.util.List;

import kotlin.Unit;

import kotlin.coroutines.Continuation;

public interface FavouriteDao {

    Object insert(FavouriteEntity favourite, Continuation<? super Unit> continuation);

    LiveData<List<FavouriteEntity>> observeAll();

    Object getAll(Continuation<? super List<FavouriteEntity>> continuation);

    Object deleteByMediaId(Long mediaId, Continuation<? super Unit> continuation);
}
