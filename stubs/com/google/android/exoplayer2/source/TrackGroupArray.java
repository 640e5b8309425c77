package com.google.android.exoplayer2.source;

/** Stand-in for ExoPlayer 2's {@code TrackGroupArray} (not served): the track groups of the current item. */
public final class TrackGroupArray {
    public static final TrackGroupArray EMPTY = new TrackGroupArray();

    public final int length;
    private final TrackGroup[] groups;

    public TrackGroupArray(TrackGroup... groups) {
        this.groups = groups;
        this.length = groups.length;
    }

    public TrackGroup get(int index) {
        return groups[index];
    }

    public boolean isEmpty() {
        return length == 0;
    }
}
