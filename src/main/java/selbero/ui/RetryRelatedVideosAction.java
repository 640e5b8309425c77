package selbero.ui;

import cj.l_2;

import dailymotion.paging.DailymotionVideoDataSource;
import dailymotion.paging.VideoDataSourceFactory;

import ri.Unit;

/**
 * Retry action for a related-videos listing.
 */
final class RetryRelatedVideosAction extends l_2 implements bj.a_2 {
  final VideoDataSourceFactory factory;

  RetryRelatedVideosAction(VideoDataSourceFactory factory) {
    super(0);
    this.factory = factory;
  }

  @Override
  public Object a() {
    this.invokeRetry();
    return Unit.a;
  }

  public final void invokeRetry() {
    // Does nothing while the factory has not yet created a data source.
    final DailymotionVideoDataSource source = (DailymotionVideoDataSource) factory.getSourceLiveData().f();
    if (source != null) {
      source.retry();
    }

  }
}
