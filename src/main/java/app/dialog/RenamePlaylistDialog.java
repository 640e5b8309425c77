/*
 * Asks for a new playlist name and passes it, with the playlist's path, to
 * PlaylistViewModel.rename. The playlist arrives as a parcelable VideoFolder in the arguments set
 * by Factory.create. bindViews fills the name field with the current name, and onClick reads the
 * field back. The field is reached through findCachedView, which keeps findViewById results in a
 * map that onDestroyView empties. The keyboard is shown in onActivityCreated and hidden in onStop.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.lifecycle.ViewModelProvider;

import app.ui.attrs.ViewIds;
import app.util.MediaHelper;
import app.ui.base.BaseDialogFragment;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.model.VideoFolder;
import app.playlist.PlaylistViewModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class RenamePlaylistDialog extends BaseDialogFragment implements View.OnClickListener {

    private PlaylistViewModel playlistViewModel;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.rename_playlist_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
    }

    private void bindViews(View view) {
        // The view model is fetched before the null check, so playlistViewModel is set even when
        // there is no view.
        playlistViewModel = new ViewModelProvider(this).get(PlaylistViewModel.class);

        if (view == null) return;

        Bundle data = getArguments();
        if (data != null) {
            final VideoFolder playlist = data.getParcelable("VIDEO_FOLDER");
            // After the current name is filled in, setSelection with its length puts the cursor
            // after the last character, for example at 9 for a nine-letter name, so typing appends
            // to it.
            if (playlist != null) {
                ((AppCompatEditText) findCachedView(ViewIds.inputName))
                        .setText(playlist.name);
                ((AppCompatEditText) findCachedView(ViewIds.inputName))
                        .setSelection(playlist.name.length());
            }
        }
        ((AppCompatEditText) findCachedView(ViewIds.inputName)).requestFocus();
        ((TextView) view.findViewById(R.id.buttonOk)).setOnClickListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Hiding the keyboard in onStop keeps it from staying on screen after the dialog is no
        // longer visible.
        MediaHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so the cached lookup can find the name field
        // in the view by this point.
        MediaHelper.showKeyboard((AppCompatEditText) findCachedView(ViewIds.inputName),
                getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonOk) {
            Bundle data = getArguments();
            if (data != null) {
                final VideoFolder playlist = data.getParcelable("VIDEO_FOLDER");
                if (playlist != null) {
                    final String playlistName =
                            String.valueOf(((AppCompatEditText) findCachedView(ViewIds.inputName)).getText());
                    // Only an empty name is rejected, and whitespace passes. The early return
                    // skips dismiss, so the dialog stays open for another try.
                    if (TextUtils.isEmpty(playlistName)) {
                        MediaHelper.showToastMessage(getString(R.string.text_error_provide_new_name));
                        return;
                    }
                    renamePlaylist(playlist, playlistName);
                } else {
                    MediaHelper.showToastMessage(getString(R.string.text_error_something_went_wrong));
                }
            } else {
                MediaHelper.showToastMessage(getString(R.string.text_error_something_went_wrong));
            }
            // Reached after a rename and after either error toast, so the dialog closes in all of
            // those cases. Only the empty-name case returns before this line.
            dismiss();
        }
    }

    private void renamePlaylist(VideoFolder playlist, String newName) {
        // The playlist is identified by its path, not by its old name.
        playlistViewModel.rename(newName, playlist.path);
    }

    /**
     * The constructor is private, so callers build dialogs through the FACTORY instance, which
     * puts the playlist into the arguments.
     */
    public static final class Factory {
        private Factory() { }

        public final RenamePlaylistDialog create(VideoFolder playlist) {
            final RenamePlaylistDialog dialog = new RenamePlaylistDialog();
            Bundle bundle = new Bundle();
            bundle.putParcelable("VIDEO_FOLDER", playlist);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    public static final RenamePlaylistDialog.Factory FACTORY = new RenamePlaylistDialog.Factory();
    /**
     * Maps each view id to the view found for it.
     */
    public Map<java.lang.Integer, android.view.View> cachedViews = new LinkedHashMap<>();

    public void clearCachedViews() {
        cachedViews.clear();
    }

    /**
     * Returns the cached view for an id, or finds it under the root view and caches it. When there
     * is no root view yet, or no view with that id, it returns null without caching, so a later
     * call tries again.
     */
    public View findCachedView(int i) {
        Map<Integer, View> map = cachedViews;
        View view = map.get(i);
        if (view == null) {
            View rootView = getView();
            if (rootView == null) {
                return null;
            }
            view = rootView.findViewById(i);
            if (view != null) {
                map.put(i, view);
            } else {
                return null;
            }
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the map here drops the views of the destroyed tree. Otherwise a recreated view
        // would be given the old views from the map.
        clearCachedViews();
    }
}
