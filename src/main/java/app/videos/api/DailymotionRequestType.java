/*
 * Lists the four kinds of request a DailymotionApiRequest can describe.
 */
package app.videos.api;

public enum DailymotionRequestType {
    RELATED_VIDEOS,
    CHANNEL_VIDEOS,
    SEARCH_VIDEOS,
    VIDEO_DETAIL;
}
