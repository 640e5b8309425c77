/*
 * Queries the media store for distinct video buckets on a background thread, caches the list and
 * hands it to the UI through LiveData. saveScanList walks that cached list and stores the bucket
 * ids of folders not marked shown as one comma-joined preference.
 */
package settings.ui;

import android.app.Application;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import analytics.Analytics;
import app.folder.FolderPreference;
import app.state.SingleUseHolder;
import app.util.Logger;
import prefs.AppPreferences;

import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The video folders of the media store for the folder dialog, and the save of the unchecked ones
 * to MEDIA_FOLDER_SCAN_LIST (comma-joined bucket ids, left out of the video lists).
 */
public class FolderPreferenceViewModel extends AndroidViewModel {
    private final MutableLiveData<SingleUseHolder<List<FolderPreference>>> folders = new MutableLiveData<>();
    /**
     * One thread, so forced reloads run one after another.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private List<FolderPreference> loaded;

    public FolderPreferenceViewModel(Application application) {
        super(application);
    }

    public LiveData<SingleUseHolder<List<FolderPreference>>> getFolders() {
        return folders;
    }

    /** Loads once; a forced load queries the media store again. */
    public void loadFolders(boolean force) {
        // A cached list goes out at once through setValue, which must run on the main thread;
        // otherwise the query runs on the executor and posts its result.
        if (loaded != null && !force) {
            folders.setValue(new SingleUseHolder<>(loaded));
            return;
        }
        executor.execute(() -> {
            List<FolderPreference> list = queryFolders();
            loaded = list;
            folders.postValue(new SingleUseHolder<>(list));
        });
    }

    public void refresh() {
        loadFolders(true);
    }

    /** Saves the bucket ids of the unchecked folders and logs the choice. */
    public void saveScanList(String screenName) {
        // Before the first load completes there is nothing to save, and the stored list is left
        // unchanged.
        if (loaded == null) {
            return;
        }
        List<String> excluded = new ArrayList<>();
        for (FolderPreference folder : loaded) {
            if (!folder.isShowInGallery()) {
                excluded.add(folder.getBucketId());
            }
        }
        // E.g. unchecked buckets "12" and "34" give "12,34" and log 2; with none unchecked an
        // empty string is stored.
        String scanList = TextUtils.join(",", excluded);
        AppPreferences.INSTANCE.putString("MEDIA_FOLDER_SCAN_LIST", scanList);
        Analytics.logSetting(screenName, "folder_scan_list", String.valueOf(excluded.size()));
    }

    private List<FolderPreference> queryFolders() {
        // Keyed by bucket id in insertion order, so each folder appears once, from its first row,
        // in display-name order.
        Map<String, FolderPreference> byBucket = new LinkedHashMap<>();
        String[] projection = {MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.BUCKET_ID};
        try (Cursor cursor = getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " ASC")) {
            // A null cursor skips the loop and gives an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                if (bucketId != null && !byBucket.containsKey(bucketId)) {
                    byBucket.put(bucketId, new FolderPreference(cursor.getString(0), bucketId, true));
                }
            }
        } catch (RuntimeException e) {
            // A failure mid-query is logged and the folders read so far are returned.
            Logger.logException(e);
        }
        return new ArrayList<>(byBucket.values());
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // shutdown() lets an already queued query finish but accepts no new ones.
        executor.shutdown();
    }
}
