/*
 * Plain mutable record of playback position and modes; setters store values unchecked, so index is
 * never compared against count.
 */
package app.player2;

public final class PlaybackState {
    private int count;
    private int index;
    private boolean autoPlay;
    /**
     * Boxed, so besides true and false it can be null, which is also its default.
     */
    private Boolean shuffle;

    public int getCount() {
        return this.count;
    }

    public int getIndex() {
        return this.index;
    }

    public boolean getAutoPlay() {
        return this.autoPlay;
    }

    public Boolean getShuffle() {
        return this.shuffle;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setShuffle(Boolean shuffle) {
        this.shuffle = shuffle;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
