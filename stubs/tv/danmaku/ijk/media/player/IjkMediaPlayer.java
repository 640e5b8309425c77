/*
 * Playback state comes from a PlaybackClock and a MediaProbe result, not from native decoding as
 * in ijkplayer. The display, surface, volume, screen-on and stream-type setters do nothing, where
 * the real player renders into the surface and applies those settings.
 */
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.List;

import stubs.media.MediaProbe;
import stubs.media.PlaybackClock;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;
import tv.danmaku.ijk.media.player.misc.IjkTrackInfo;

/**
 * Stand-in for ijkplayer's {@code IjkMediaPlayer} (not served): decodes nothing. It holds the data
 * source, a position that moves with the (Robolectric-controlled) clock at the playback speed, the
 * audio tracks of the source (one per declared language) to list and select, and posts prepared /
 * video size / info / error (a missing file → {@link #MEDIA_ERROR_IO}) / completion to its
 * listeners on the looper it was made on, as the real player does.
 */
public class IjkMediaPlayer implements IMediaPlayer {
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_SWS = 3;
    public static final int OPT_CATEGORY_PLAYER = 4;

    private static int nextAudioSessionId = 1000;

    private final Handler handler;
    private final PlaybackClock clock = new PlaybackClock(this::onEnded);
    private final int audioSessionId = nextAudioSessionId++;
    private Context context;
    private String dataSource;
    private Uri uri;
    private boolean prepared;
    private boolean playing;
    private boolean looping;
    private boolean renderingStarted;
    private int width;
    private int height;
    private float speed = 1f;
    private ITrackInfo[] tracks = new ITrackInfo[0];
    private int selectedAudio = -1;

    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;

    public IjkMediaPlayer() {
        Looper looper = Looper.myLooper();
        handler = new Handler(looper != null ? looper : Looper.getMainLooper());
    }

    /** Options are accepted and ignored. */
    public void setOption(int category, String name, long value) {
    }

    public void setOption(int category, String name, String value) {
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
    }

    @Override
    public void setSurface(Surface surface) {
    }

    @Override
    public void setDataSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
        this.dataSource = String.valueOf(uri);
    }

    /**
     * The headers are dropped, unlike ijkplayer, which sends them with the request for an HTTP
     * source.
     */
    public void setDataSource(Context context, Uri uri, java.util.Map<String, String> headers) {
        setDataSource(context, uri);
    }

    @Override
    public void setDataSource(String path) {
        this.dataSource = path;
        this.uri = path != null && !path.startsWith("/") ? Uri.parse(path) : null;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    @Override
    public void prepareAsync() {
        final MediaProbe.Info info = uri != null && context != null
                ? MediaProbe.probe(context, uri)
                : MediaProbe.probe(context, dataSource);
        handler.post(() -> {
            if (!info.exists) {
                if (onErrorListener == null || !onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, MEDIA_ERROR_IO)) {
                    if (onCompletionListener != null) onCompletionListener.onCompletion(this);
                }
                return;
            }
            clock.reset(info.durationMs);
            clock.setSpeed(speed);
            // When the probe gives no size, 1280 by 720 is reported, a fixed size the real player
            // never invents; it reports the decoded stream's size.
            width = info.width > 0 ? info.width : 1280;
            height = info.height > 0 ? info.height : 720;
            List<String> langs = info.audioLanguages;
            tracks = new ITrackInfo[langs.size() + 1];
            tracks[0] = new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO, "und");
            for (int i = 0; i < langs.size(); i++) {
                tracks[i + 1] = new IjkTrackInfo(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO, langs.get(i));
            }
            selectedAudio = 1;
            prepared = true;
            if (onPreparedListener != null) onPreparedListener.onPrepared(this);
            // The sample aspect ratio is always reported as 1:1, whereas ijkplayer reports the
            // stream's own ratio.
            if (onVideoSizeChangedListener != null) onVideoSizeChangedListener.onVideoSizeChanged(this, width, height, 1, 1);
            // Buffering jumps straight to 100 percent, while the real player reports progress as
            // data arrives.
            if (onBufferingUpdateListener != null) onBufferingUpdateListener.onBufferingUpdate(this, 100);
            if (playing) startClock();
        });
    }

    @Override
    public void start() {
        playing = true;
        if (prepared) startClock();
    }

    private void startClock() {
        if (clock.getPosition() >= clock.getDuration()) clock.seekTo(0);
        clock.start();
        if (!renderingStarted) {
            renderingStarted = true;
            handler.post(() -> {
                if (onInfoListener != null) onInfoListener.onInfo(this, MEDIA_INFO_VIDEO_RENDERING_START, 0);
            });
        }
    }

    @Override
    public void stop() {
        playing = false;
        clock.pause();
    }

    @Override
    public void pause() {
        playing = false;
        clock.pause();
    }

    private void onEnded() {
        if (looping) {
            clock.seekTo(0);
            clock.start();
            return;
        }
        playing = false;
        if (onCompletionListener != null) onCompletionListener.onCompletion(this);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    @Override
    public int getVideoWidth() {
        return prepared ? width : 0;
    }

    @Override
    public int getVideoHeight() {
        return prepared ? height : 0;
    }

    @Override
    public boolean isPlaying() {
        return playing && prepared && clock.isRunning();
    }

    @Override
    public void seekTo(long msec) {
        clock.seekTo(msec);
        handler.post(() -> {
            if (onSeekCompleteListener != null) onSeekCompleteListener.onSeekComplete(this);
        });
    }

    @Override
    public long getCurrentPosition() {
        return clock.getPosition();
    }

    @Override
    public long getDuration() {
        return clock.getDuration();
    }

    @Override
    public void release() {
        reset();
        onPreparedListener = null;
        onCompletionListener = null;
        onBufferingUpdateListener = null;
        onSeekCompleteListener = null;
        onVideoSizeChangedListener = null;
        onErrorListener = null;
        onInfoListener = null;
    }

    @Override
    public void reset() {
        handler.removeCallbacksAndMessages(null);
        clock.reset(0);
        prepared = false;
        playing = false;
        renderingStarted = false;
        dataSource = null;
        uri = null;
        tracks = new ITrackInfo[0];
        selectedAudio = -1;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
    }

    @Override
    public int getAudioSessionId() {
        return audioSessionId;
    }

    @Override
    public void setAudioStreamType(int streamType) {
    }

    @Override
    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    @Override
    public boolean isLooping() {
        return looping;
    }

    public void setSpeed(float speed) {
        if (speed <= 0) return;
        this.speed = speed;
        clock.setSpeed(speed);
    }

    public float getSpeed(float defaultValue) {
        return speed;
    }

    @Override
    public ITrackInfo[] getTrackInfo() {
        return tracks;
    }

    /** Selects the track at the index of {@link #getTrackInfo()} (an audio track replaces the selected one). */
    public void selectTrack(int track) {
        // Only an audio track can be selected here; ijkplayer's selectTrack also selects a
        // timed-text track.
        if (track >= 0 && track < tracks.length && tracks[track].getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
            selectedAudio = track;
        }
    }

    public void deselectTrack(int track) {
        if (track == selectedAudio) selectedAudio = -1;
    }

    /** The index of the selected track of the type, or -1. */
    public int getSelectedTrack(int trackType) {
        // A timed-text track type always gives -1 here, unlike ijkplayer, which reports the
        // selected timed-text stream.
        if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) return selectedAudio;
        if (trackType == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) return prepared ? 0 : -1;
        return -1;
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }
}
