package com.google.android.exoplayer2;

import android.content.Context;

/** Stand-in for ExoPlayer 2's {@code ExoPlayer} interface (not served): a {@link Player} and its builder. */
public interface ExoPlayer extends Player {

    final class Builder {
        private final SimpleExoPlayer.Builder builder;

        public Builder(Context context) {
            builder = new SimpleExoPlayer.Builder(context);
        }

        public ExoPlayer build() {
            return builder.build();
        }
    }
}
