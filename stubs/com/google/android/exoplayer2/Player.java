/*
 * Declares the states, repeat modes, listener callbacks and playlist controls that ExoPlayer
 * extends, with the same constant values as ExoPlayer 2.
 */
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.List;

/**
 * Stand-in for ExoPlayer 2's {@code Player} interface (not served; 2.12 API): the states, repeat
 * modes and listener the code uses, and the playlist controls that {@link SimpleExoPlayer} offers.
 */
public interface Player {
    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    int REPEAT_MODE_OFF = 0;
    int REPEAT_MODE_ONE = 1;
    int REPEAT_MODE_ALL = 2;

    int MEDIA_ITEM_TRANSITION_REASON_REPEAT = 0;
    int MEDIA_ITEM_TRANSITION_REASON_AUTO = 1;
    int MEDIA_ITEM_TRANSITION_REASON_SEEK = 2;
    int MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED = 3;

    /** Events of a player; every method has an empty default. */
    interface EventListener {
        default void onPlaybackStateChanged(int state) {
        }

        default void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
        }

        default void onIsPlayingChanged(boolean isPlaying) {
        }

        default void onMediaItemTransition(MediaItem mediaItem, int reason) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        /**
         * This stub passes only the track groups, while ExoPlayer 2's callback also receives the
         * track selections, so a two-argument override will not match.
         */
        default void onTracksChanged(TrackGroupArray trackGroups) {
        }
    }

    /** The later name of {@link EventListener}. */
    interface Listener extends EventListener {
    }

    void addListener(EventListener listener);

    void removeListener(EventListener listener);

    void setMediaItems(List<MediaItem> mediaItems);

    void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs);

    void setMediaItem(MediaItem mediaItem);

    void addMediaItem(MediaItem mediaItem);

    void clearMediaItems();

    int getMediaItemCount();

    MediaItem getMediaItemAt(int index);

    MediaItem getCurrentMediaItem();

    void prepare();

    int getPlaybackState();

    ExoPlaybackException getPlayerError();

    void play();

    void pause();

    void setPlayWhenReady(boolean playWhenReady);

    boolean getPlayWhenReady();

    boolean isPlaying();

    void setRepeatMode(int repeatMode);

    int getRepeatMode();

    void seekTo(long positionMs);

    void seekTo(int windowIndex, long positionMs);

    boolean hasNext();

    void next();

    boolean hasPrevious();

    void previous();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    PlaybackParameters getPlaybackParameters();

    void stop();

    void release();

    int getCurrentWindowIndex();

    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();

    TrackGroupArray getCurrentTrackGroups();
}
