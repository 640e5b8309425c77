/*
 * Creates a new VolumeRatio on each call to createCalculator.
 */
package volume;

public class VolumeRatioFactory {
  public VolumeRatioFactory(){}

  public VolumeRatio createCalculator() {
    return new VolumeRatio();
  }
}
