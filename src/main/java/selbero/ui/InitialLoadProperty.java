/*
 * Reads the initialLoad LiveData of a DailymotionVideoDataSource through one shared
 * property-reference instance; VideoRepository passes INSTANCE to switchMap so the initial-load
 * state of whichever source is current is followed.
 */
package selbero.ui;

import kotlin.jvm.internal.PropertyReference1Impl;

import dailymotion.paging.DailymotionVideoDataSource;

final class InitialLoadProperty extends PropertyReference1Impl {
  public static final InitialLoadProperty INSTANCE = new InitialLoadProperty();

  InitialLoadProperty() {
    super(DailymotionVideoDataSource.class, "initialLoad", "getInitialLoad()Landroidx/lifecycle/MutableLiveData;", 0);
  }

  @Override
  public Object get(final Object receiver) {
    return ((DailymotionVideoDataSource) receiver).getInitialLoad();
  }
}
