/*
 * Reads the networkState LiveData of a DailymotionVideoDataSource through one shared
 * property-reference instance; VideoRepository switchMaps over it so the listing's load state
 * tracks the factory's current source.
 */
package selbero.ui;

import kotlin.jvm.internal.PropertyReference1Impl;

import dailymotion.paging.DailymotionVideoDataSource;

final class NetworkStateProperty extends PropertyReference1Impl {
  public static final NetworkStateProperty INSTANCE = new NetworkStateProperty();

  NetworkStateProperty() {
    super(DailymotionVideoDataSource.class, "networkState", "getNetworkState()Landroidx/lifecycle/MutableLiveData;", 0);
  }

  @Override
  public Object get(Object receiver) {
    return ((DailymotionVideoDataSource) receiver).getNetworkState();
  }
}
