package settings.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.folder.FolderPreference;
import app.state.SingleUseHolder;
import app.ui.attrs.AttrIds;
import app.ui.base.BaseDialogFragment;

import kotlin.jvm.internal.Intrinsics;

import com.dorviren.common.utils.RecyclerViewWithMaxHeight;
import com.dorviren.musicophile.R;

import folder.ui.FolderAdapter;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import prefs.AppPreferences;
import kotlin.text.StringsKt;

/**
 * Dialog listing folders with a per-folder "show in gallery" state derived from the saved scan
 * list.
 */
public final class FolderPreferenceDialog extends BaseDialogFragment {
    public static final FolderDialogFactory FACTORY = new FolderDialogFactory();
    private FolderAdapter folderAdapter;
    private FolderPreferenceViewModel viewModel;
    /**
     * Views found by findCachedView are kept here until clearViewCache runs from onDestroyView, so lookups
     * after that go back to the root view.
     */
    public Map<Integer, View> viewCache = new LinkedHashMap();

    // Looks a view up by id in the fragment's root view, caching every hit.
    public View findCachedView(int id) {
        Map<Integer, View> cache = this.viewCache;
        View view = cache.get(id);
        // A miss is not cached: when there is no root view yet, or the id is absent, null is
        // returned and the next call searches again.
        if (view == null) {
            View rootView = getView();
            if (rootView != null) {
                view = rootView.findViewById(id);
                if (view != null) {
                    cache.put(id, view);
                    return view;
                }
            }
            view = null;
        }
        return view;
    }

    public static final FolderPreferenceDialog newInstance() {
        return FACTORY.create();
    }

    private final void onFoldersLoaded(SingleUseHolder singleUseHolder) {
        List list = (List) singleUseHolder.take();
        if (list != null) {
            showFolders(list);
        }
    }

    /**
     * The adapter is checked non-null, so this must only run after setupViews has created it.
     */
    private final void onRefreshClick(View view) {
        FolderPreferenceViewModel folderPreferenceViewModel = this.viewModel;
        if (folderPreferenceViewModel != null) {
            folderPreferenceViewModel.refresh();
        }
        FolderAdapter adapter = this.folderAdapter;
        // Throws if the adapter is still null, i.e. if refresh is clicked before setupViews.
        Intrinsics.checkNotNull(adapter);
        adapter.notifyDataSetChanged();
    }

    private final void onScanClick(View view) {
        FolderPreferenceViewModel folderPreferenceViewModel = this.viewModel;
        if (folderPreferenceViewModel != null) {
            String screenName = getDialogTag();
            folderPreferenceViewModel.saveScanList(screenName);
        }
        // The unchecked folders are saved before the dialog closes; with no view model it only
        // closes.
        dismissAllowingStateLoss();
    }

    /**
     * Must run after the layout from onCreateView exists, since the cached lookups cast their results
     * without null checks.
     */
    private final void setupViews() {
        ((AppCompatTextView) findCachedView(AttrIds.scanButton)).setOnClickListener(view -> onScanClick(view));
        ((AppCompatTextView) findCachedView(AttrIds.refreshButton)).setOnClickListener(view -> onRefreshClick(view));
        this.folderAdapter = new FolderAdapter();
        int listId = AttrIds.folderList;
        RecyclerViewWithMaxHeight recyclerViewWithMaxHeight = (RecyclerViewWithMaxHeight) findCachedView(listId);
        recyclerViewWithMaxHeight.setLayoutManager(new LinearLayoutManager(getActivity()));
        ((RecyclerViewWithMaxHeight) findCachedView(listId)).setAdapter(this.folderAdapter);
        FolderPreferenceViewModel folderPreferenceViewModel = this.viewModel;
        if (folderPreferenceViewModel != null) {
            // The load result arrives through the LiveData observed in onCreate, which ends up in
            // showFolders.
            folderPreferenceViewModel.loadFolders(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupViews();
    }

    public void clearViewCache() {
        this.viewCache.clear();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The observer is registered with this fragment as owner; each SingleUseHolder is taken
        // once, so a redelivered value with nothing left is ignored.
        FolderPreferenceViewModel folderPreferenceViewModel = new ViewModelProvider(this).get(FolderPreferenceViewModel.class);
        this.viewModel = folderPreferenceViewModel;
        if (folderPreferenceViewModel != null) {
            LiveData folders = folderPreferenceViewModel.getFolders();
            if (folders != null) {
                folders.observe(this, (Observer<SingleUseHolder>) holder -> onFoldersLoaded(holder));
            }
        }
    }

    public void showFolders(List<FolderPreference> list) {
        String scanList = AppPreferences.getString("MEDIA_FOLDER_SCAN_LIST");
        // An unset preference is turned into "" so the containment test below never sees null.
        if (TextUtils.isEmpty(scanList)) {
            scanList = "";
        }
        // Folders named in the saved scan list are marked as not shown.
        for (FolderPreference next : list) {
            Intrinsics.checkNotNull(scanList);
            // Containment is tested on the listed ids, so a bucket id that appears inside another
            // listed id does not count as listed.
            next.setShowInGallery(!StringsKt.split(scanList, new String[]{","}, false, 0).contains(next.getBucketId()));
        }
        FolderAdapter adapter = this.folderAdapter;
        Intrinsics.checkNotNull(adapter);
        adapter.setItems(list);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_folder_preference_dialog, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    public static final class FolderDialogFactory {
        private FolderDialogFactory() {
        }

        public final FolderPreferenceDialog create() {
            return new FolderPreferenceDialog();
        }
    }
}
