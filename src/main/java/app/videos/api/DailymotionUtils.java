/*
 * Helpers for Dailymotion data. They read the stored online-video configuration from JSON, keep
 * only playable fetched videos and map them to two UI models with duplicates dropped, and build
 * video API URLs. They also decide whether the feature is on from network state and that
 * configuration.
 */
package app.videos.api;

import com.google.gson.Gson;

import com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideo;
import com.dorviren.musicophile.selbero.model.SelbeRoConfigurations;
import com.dorviren.musicophile.selbero.model.RelatedVideoUIData;
import com.dorviren.musicophile.selbero.model.VideoUIDetail;

import app.util.MediaHelper;
import app.util.Prefs;

import java.util.ArrayList;
import java.util.List;

import kotlin.text.StringsKt;

import app.extensions.BooleanUtils;

public final class DailymotionUtils {

    public static final SelbeRoConfigurations loadConfigurations() {
        // An absent or empty preference gives null without any parse attempt, while malformed JSON
        // is left to Gson, which throws on syntax errors.
        String config = Prefs.INSTANCE.getString("ONLINE_VIDEOS_CONFIG");
        if (config != null && config.length() != 0) {
            return new Gson().fromJson(config, SelbeRoConfigurations.class);
        }
        return null;
    }

    public static final List<RelatedVideoUIData> toRelatedVideoUIData(List<DailymotionVideo> list) {
        List<RelatedVideoUIData> relatedVideoList = new ArrayList<>();
        for (DailymotionVideo dailymotionVideo : list) {
            if (isPlayable(dailymotionVideo)) {
                RelatedVideoUIData relatedVideoUIData = new RelatedVideoUIData(
                        dailymotionVideo.getTitle(),
                        dailymotionVideo.getDisplayDuration(),
                        dailymotionVideo.getInsights(),
                        dailymotionVideo.getThumbnail720Url(),
                        dailymotionVideo.getUrl(),
                        dailymotionVideo.getDuration(),
                        dailymotionVideo.getId(),
                        dailymotionVideo.getDescription()
                );
                // contains relies on RelatedVideoUIData equals, so the first of any equal entries
                // wins; the scan is linear, making the loop quadratic in list size.
                if (!relatedVideoList.contains(relatedVideoUIData)) {
                    relatedVideoList.add(relatedVideoUIData);
                }
            }
        }
        return relatedVideoList;
    }

    public static final List<VideoUIDetail> toVideoListUIData(List<DailymotionVideo> list) {
        List<VideoUIDetail> videoListUIData = new ArrayList<>();
        for (DailymotionVideo dailymotionVideo : list) {
            if (isPlayable(dailymotionVideo)) {
                VideoUIDetail data = new VideoUIDetail(
                        dailymotionVideo.getTitle(),
                        dailymotionVideo.getDisplayDuration(),
                        dailymotionVideo.getDescription(),
                        dailymotionVideo.getInsights(),
                        dailymotionVideo.getUrl(),
                        dailymotionVideo.getThumbnail720Url(),
                        dailymotionVideo.getId(),
                        dailymotionVideo.getUserAvatar()
                );
                // Same first-wins removal of duplicates as above, judged by VideoUIDetail equals.
                if (!videoListUIData.contains(data)) {
                    videoListUIData.add(data);
                }
            }
        }
        return videoListUIData;
    }

    public static final boolean isPlayable(DailymotionVideo dailymotionVideo) {
        // Playable means neither explicit nor private, with a status equal to published ignoring
        // case; for example PUBLISHED passes, while a null or empty status fails.
        if (!dailymotionVideo.getExplicit() && !dailymotionVideo.getPrivate()) {
            CharSequence status = dailymotionVideo.getStatus();
            if (status == null || status.length() == 0) {
                return false;
            }
            return StringsKt.equals(dailymotionVideo.getStatus(), "published", true);
        }
        return false;
    }

    /**
     * Appends the id and a trailing slash to the video API root, so id x7abc ends in video/x7abc/;
     * the trailing slash lets a relative path such as dot resolve to this same URL.
     */
    public static final String buildVideoUrl(String videoId) {
        return "https://api.dailymotion.com/video/" + videoId + "/";
    }

    /**
     * Builds the same string as buildVideoUrl.
     */
    public static final String buildVideoApiUrl(String videoId) {
        return "https://api.dailymotion.com/video/" + videoId + "/";
    }

    /**
     * Gives false when there is no network, when no config is stored, or when the flag is unset.
     */
    public static final boolean isSelbeRoEnabled() {
        // The preference is read and parsed again on every call, and only after the network check
        // passes.
        if (MediaHelper.isNetworkConnected()) {
            SelbeRoConfigurations configurations = loadConfigurations();
            return BooleanUtils.isTrue(
                    configurations != null
                            ? Boolean.valueOf(configurations.getShowSelbeRo())
                            : null
            );
        }
        return false;
    }
}
