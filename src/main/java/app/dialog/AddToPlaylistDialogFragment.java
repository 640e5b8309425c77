/*
 * Lets the user add one or more video songs to playlists they tick in a list. The songs travel in
 * the arguments bundle from newInstance. bindViews fills the list from a LiveData of playlists and
 * keeps the latest list in playlists, while the adapter's check callbacks keep selectedPlaylists
 * in step. On Add, onClick turns the songs into one PlaylistVideo array per selected playlist and
 * hands each array to an activity-scoped view model before dismissing. The new-playlist button
 * opens a child naming dialog instead.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.PlaylistAdapter;
import analytics.Analytics;
import app.ui.base.BaseDialogFragment;
import com.dorviren.common.application.CommonApp;
import com.dorviren.musicophile.R;
import com.dorviren.musicophile.videolist.model.VideoSong;
import app.db.playlist.Playlist;
import playlistsong.PlaylistVideoViewModel;
import app.playlist.db.PlaylistVideo;
import analytics.AnalyticsParams;
import app.util.MediaHelper;
import app.playlist.PlaylistViewModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddToPlaylistDialogFragment extends BaseDialogFragment implements View.OnClickListener, PlaylistAdapter.OnPlaylistCheckedListener {

    private List<Playlist> playlists;
    /**
     * Playlists the user has ticked, in tick order; filled only through onPlaylistChecked and read
     * when Add is pressed.
     */
    private List<Playlist> selectedPlaylists;

    public AddToPlaylistDialogFragment() {
        selectedPlaylists = new ArrayList<>();
    }

    /**
     * Recreates the list if it has become null, so a tick always lands in a list.
     */
    private void addSelected(Playlist playlist) {
        if (selectedPlaylists == null)
            selectedPlaylists = new ArrayList<>();
        selectedPlaylists.add(playlist);
    }

    /**
     * Stores the songs as a parcelable array under VIDEO_SONGS so they survive fragment
     * recreation; onClick reads them back from the same key.
     */
    public static AddToPlaylistDialogFragment newInstance(VideoSong... audios) {
        AddToPlaylistDialogFragment dialog = new AddToPlaylistDialogFragment();

        Bundle args = new Bundle();
        args.putParcelableArray("VIDEO_SONGS", audios);

        dialog.setArguments(args);

        return dialog;
    }

    private void bindViews(View rootView) {
        if (rootView != null) {
            RecyclerView recyclerView = rootView.findViewById(R.id.rvAllPlaylist);
            recyclerView.setLayoutManager(new LinearLayoutManager(CommonApp.getContext(), RecyclerView.VERTICAL, false));

            PlaylistAdapter adapter = new PlaylistAdapter(this);
            recyclerView.setAdapter(adapter);

            View buttonAdd = rootView.findViewById(R.id.buttonAdd);
            View buttonNewPlaylist = rootView.findViewById(R.id.buttonNewPlaylist);

            buttonNewPlaylist.setOnClickListener(this);
            buttonAdd.setOnClickListener(this);

            // Scoped to this fragment; the observer is tied to the view lifecycle, so it stops
            // delivering once the view is destroyed.
            PlaylistViewModel viewModel = new ViewModelProvider(this).get(PlaylistViewModel.class);
            viewModel.getPlaylists().observe(getViewLifecycleOwner(), new Observer<List<Playlist>>() {
                @Override
                public void onChanged(List<Playlist> playlists) {
                    View emptyView = rootView.findViewById(R.id.playlistEmptyView);

                    // Kept even when empty so onClick can refuse Add with the empty-playlist
                    // message.
                    AddToPlaylistDialogFragment.this.playlists = playlists;
                    // With no playlists, the list is hidden and the empty view shows the
                    // empty-playlist text; otherwise the adapter gets the whole new list.
                    if (MediaHelper.isEmptyList(playlists)) {
                        recyclerView.setVisibility(View.GONE);

                        TextView emptyTextView = emptyView.findViewById(R.id.textViewEmptyView);
                        emptyTextView.setText(R.string.text_empty_playlist);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.GONE);

                        adapter.setItems(playlists);
                    }
                }
            });
        }
    }

    private void removeSelected(Playlist playlist) {
        if (selectedPlaylists != null)
            selectedPlaylists.remove(playlist);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.buttonAdd:
                // Checks run in order: first no playlists at all, then nothing ticked. Either case
                // shows a toast and keeps the dialog open.
                if (MediaHelper.isEmptyList(playlists)) {
                    MediaHelper.showToastMessage(getString(R.string.text_empty_playlist));
                    return;
                }
                if (MediaHelper.isEmptyList(selectedPlaylists)) {
                    MediaHelper.showToastMessage(getString(R.string.text_error_select_atleast_one_playlist));
                    return;
                }

                Bundle bundle = getArguments();
                if (bundle != null) {
                    // Taken from the activity, so the inserts go to a view model that outlives
                    // this dialog's dismissal.
                    PlaylistVideoViewModel playlistVideoViewModel = new ViewModelProvider(getActivity()).get(PlaylistVideoViewModel.class);

                    // Copies the parcelable array into a VideoSong array; toArray throws if any
                    // element is not a VideoSong.
                    VideoSong[] songs1 = new ArrayList<>(Arrays.asList(bundle.getParcelableArray("VIDEO_SONGS"))).toArray(new VideoSong[0]);
                    Analytics.logEvent("playlist", AnalyticsParams.of("added_video", null));

                    // One insert per selected playlist: two ticked playlists and three songs give
                    // two calls of three entries each.
                    for (Playlist selectedPlaylist : selectedPlaylists) {
                        playlistVideoViewModel.insertVideos(buildSongEntries(selectedPlaylist.id, songs1));
                    }
                }

                // Dismisses even when the arguments bundle is missing, in which case nothing is
                // inserted.
                dismiss();
                break;
            case R.id.buttonNewPlaylist:
                // Shown through the child manager so it sits above this dialog; a created playlist
                // reaches the list only if the observed LiveData updates.
                PlaylistNameDialogFragment newFragment = PlaylistNameDialogFragment.newInstance();
                newFragment.show(getChildFragmentManager(), "playlist_dialog");
                break;
        }
    }

    @Override
    public void onPlaylistChecked(Playlist playlist) {
        if (playlist.active)
            addSelected(playlist);
        else
            removeSelected(playlist);
    }

    /**
     * Returns null for a null array; otherwise it returns one entry per song in the same order,
     * each carrying the playlist id, the song's id as mediaId and its videoName as title. For
     * playlist 7 and songs A and B it yields entries (7, A.id) and (7, B.id).
     */
    private PlaylistVideo[] buildSongEntries(Integer playlistId, VideoSong... array) {
        PlaylistVideo[] list = null;
        if (array != null) {
            list = new PlaylistVideo[array.length];
            int i = 0;
            for (VideoSong song : array) {
                PlaylistVideo entry = new PlaylistVideo();
                entry.playlistId = playlistId;
                entry.mediaId = song.id;
                entry.title = song.videoName;
                list[i++] = entry;
            }
        }
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Views are bound here, after onCreateView has inflated the layout.
        bindViews(view);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.all_playlist_dialog, container, false);
    }

}
