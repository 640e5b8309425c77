/*
 * Confirmation dialog for a list of files passed in through its arguments. Confirm dismisses the
 * dialog and then hands the stored list to the FileActionsCallback; cancel calls onCancel first
 * and then dismisses. The callback lives only in a field, so a recreated fragment has none until
 * setCallback runs again, and clicks then only dismiss.
 */
package app.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.ui.base.BaseDialogFragment;

import com.dorviren.common.model.FileForAction;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import resources.LayoutIds;
import resources.ViewIds;

public final class FileActionsFragment extends BaseDialogFragment implements View.OnClickListener {
    public interface FileActionsCallback {
        void onFilesSelected(ArrayList<FileForAction> files);
        void onCancel();
    }

    public static final FileActionsFactory FACTORY = new FileActionsFactory();

    private FileActionsCallback callback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fileActionsDialog, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindButtons(view);
    }

    private void bindButtons(View view) {
        // A null view skips binding, leaving both buttons without listeners.
        if (view != null) {
            view.findViewById(ViewIds.filesConfirmButton).setOnClickListener(this);
            view.findViewById(ViewIds.filesCancelButton).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Cancel notifies before dismissing, while confirm dismisses first; the arguments stay on
        // the fragment after dismissal, so the list is still delivered.
        if (id == ViewIds.filesCancelButton) {
            if (callback != null) {
                callback.onCancel();
            }
            dismissAllowingStateLoss();
        } else if (id == ViewIds.filesConfirmButton) {
            dismissAllowingStateLoss();
            Bundle bundle = getArguments();
            if (bundle != null) {
                // Nothing is delivered if the arguments or the FILES list are missing, or no
                // callback is set.
                ArrayList<FileForAction> arrayList = bundle.getParcelableArrayList("FILES");
                if (arrayList != null) {
                    if (callback != null) {
                        callback.onFilesSelected(arrayList);
                    }
                }
            }
        }
    }

    public static final class FileActionsFactory {
        private FileActionsFactory() {
        }

        /**
         * Stores the list under the FILES key that onClick reads back.
         */
        public final FileActionsFragment newInstance(ArrayList<FileForAction> files) {
            Bundle bundle = new Bundle();
            FileActionsFragment fragment = new FileActionsFragment();
            bundle.putParcelableArrayList("FILES", files);
            fragment.setArguments(bundle);
            return fragment;
        }
    }

    public Map<Integer, View> viewCache = new LinkedHashMap();

    public void clearViewCache() {
        this.viewCache.clear();
    }

    public final void setCallback(FileActionsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
