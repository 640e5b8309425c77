/*
 * Tracks a current index into a list and moves through it forward or backward, with
 * Player.REPEAT_MODE_ALL making both ends wrap. hasNext and hasPrevious decide whether a move is
 * possible, nextIndex and previousIndex report the target without moving, and the move methods
 * change position and return the item. When a move cannot happen, the optional NavigationListener
 * gets a numeric state code: 3 for a missing or empty list, 2 at the start, and 1 at the end only
 * when moveNextNotifying is asked to notify.
 */
package app.media3;

import com.google.android.exoplayer2.Player;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * Generic playlist navigator that keeps the list and the current position.
 * Repeat mode all wraps around at both ends.
 */

public final class PlaylistNavigator<T> {

    public static final Companion Companion = new Companion(null);

    private List<T> items;
    private int position;
    private int repeatMode = Player.REPEAT_MODE_OFF;

    private NavigationListener listener;

    public PlaylistNavigator() {
    }

    public void setListener(NavigationListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    /** Set the playlist and reset to start. */
    public void setItems(List<T> items) {
        // Keeps a reference to the given list rather than a copy, so later changes to that list
        // change what the navigator sees.
        this.items = items;
        this.position = 0;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        // Stored as given without bounds checks; the move and index methods start from this value.
        this.position = position;
    }

    /** Set absolute position; clamps to bounds. Returns item at position or null. */
    public T getItemAt(int index) {
        if (items == null || items.isEmpty()) {
            NavigationListener li = listener;
            if (li != null) li.onStateChanged(3);
            return null;
        }
        if (index < 0) {
            position = 0;
            return items.get(position);
        }
        if (index >= items.size()) {
            position = items.size() - 1;
            return items.get(position);
        }
        position = index;
        return items.get(position);
    }

    public List<T> getItems() { return items; }
    public int size() { return items == null ? 0 : items.size(); }

    public int getRepeatMode() {
        return repeatMode;
    }

    public void setRepeatMode(int mode) {
        this.repeatMode = mode;
    }

    public boolean hasNext() {
        if (items == null || items.isEmpty()) return false;
        if (position < items.size() - 1) return true;
        // Any mode other than REPEAT_MODE_ALL, including repeat one, stops at the last item.
        return repeatMode == Player.REPEAT_MODE_ALL; // wrap
    }

    public boolean hasPrevious() {
        if (items == null || items.isEmpty()) return false;
        if (position > 0) return true;
        return repeatMode == Player.REPEAT_MODE_ALL; // wrap from start to end
    }

    /**
     * Returns the index moveNext would reach, without moving, or -1 when there is none: size 3 at
     * position 2 gives 0 in repeat all and -1 otherwise.
     */
    public int nextIndex() {
        if (hasNext()) {
            if (position == items.size() - 1 && repeatMode == Player.REPEAT_MODE_ALL) return 0;
            return position + 1;
        }
        return -1;
    }

    public int previousIndex() {
        if (hasPrevious()) {
            if (position == 0 && repeatMode == Player.REPEAT_MODE_ALL) return items.size() - 1;
            return position - 1;
        }
        return -1;
    }

    public T moveNext() {
        return moveNextNotifying(false);
    }

    /**
     * With notifyOnEnd false, reaching the end returns null silently; moveNext uses that form.
     */
    public T moveNextNotifying(boolean notifyOnEnd) {
        if (items == null || items.isEmpty()) {
            NavigationListener li = listener;
            if (li != null) li.onStateChanged(3);
            return null;
        }
        if (hasNext()) {
            // Repeat mode all wraps from the last item to the first; with size 3, position 2 moves
            // to 0.
            if (position == items.size() - 1 && repeatMode == Player.REPEAT_MODE_ALL) {
                position = 0;
                return items.get(position);
            } else {
                return items.get(++position);
            }
        } else {
            if (notifyOnEnd) {
                NavigationListener li = listener;
                if (li != null) li.onStateChanged(1);
            }
            return null;
        }
    }

    public T movePrevious() {
        if (items == null || items.isEmpty()) {
            NavigationListener li = listener;
            if (li != null) li.onStateChanged(3);
            return null;
        }

        if (hasPrevious()) {
            if (position == 0 && repeatMode == Player.REPEAT_MODE_ALL) {
                position = items.size() - 1;
                return items.get(position);
            } else {
                return items.get(--position);
            }
        } else {
            // Unlike moving forward, hitting the start always notifies code 2.
            NavigationListener li = listener;
            if (li != null) li.onStateChanged(2);
            return null;
        }
    }

    @FunctionalInterface
    public interface NavigationListener {
        void onStateChanged(int playbackState);
    }

    public static final class Companion {
        private Companion() {
        }
        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
