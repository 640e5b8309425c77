/*
 * Value object for one Dailymotion request: its type plus an optional video id, channel id and
 * URL, with fixed fields and sort defaults. equals and hashCode compare only the type and the
 * three identifiers, so two requests that differ in nothing else match as map keys or list
 * entries.
 */
package app.videos.api;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class DailymotionApiRequest {
    private final DailymotionRequestType requestType;
    private final String videoId;
    private final String channelId;
    private final String url;
    private final String fields;
    private final String sort;

    public DailymotionApiRequest(DailymotionRequestType requestType, String videoId, String channelId, String url) {
        this.requestType = requestType;
        this.videoId = videoId;
        this.channelId = channelId;
        this.url = url;
        // fields and sort are the same for every instance and are left out of equality and
        // hashing.
        this.fields = "id,thumbnail_720_url,created_time,title,channel,duration,geoblocking,likes_total,description,private,status,url,views_total,user.screenname,user.avatar_60_url,updated_time,explicit";
        this.sort = "recent";
    }

    // Applies default arguments selected by mask.
    public DailymotionApiRequest(DailymotionRequestType requestType, String videoId, String channelId, String url, int mask, DefaultConstructorMarker marker) {
        // Mask bits 2, 4 and 8 null out videoId, channelId and url; for example mask 6 keeps only
        // requestType and url. requestType has no bit, so it always comes from the caller.
        this(requestType, (mask & 2) != 0 ? null : videoId, (mask & 4) != 0 ? null : channelId, (mask & 8) != 0 ? null : url);
    }

    public final String getChannelId() {
        return channelId;
    }

    public final String getFields() {
        return fields;
    }

    public final String getUrl() {
        return url;
    }

    public final DailymotionRequestType getRequestType() {
        return requestType;
    }

    public final String getSort() {
        return sort;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof DailymotionApiRequest)) {
            return false;
        } else {
            DailymotionApiRequest request = (DailymotionApiRequest)other;
            // Enum constants are singletons, so comparing by identity is enough for the type.
            if (this.requestType != request.requestType) {
                return false;
            } else if (!Intrinsics.areEqual(videoId, request.videoId)) {
                return false;
            } else if (!Intrinsics.areEqual(channelId, request.channelId)) {
                return false;
            } else if (!Intrinsics.areEqual(url, request.url)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // requestType is dereferenced here, so hashing a request whose type is null throws
        // NullPointerException, while each null identifier adds 0.
        int result = this.requestType.hashCode();
        result = result * 31 + (videoId != null ? videoId.hashCode() : 0);
        result = result * 31 + (channelId != null ? channelId.hashCode() : 0);
        result = result * 31 + (this.url != null ? this.url.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DailmotionAPIRequest(requestType=" + requestType + ", videoId=" + videoId + ", channelId=" + channelId + ", url=" + url + ')';
    }
}
