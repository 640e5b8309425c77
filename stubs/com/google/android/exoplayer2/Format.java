package com.google.android.exoplayer2;

/** Stand-in for ExoPlayer 2's {@code Format} (not served): what a track is (id, mime type, language, label). */
public final class Format {
    public final String id;
    public final String sampleMimeType;
    public final String language;
    public final String label;

    public Format(String id, String sampleMimeType, String language, String label) {
        this.id = id;
        this.sampleMimeType = sampleMimeType;
        this.language = language;
        this.label = label;
    }
}
