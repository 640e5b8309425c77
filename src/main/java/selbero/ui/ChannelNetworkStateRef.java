/*
 * Kotlin property reference to DailymotionVideoDataSource.networkState, used as a shared singleton
 * by DailymotionRepository.channelVideos to pull each data source's network-state LiveData.
 */
package selbero.ui;

import kotlin.jvm.internal.PropertyReference1Impl;

import dailymotion.paging.DailymotionVideoDataSource;

final class ChannelNetworkStateRef extends PropertyReference1Impl {
    public static final ChannelNetworkStateRef INSTANCE = new ChannelNetworkStateRef();

    ChannelNetworkStateRef() {
        super(DailymotionVideoDataSource.class, "networkState", "getNetworkState()Landroidx/lifecycle/MutableLiveData;", 0);
    }

    @Override
    @org.jetbrains.annotations.Nullable()
    public java.lang.Object get(@org.jetbrains.annotations.Nullable()
                                        java.lang.Object p1) {
        // p1 must be a DailymotionVideoDataSource; a null or other type throws on the cast or
        // call.
        return ((DailymotionVideoDataSource) p1).getNetworkState();
    }
}
