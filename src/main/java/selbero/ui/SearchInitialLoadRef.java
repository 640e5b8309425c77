package selbero.ui;

import kotlin.jvm.internal.PropertyReference1Impl;

import dailymotion.paging.DailymotionVideoDataSource;

/**
 * Search counterpart of ChannelInitialLoadRef, reading the same initialLoad getter; searchVideos
 * uses this instance, channelVideos the channel one.
 */
final class SearchInitialLoadRef extends PropertyReference1Impl {
    public static final SearchInitialLoadRef INSTANCE = new SearchInitialLoadRef();

    SearchInitialLoadRef() {
        super(DailymotionVideoDataSource.class, "initialLoad", "getInitialLoad()Landroidx/lifecycle/MutableLiveData;", 0);
    }

    @Override
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object get(@org.jetbrains.annotations.Nullable()
                                        java.lang.Object p1) {
        // A null or non-DailymotionVideoDataSource argument throws here, since the cast and call
        // are unchecked.
        return ((DailymotionVideoDataSource) p1).getInitialLoad();
    }
}
