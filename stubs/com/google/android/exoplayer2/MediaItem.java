package com.google.android.exoplayer2;

import android.net.Uri;

/** Stand-in for ExoPlayer 2's {@code MediaItem} (not served; 2.12 API): one playlist entry, its Uri, id and tag. */
public final class MediaItem {
    public final String mediaId;
    public final PlaybackProperties playbackProperties;

    private MediaItem(String mediaId, PlaybackProperties playbackProperties) {
        this.mediaId = mediaId;
        this.playbackProperties = playbackProperties;
    }

    public static MediaItem fromUri(String uri) {
        return new Builder().setUri(uri).build();
    }

    public static MediaItem fromUri(Uri uri) {
        return new Builder().setUri(uri).build();
    }

    public Builder buildUpon() {
        return new Builder().setMediaId(mediaId).setUri(playbackProperties.uri).setTag(playbackProperties.tag);
    }

    public static final class PlaybackProperties {
        public final Uri uri;
        public final Object tag;

        PlaybackProperties(Uri uri, Object tag) {
            this.uri = uri;
            this.tag = tag;
        }
    }

    public static final class Builder {
        private String mediaId;
        private Uri uri;
        private Object tag;

        public Builder setMediaId(String mediaId) {
            this.mediaId = mediaId;
            return this;
        }

        public Builder setUri(String uri) {
            return setUri(uri == null ? null : Uri.parse(uri));
        }

        public Builder setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Builder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public MediaItem build() {
            // Properties are made even when the uri is null, where ExoPlayer leaves
            // playbackProperties null.
            return new MediaItem(mediaId != null ? mediaId : String.valueOf(uri), new PlaybackProperties(uri, tag));
        }
    }
}
