/*
 * Binds each Playlist to a row with one check box showing its name and active flag. A toggle
 * writes the new state straight into that same Playlist object before calling the listener, so the
 * caller reads the choices back from the list it passed to setItems. The list is replaced whole,
 * with a full refresh.
 */
package adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dorviren.musicophile.R;

import java.util.ArrayList;
import java.util.List;

import app.db.playlist.Playlist;

/**
 * The playlists of the add-to-playlist dialog, one check box each; a check sets the playlist's
 * active flag and tells the listener.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.PlaylistViewHolder> {

    public interface OnPlaylistCheckedListener {
        void onPlaylistChecked(Playlist playlist);
    }

    private final OnPlaylistCheckedListener listener;
    private List<Playlist> items = new ArrayList<>();

    public PlaylistAdapter(OnPlaylistCheckedListener listener) {
        this.listener = listener;
    }

    public void setItems(List<Playlist> items) {
        // The list is kept, not copied, so toggles in onBindViewHolder change the caller's own
        // Playlist objects; a null list shows no rows, since getItemCount allows for it.
        this.items = items;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlaylistViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.playlist_check_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PlaylistViewHolder holder, int position) {
        Playlist playlist = items.get(position);
        // The old listener must go before setChecked: a recycled holder still carries the listener
        // of its previous playlist, and setChecked would fire it, flipping that other playlist's
        // flag and calling the listener.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(playlist.name);
        holder.checkBox.setChecked(playlist.active);
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            playlist.active = isChecked;
            listener.onPlaylistChecked(playlist);
        });
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;

        PlaylistViewHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.checkBoxPlaylist);
        }
    }
}
