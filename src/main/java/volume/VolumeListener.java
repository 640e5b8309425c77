/*
 * Receives volume updates; SystemVolumeObserver passes the ratio computed by VolumeRatio.
 */
package volume;

public interface VolumeListener {
  void onVolumeChanged(float volume);
}
