package app.db.favourite;

import androidx.lifecycle.LiveData;

import java.util.List;

import results.EmptyResult;

import coroutine.SuspendCallback;

public interface FavouriteDao {

    Object insert(FavouriteEntity favourite, SuspendCallback<? super EmptyResult> continuation);

    LiveData<List<FavouriteEntity>> observeAll();

    Object getAll(SuspendCallback<? super List<FavouriteEntity>> continuation);

    Object deleteByMediaId(Long mediaId, SuspendCallback<? super EmptyResult> continuation);
}
