/*
 * Receives the results of DailymotionRepository's one-shot requests in two groups, video lists and
 * channel lists. Each group has three outcomes: loaded, HTTP error with status code and message,
 * and transport failure with a Throwable. onVideoListLoaded accepts null, which the repository
 * sends when a successful search returns no items.
 */
package selbero.ui;

public abstract interface VideoListCallback {

    public abstract void onVideoListLoaded(@org.jetbrains.annotations.Nullable()
                                                   com.dorviren.musicophile.selbero.dailymotion.models.DailymotionVideoList videoList);

    public abstract void onVideoListError(int code, @org.jetbrains.annotations.NotNull()
            java.lang.String message);

    public abstract void onVideoListFailure(@org.jetbrains.annotations.NotNull()
                                                    java.lang.Throwable t);

    public abstract void onChannelsLoaded(@org.jetbrains.annotations.NotNull()
                                                  com.dorviren.musicophile.selbero.dailymotion.models.DailymotionChannelList channels);

    public abstract void onChannelListError(int code, @org.jetbrains.annotations.NotNull()
            java.lang.String message);

    public abstract void onChannelListFailure(@org.jetbrains.annotations.NotNull()
                                                      java.lang.Throwable t);
}
