/*
 * Builds SystemVolumeObserver instances, passing all four arguments unchanged, so callers depend
 * on an instance instead of a constructor call.
 */
package volume;

import android.content.Context;
import android.os.Handler;

public class SystemVolumeObserverFactory {
  public SystemVolumeObserverFactory(){}

  public SystemVolumeObserver createObserver(Handler handler, Context context, VolumeRatio calculator, VolumeListener listener) {
    return new SystemVolumeObserver(handler, context, calculator, listener);
  }
}
