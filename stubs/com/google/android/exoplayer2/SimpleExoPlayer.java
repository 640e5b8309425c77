/*
 * Loading is done inside the call itself, going straight from the call to READY (or IDLE with an
 * error), with no BUFFERING state, unlike ExoPlayer.
 */
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.media.MediaProbe;
import stubs.media.PlaybackClock;

/**
 * Stand-in for ExoPlayer 2's {@code SimpleExoPlayer} (not served): decodes nothing. It keeps the
 * playlist, the state and a position that moves with the (Robolectric-controlled) clock at the
 * playback speed; it reports state changes, item transitions, errors (a missing file is a source
 * error) and the end of the list to its listeners at once, and holds the track groups of the
 * current item (its video, then one audio track per declared language, a null language where the
 * file gives none) to list and select through the track selector.
 */
public class SimpleExoPlayer implements ExoPlayer {
    private static int nextAudioSessionId = 1;

    private final Context context;
    private final DefaultTrackSelector trackSelector;
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private final List<MediaItem> items = new ArrayList<>();
    private final PlaybackClock clock = new PlaybackClock(this::onItemEnded);
    private final int audioSessionId = nextAudioSessionId++;
    private int index;
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private boolean wasPlaying;
    private int repeatMode = REPEAT_MODE_OFF;
    private PlaybackParameters parameters = PlaybackParameters.DEFAULT;
    private float volume = 1f;
    private ExoPlaybackException error;
    private TrackGroupArray trackGroups = TrackGroupArray.EMPTY;
    private Format audioFormat;
    private boolean released;

    public static final class Builder {
        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public SimpleExoPlayer build() {
            return new SimpleExoPlayer(context, new DefaultTrackSelector(context));
        }
    }

