/*
 * Holds one set of audio effect settings: equalizer band and slider levels, the chosen preset,
 * reverb and bass boost values, and an on/off flag for each effect. Callers read and write fields
 * one at a time through the accessors, and toString renders most of them for logging. The two
 * array fields start as five zeroed slots.
 */
package audio.equalizer;

import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class EqualizerSettings {
   /**
    * Starts at 1.0 rather than 0; in this class it is only read, by getRatio and toString.
    */
   private double ratio = 1.0D;
   private int presetPosition;
   /**
    * Starts as five zeros, but setSeekbarPositions swaps in the caller's array, so the length can
    * differ after that.
    */
   private short[] seekbarPositions = new short[5];
   private short reverbPreset;
   private double bassStrength;
   private boolean equalizerEnabled;
   private boolean presetReverbEnabled;
   private boolean bassBoostEnabled;
   private boolean equalizerReloaded;
   private short[] bandLevels = new short[5];

   public final double getBassStrength() {
      return this.bassStrength;
   }

   /**
    * Returns the stored array itself, so writing an element through it changes this settings
    * object; getSeekbarPositions behaves the same way.
    */
   public final short[] getBandLevels() {
      return this.bandLevels;
   }

   public final int getPresetPosition() {
      return this.presetPosition;
   }

   public final double getRatio() {
      return this.ratio;
   }

   public final short getReverbPreset() {
      return this.reverbPreset;
   }

   public final short[] getSeekbarPositions() {
      return this.seekbarPositions;
   }

   public final boolean isBassBoostEnabled() {
      return this.bassBoostEnabled;
   }

   public final boolean isEqualizerEnabled() {
      return this.equalizerEnabled;
   }

   public final boolean isPresetReverbEnabled() {
      return this.presetReverbEnabled;
   }

   public final void setBassBoostEnabled(boolean bassBoostEnabled) {
      this.bassBoostEnabled = bassBoostEnabled;
   }

   public final void setBassStrength(double bassStrength) {
      this.bassStrength = bassStrength;
   }

   public final void setBandLevels(short[] bandLevels) {
      // checkNotNullParameter throws on null, so bandLevels is never null; the seekbar setter
      // keeps the same rule.
      Intrinsics.checkNotNullParameter(bandLevels, "<set-?>");
      this.bandLevels = bandLevels;
   }

   public final void setEqualizerEnabled(boolean equalizerEnabled) {
      this.equalizerEnabled = equalizerEnabled;
   }

   public final void setPresetPosition(int presetPosition) {
      this.presetPosition = presetPosition;
   }

   public final void setPresetReverbEnabled(boolean presetReverbEnabled) {
      this.presetReverbEnabled = presetReverbEnabled;
   }

   public final void setReverbPreset(short reverbPreset) {
      this.reverbPreset = reverbPreset;
   }

   public final void setSeekbarPositions(short[] seekbarPositions) {
      Intrinsics.checkNotNullParameter(seekbarPositions, "<set-?>");
      this.seekbarPositions = seekbarPositions;
   }

   @Override
   public String toString() {
      double ratio = this.ratio;
      int presetPosition = this.presetPosition;
      String seekbarText = Arrays.toString(this.seekbarPositions);
      Intrinsics.checkNotNullExpressionValue(seekbarText, "toString(this)");
      // With default values the seekbar part reads [0, 0, 0, 0, 0]; bandLevels does not appear in
      // this string.
      return "EqualizerSettings(ratio=" + ratio + ", presetPos=" + presetPosition + ", seekbarpos=" + seekbarText + ", reverbPreset=" + this.reverbPreset + ", bassStrength=" + this.bassStrength + ", isEqualizerEnabled=" + this.equalizerEnabled + ", isEqualizerReloaded=" + this.equalizerReloaded + ", isBassBoostEnabled=" + this.bassBoostEnabled + ", isPresetReverbEnabled=" + this.presetReverbEnabled + ')';
   }
}
