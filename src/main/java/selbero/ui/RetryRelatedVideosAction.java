/*
 * Retry action for related-video listings: invoking it looks up the factory's most recently
 * published DailymotionVideoDataSource and calls retry on it, doing nothing while no source has
 * been published yet.
 */
package selbero.ui;

import kotlin.jvm.internal.Lambda;

import dailymotion.paging.DailymotionVideoDataSource;
import dailymotion.paging.VideoDataSourceFactory;

import kotlin.Unit;

final class RetryRelatedVideosAction extends Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
  final VideoDataSourceFactory factory;

  RetryRelatedVideosAction(VideoDataSourceFactory factory) {
    super(0);
    this.factory = factory;
  }

  @Override
  public Unit invoke() {
    this.invokeRetry();
    return Unit.INSTANCE;
  }

  public final void invokeRetry() {
    final DailymotionVideoDataSource source = (DailymotionVideoDataSource) factory.getSourceLiveData().getValue();
    if (source != null) {
      source.retry();
    }

  }
}