    protected SimpleExoPlayer(Context context, DefaultTrackSelector trackSelector) {
        this.context = context;
        this.trackSelector = trackSelector;
        trackSelector.setInvalidationListener(this::selectAudio);
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.addIfAbsent(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems) {
        setMediaItems(mediaItems, 0, 0);
    }

    @Override
    public void setMediaItems(List<MediaItem> mediaItems, int startWindowIndex, long startPositionMs) {
        items.clear();
        items.addAll(mediaItems);
        index = items.isEmpty() ? 0 : Math.max(0, Math.min(startWindowIndex, items.size() - 1));
        if (state != STATE_IDLE) {
            load(startPositionMs, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
        } else {
            clock.reset(0);
            pendingStart = startPositionMs;
        }
    }

    private long pendingStart;

    @Override
    public void setMediaItem(MediaItem mediaItem) {
        List<MediaItem> list = new ArrayList<>();
        list.add(mediaItem);
        setMediaItems(list);
    }

    @Override
    public void addMediaItem(MediaItem mediaItem) {
        items.add(mediaItem);
        if (items.size() == 1 && state != STATE_IDLE) load(0, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
    }

    @Override
    public void clearMediaItems() {
        setMediaItems(new ArrayList<>());
    }

    @Override
    public int getMediaItemCount() {
        return items.size();
    }

    @Override
    public MediaItem getMediaItemAt(int index) {
        return items.get(index);
    }

    @Override
    public MediaItem getCurrentMediaItem() {
        return items.isEmpty() ? null : items.get(index);
    }

    @Override
    public void prepare() {
        if (released) return;
        error = null;
        load(pendingStart, MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED);
        pendingStart = 0;
    }

    /** Loads the current item: READY with its duration and tracks, ENDED for an empty list, IDLE and an error for a missing file. */
    private void load(long startPositionMs, int reason) {
        clock.reset(0);
        MediaItem item = getCurrentMediaItem();
        if (item == null) {
            trackGroups = TrackGroupArray.EMPTY;
            audioFormat = null;
            setState(STATE_ENDED);
            return;
        }
        for (EventListener l : listeners) l.onMediaItemTransition(item, reason);
        MediaProbe.Info info = MediaProbe.probe(context, item.playbackProperties.uri);
        if (!info.exists) {
            error = ExoPlaybackException.createForSource(new FileNotFoundException(String.valueOf(item.playbackProperties.uri)));
            trackGroups = TrackGroupArray.EMPTY;
            audioFormat = null;
            setState(STATE_IDLE);
            for (EventListener l : listeners) l.onPlayerError(error);
            return;
        }
        clock.reset(info.durationMs);
        clock.setSpeed(parameters.speed);
        clock.seekTo(startPositionMs);
        // The video group first, then one audio group a language, as a file's tracks come.
        TrackGroup[] groups = new TrackGroup[info.audioLanguages.size() + 1];
        // Fixed formats whatever the file holds: a video/avc group, then audio/mp4a-latm groups
        // with ids counting up from "2".
        groups[0] = new TrackGroup(new Format("1", "video/avc", null, null));
        for (int i = 1; i < groups.length; i++) {
            String lang = info.audioLanguages.get(i - 1);
            groups[i] = new TrackGroup(new Format(String.valueOf(i + 1), "audio/mp4a-latm", lang, lang));
        }
        trackGroups = new TrackGroupArray(groups);
        selectAudio();
        for (EventListener l : listeners) l.onTracksChanged(trackGroups);
        setState(STATE_READY);
    }

    private void selectAudio() {
        // Language is the only input: the first audio group is used unless a later group's
        // language equals the preferred one.
        audioFormat = trackGroups.length < 2 ? null : trackGroups.get(1).getFormat(0);
        String preferred = trackSelector.getParameters().preferredAudioLanguage;
        for (int i = 1; i < trackGroups.length; i++) {
            Format f = trackGroups.get(i).getFormat(0);
            if (preferred != null && preferred.equals(f.language)) audioFormat = f;
        }
    }

    /** The format of the selected audio track of the current item. */
    public Format getAudioFormat() {
        return audioFormat;
    }

    public DefaultTrackSelector getTrackSelector() {
        return trackSelector;
    }

    private void setState(int newState) {
        boolean changed = newState != state;
        state = newState;
        updateClock();
        if (changed) for (EventListener l : listeners) l.onPlaybackStateChanged(newState);
        notifyIsPlaying();
    }

    private void updateClock() {
        if (isPlaying()) clock.start();
        else clock.pause();
    }

    private void notifyIsPlaying() {
        boolean playing = isPlaying();
        if (playing != wasPlaying) {
            wasPlaying = playing;
            for (EventListener l : listeners) l.onIsPlayingChanged(playing);
        }
    }

    private void onItemEnded() {
        if (repeatMode == REPEAT_MODE_ONE) {
            clock.seekTo(0);
            clock.start();
            for (EventListener l : listeners) l.onMediaItemTransition(getCurrentMediaItem(), MEDIA_ITEM_TRANSITION_REASON_REPEAT);
        } else if (index + 1 < items.size() || (repeatMode == REPEAT_MODE_ALL && !items.isEmpty())) {
            index = (index + 1) % items.size();
            load(0, MEDIA_ITEM_TRANSITION_REASON_AUTO);
        } else {
            setState(STATE_ENDED);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public ExoPlaybackException getPlayerError() {
        return error;
    }

    @Override
    public void play() {
        setPlayWhenReady(true);
    }

    @Override
    public void pause() {
        setPlayWhenReady(false);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        if (this.playWhenReady == playWhenReady) return;
        this.playWhenReady = playWhenReady;
        updateClock();
        for (EventListener l : listeners) l.onPlayWhenReadyChanged(playWhenReady, 1);
        notifyIsPlaying();
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public boolean isPlaying() {
        return playWhenReady && state == STATE_READY;
    }

    @Override
    public void setRepeatMode(int repeatMode) {
        if (this.repeatMode == repeatMode) return;
        this.repeatMode = repeatMode;
        for (EventListener l : listeners) l.onRepeatModeChanged(repeatMode);
    }

    @Override
    public int getRepeatMode() {
        return repeatMode;
    }

    @Override
    public void seekTo(long positionMs) {
        if (state == STATE_ENDED && !items.isEmpty()) {
            load(positionMs, MEDIA_ITEM_TRANSITION_REASON_SEEK);
        } else {
            clock.seekTo(positionMs);
        }
    }

    @Override
    public void seekTo(int windowIndex, long positionMs) {
        // An index outside the list is ignored here; ExoPlayer throws IllegalSeekPositionException
        // for it when the playlist is not empty.
        if (windowIndex < 0 || windowIndex >= items.size()) return;
        if (windowIndex == index && state == STATE_READY) {
            clock.seekTo(positionMs);
            return;
        }
        index = windowIndex;
        if (state == STATE_IDLE && error == null) {
            pendingStart = positionMs;
        } else {
            error = null;
            load(positionMs, MEDIA_ITEM_TRANSITION_REASON_SEEK);
        }
    }

    @Override
    public boolean hasNext() {
        return index + 1 < items.size() || (repeatMode == REPEAT_MODE_ALL && !items.isEmpty());
    }

    @Override
    public void next() {
        if (hasNext()) seekTo((index + 1) % items.size(), 0);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0 || (repeatMode == REPEAT_MODE_ALL && !items.isEmpty());
    }

    @Override
    public void previous() {
        if (hasPrevious()) seekTo((index - 1 + items.size()) % items.size(), 0);
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        parameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
        clock.setSpeed(parameters.speed);
        for (EventListener l : listeners) l.onPlaybackParametersChanged(parameters);
    }

    @Override
    public PlaybackParameters getPlaybackParameters() {
        return parameters;
    }

    @Override
    public void stop() {
        clock.pause();
        setState(STATE_IDLE);
    }

    @Override
    public void release() {
        released = true;
        clock.release();
        listeners.clear();
        state = STATE_IDLE;
    }

    @Override
    public int getCurrentWindowIndex() {
        return index;
    }

    @Override
    public long getDuration() {
        return state == STATE_IDLE && clock.getDuration() == 0 ? C.TIME_UNSET : clock.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return clock.getPosition();
    }

    @Override
    public long getBufferedPosition() {
        // Always the whole duration, as if the item were fully buffered.
        return clock.getDuration();
    }

    @Override
    public TrackGroupArray getCurrentTrackGroups() {
        return trackGroups;
    }

    public void setVolume(float volume) {
        this.volume = Math.max(0f, Math.min(1f, volume));
    }

    public float getVolume() {
        return volume;
    }

    public int getAudioSessionId() {
        return audioSessionId;
    }
}
