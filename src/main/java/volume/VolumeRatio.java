/*
 * Turns a stream volume and its maximum into a ratio clamped to the range 0 to 1.
 */
package volume;

public class VolumeRatio {
  public VolumeRatio(){}

  public float calculateRatio(int streamVolume, int maxStreamVolume) {
    // For example, 7 of 15 gives about 0.467, and 20 of 15 clamps to 1.
    if(maxStreamVolume <= 0 || streamVolume <= 0)
      return 0.0F;
    float volume = (float) streamVolume / maxStreamVolume;
    return volume > 1F ? 1F : volume;
  }
}
