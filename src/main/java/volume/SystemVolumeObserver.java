/*
 * Reports the music stream volume as a ratio to a listener. start reads the current volume,
 * notifies once and then registers for system settings changes. Each onChange rereads the volume
 * and notifies only when it differs from the cached value, and stop unregisters. The cached value
 * is shared by start and onChange.
 */
package volume;

import android.content.Context;
import android.database.ContentObserver;
import android.media.AudioManager;
import android.os.Handler;
import android.provider.Settings;

public final class SystemVolumeObserver extends ContentObserver {

  public SystemVolumeObserver(
          Handler handler, Context context, VolumeRatio calculator,
          VolumeListener listener
  ) {
    super(handler);
    this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    this.context = context;
    this.calculator = calculator;
    this.listener = listener;
  }

  public void start() {
    volume = readVolume();
    notifyListener(volume);
    // The true flag also delivers changes to URIs under the settings URI.
    context.getContentResolver().registerContentObserver(
      Settings.System.CONTENT_URI,
      true,
      this
    );
  }

  public void stop() {
    context.getContentResolver().unregisterContentObserver(this);
  }

  @Override public void onChange(boolean selfChange) {
    super.onChange(selfChange);
    float newVolume = readVolume();
    // Settings changes unrelated to volume also arrive here, so the listener is called only when
    // the ratio actually differs.
    if(!isVolumeChanged(newVolume)) return;

    volume = newVolume;
    notifyListener(volume);
  }

  private float readVolume() {
    int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    int maxStreamVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    return calculator.calculateRatio(streamVolume, maxStreamVolume);
  }

  private boolean isVolumeChanged(float newVolume) {
    return newVolume != this.volume;
  }

  private void notifyListener(float volume) {
    listener.onVolumeChanged(volume);
  }

  private final Context context;
  private final AudioManager audioManager;
  private final VolumeRatio calculator;
  private final VolumeListener listener;

  private float volume;
}
