/*
 * Asks for a playlist name and creates the playlist through a fragment-scoped view model.
 * bindViews must run before any submit, because it sets both the view model and the edit text. The
 * OK button and the keyboard Done action both lead to submitPlaylistName, which dismisses only
 * after a non-blank name.
 */
package app.dialog;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import analytics.Analytics;
import app.ui.base.BaseDialogFragment;
import app.db.playlist.Playlist;
import analytics.AnalyticsParams;
import app.util.MediaHelper;
import app.playlist.PlaylistViewModel;

import com.dorviren.musicophile.R;

import java.util.List;

public class PlaylistNameDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private EditText nameEditText;
    private PlaylistViewModel viewModel;

    private void submitPlaylistName() {
        // Blankness is judged on the trimmed text, but the untrimmed text is stored, so "  Rock "
        // creates a playlist whose name keeps its spaces.
        String name = nameEditText.getText().toString();

        if (TextUtils.isEmpty(name.trim())) {
            MediaHelper.showToastMessage(getString(R.string.text_error_provide_playlist_name));
        } else {
            viewModel.createPlaylist(name);
            dismiss();
        }
    }

    private void bindViews(View rootView) {
        if (rootView != null) {
            View buttonOk = rootView.findViewById(R.id.buttonOk);
            buttonOk.setOnClickListener(this);

            viewModel = new ViewModelProvider(this).get(PlaylistViewModel.class);
            viewModel.getPlaylists().observe(getViewLifecycleOwner(), new PlaylistObserver());


            nameEditText = rootView.findViewById(R.id.editTextPlaylistName);

            nameEditText.setOnEditorActionListener((v, actionId, event) -> {
                // Done hides the keyboard before submitting and consumes the action; other actions
                // return false so the editor handles them.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    MediaHelper.hideKeyboard(getActivity());
                    submitPlaylistName();
                    return true;
                }


                return false;
            });
        }
    }


    @Override
    public void onStop() {
        super.onStop();

        // Hides the keyboard whenever the dialog stops, so it does not stay up once the dialog
        // leaves the screen.
        MediaHelper.hideKeyboard(getActivity());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonOk) {
            submitPlaylistName();
        }
    }

    public static PlaylistNameDialogFragment newInstance() {
        return new PlaylistNameDialogFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_new_playlist_dialog, container, false);
    }

    class PlaylistObserver implements Observer<List<Playlist>> {

        @Override
        public void onChanged(List<Playlist> playlists) {
            // Logs on every delivery of the list, including the first, with the count plus one;
            // three existing playlists log pl_count_4.
            if (playlists != null)
                Analytics.logEvent("playlist", AnalyticsParams.of("create", "pl_count_" + (playlists.size() + 1)));
        }
    }

}
