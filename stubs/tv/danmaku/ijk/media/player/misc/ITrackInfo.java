/*
 * Lacks ijkplayer's getFormat() and its further track types.
 */
package tv.danmaku.ijk.media.player.misc;

/** Stand-in for ijkplayer's {@code misc.ITrackInfo} (not served): one track of the media. */
public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_UNKNOWN = 0;
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;
    int MEDIA_TRACK_TYPE_TIMEDTEXT = 3;

    int getTrackType();

    String getLanguage();

    String getInfoInline();
}
