/*
 * Takes type and language directly, whereas ijkplayer's builds one from stream metadata.
 */
package tv.danmaku.ijk.media.player.misc;

/** Stand-in for ijkplayer's {@code misc.IjkTrackInfo} (not served): a track's type and language. */
public class IjkTrackInfo implements ITrackInfo {
    private final int trackType;
    private final String language;

    public IjkTrackInfo(int trackType, String language) {
        this.trackType = trackType;
        // ijkplayer gives "und" for a track whose stream names no language.
        this.language = language == null ? "und" : language;
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    @Override
    public String getLanguage() {
        return language;
    }

    @Override
    public String getInfoInline() {
        return (trackType == MEDIA_TRACK_TYPE_AUDIO ? "AUDIO" : trackType == MEDIA_TRACK_TYPE_VIDEO ? "VIDEO" : "UNKNOWN")
                + ", " + language;
    }
}
